/*
 * Opens a video file with MediaMetadataRetriever on construction and reads its duration in
 * milliseconds into durationMs. An empty path or a missing file is rejected with RuntimeException.
 * The retriever stays open and public, and nothing here releases it.
 */
package com.valdebex.tech.videoshow.util;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.io.File;

public final class VideoMetadata {
    private long durationMs;
    public MediaMetadataRetriever retriever;

    public VideoMetadata(String path) {
        this.durationMs = 0L;
        if (TextUtils.isEmpty(path)) {
            throw new RuntimeException("path must be not null !");
        }
        File file = new File(path);
        if (!file.exists()) {
            throw new RuntimeException("path file   not exists !");
        }
        this.retriever = new MediaMetadataRetriever();
        this.retriever.setDataSource(file.getAbsolutePath());
        String duration = extractDuration();
        // A null or empty result gives 0. A non-numeric string would make Long.parseLong throw
        // NumberFormatException.
        this.durationMs = !TextUtils.isEmpty(duration) ? Long.parseLong(duration) : 0L;
    }

    public final String extractDuration() {
        // Returns the duration as a string of milliseconds, or null when the file has none.
        return this.retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
    }
}
