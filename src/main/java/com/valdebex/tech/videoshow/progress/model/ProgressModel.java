/*
 * Holds one progress snapshot (bytes so far, total length and a done flag) in plain mutable public
 * fields; it is Serializable, and toString prints all three.
 */
package com.valdebex.tech.videoshow.progress.model;

import java.io.Serializable;

/**
 * 进度信息
 */
public final class ProgressModel implements Serializable {


    public long currentBytes;
    public long contentLength;
    public boolean done;

    /**
     * No checks are made: currentBytes may exceed contentLength, and done is taken as given.
     */
    public ProgressModel(long currentBytes, long contentLength, boolean done) {
        this.currentBytes = currentBytes;
        this.contentLength = contentLength;
        this.done = done;
    }


    @Override
    public final String toString() {
        return "ProgressModel{" +
                "currentBytes=" + currentBytes +
                ", contentLength=" + contentLength +
                ", done=" + done +
                '}';
    }

}
