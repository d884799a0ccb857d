/*
 * Single-method callback that hands the picked VideoInfo to the listener.
 */
package com.valdebex.tech.videoshow;

import com.valdebex.tech.videoshow.entity.response.VideoInfo;

/**
 * Told when a video of a list is picked.
 */
public interface VideoItemClickListener {
    void onVideoSelected(VideoInfo info);
}
