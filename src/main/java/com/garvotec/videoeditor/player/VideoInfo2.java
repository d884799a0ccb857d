/*
 * Plain holder of one clip; despite the Sec suffix, all three times are in milliseconds.
 */
package com.garvotec.videoeditor.player;

/**
 * One clip of the edit: its file and the part of it to use. The times are in milliseconds
 * (AudioMixer seeks to startSec * 1000 µs); durationSec 0 means the whole clip.
 */
public class VideoInfo2 {
    public String path;
    public long startSec;
    public long durationSec;
    public long totalSec;
}
