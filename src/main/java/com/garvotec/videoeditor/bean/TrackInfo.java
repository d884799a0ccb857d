/*
 * Plain holder filled by the caller; startSec, durationSec and totalSec use VideoInfo2's
 * millisecond unit.
 */
package com.garvotec.videoeditor.bean;

import android.media.MediaExtractor;

/**
 * A clip's audio source for AudioMixer: its extractor and trim window (milliseconds, as in
 * VideoInfo2).
 */
public class TrackInfo {
    public MediaExtractor extractor;
    public String path;
    public long startSec;
    public long durationSec;
    public long totalSec;
}
