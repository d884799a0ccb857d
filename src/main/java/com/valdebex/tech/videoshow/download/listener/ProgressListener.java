/*
 * Callback for bytes read so far, total length and completion.
 */
package com.valdebex.tech.videoshow.download.listener;

public interface ProgressListener {
    void onProgress(long bytesRead, long contentLength, boolean done);
}
