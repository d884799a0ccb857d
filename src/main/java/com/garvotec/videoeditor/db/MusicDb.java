/*
 * Holds only constants: the database file name and version given to SQLiteOpenHelper, and the
 * download table's name, columns and CREATE statement.
 */
package com.garvotec.videoeditor.db;

/**
 * Schema of the music database: the download records of online songs, one per url.
 */
public final class MusicDb {
    public static final String DB_NAME = "editor_music.db";
    /**
     * Raising this number makes SQLiteOpenHelper call MusicDbHelper's onUpgrade on devices whose
     * database is at version 1.
     */
    public static final int DB_VERSION = 1;

    public static final class DownloadTable {
        public static final String TABLE_NAME = "download";
        /**
         * Declared INTEGER PRIMARY KEY, so SQLite fills it in when a row is inserted without it.
         */
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_URL = "url";
        public static final String COLUMN_PATH = "path";
        public static final String COLUMN_STATUS = "status";
        public static final String COLUMN_PROGRESS = "progress";

        // The url is unique, so replace() overwrites the song's earlier record.
        public static final String CREATE = "CREATE TABLE " + TABLE_NAME + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY, "
                + COLUMN_URL + " TEXT UNIQUE, "
                + COLUMN_PATH + " TEXT, "
                + COLUMN_STATUS + " INTEGER, "
                + COLUMN_PROGRESS + " INTEGER)";
    }
}
