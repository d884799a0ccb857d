/*
 * Immutable and posted once per chunk read, so a subscriber gets many of these per download; url
 * ties each event to its song.
 */
package com.garvotec.videoeditor.event;

/**
 * Posted on EventBus by DownLoadService while a song downloads.
 */
public class DownloadProgressEvent {
    public final String url;
    /** Percent of totalSize received so far, 0 while the size is unknown. */
    public final int progress;
    /** Bytes of the whole file, -1 when the server does not say. */
    public final long totalSize;

    public DownloadProgressEvent(String url, int progress, long totalSize) {
        this.url = url;
        this.progress = progress;
        this.totalSize = totalSize;
    }
}
