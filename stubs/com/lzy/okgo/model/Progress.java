// Small replacement for OkGo's Progress: the state of one download, handed to the DownloadListener.
package com.lzy.okgo.model;

public class Progress {
    public String tag;
    public String url;
    public String folder;
    public String fileName;
    public String filePath;
    /** Bytes written so far. */
    public long currentSize;
    /** Length the server announced; -1 when unknown until the end. */
    public long totalSize = -1;
    /** currentSize / totalSize, 0 to 1. */
    public float fraction;
    /** Why the download failed (set before onError). */
    public Throwable exception;

    @Override
    public String toString() {
        return "Progress{tag=" + tag + ", url=" + url + ", filePath=" + filePath + ", currentSize="
                + currentSize + ", totalSize=" + totalSize + ", fraction=" + fraction + "}";
    }
}
