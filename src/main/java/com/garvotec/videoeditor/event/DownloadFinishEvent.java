/*
 * Immutable. dir and fileName are passed through as given to startDownload, and url identifies
 * which song finished.
 */
package com.garvotec.videoeditor.event;

/**
 * Posted on EventBus by DownLoadService once a song is saved as dir + fileName.
 */
public class DownloadFinishEvent {
    public final String url;
    public final String dir;
    public final String fileName;

    public DownloadFinishEvent(String url, String dir, String fileName) {
        this.url = url;
        this.dir = dir;
        this.fileName = fileName;
    }
}
