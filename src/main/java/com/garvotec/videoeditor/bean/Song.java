/*
 * Plain mutable state of one popup song. SongAdapter.bind reads it: status picks artist text or
 * download text, downloadState 1 shows progress, and selected marks the icon.
 */
package com.garvotec.videoeditor.bean;

/**
 * A song of the music popup, local (path set) or online (url set).
 */
public class Song {
    public String id;
    public String name;
    public String artist;
    public int duration;
    public String path;
    public String url;
    /** 0: a playable file is at path; 1: it must be downloaded first. */
    public int status;
    /** 0: not started, 1: downloading, 2: downloaded. */
    public int downloadState;
    /** Download progress in percent. */
    public int progress;
    public long totalSize;
    public boolean selected;
}
