/*
 * A single method, so an anonymous class can receive the progress updates.
 */
package com.valdebex.tech.videoshow;

/**
 * Told the progress of a download, in percent (0-100).
 */
public interface DownloadCallback {
    void onProgress(int progress);
}
