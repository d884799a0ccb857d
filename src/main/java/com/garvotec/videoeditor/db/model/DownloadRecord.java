/*
 * Plain fields, one per column of the download table, filled by whoever reads a row.
 */
package com.garvotec.videoeditor.db.model;

/**
 * A row of MusicDb's download table.
 */
public class DownloadRecord {
    public String id;
    public String url;
    public String path;
    public int status;
    public int progress;
}
