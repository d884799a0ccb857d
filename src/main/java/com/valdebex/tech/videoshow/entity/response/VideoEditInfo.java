/*
 * Serializable value object pairing a path with a time, both public fields.
 */
package com.valdebex.tech.videoshow.entity.response;

import java.io.Serializable;

public class VideoEditInfo implements Serializable {

    public String path;
    public long time;

    @Override
    public String toString() {
        // Time is quoted like the path, e.g. time='1500'.
        return "VideoEditInfo{" +
                "path='" + path + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}
