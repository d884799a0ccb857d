/*
 * Wraps an anonymous SQLiteOpenHelper. The database file is created or opened only on the first
 * getReadableDatabase or getWritableDatabase call, and onCreate builds the download table at that
 * point.
 */
package com.garvotec.videoeditor.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garvotec.videoeditor.db.MusicDb;

/**
 * Opens the music database; callers query and write through openHelper.
 */
public class MusicDbHelper {
    public final SQLiteOpenHelper openHelper;

    public MusicDbHelper(Context context) {
        openHelper = new SQLiteOpenHelper(context, MusicDb.DB_NAME, null, MusicDb.DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Runs only when the database file does not exist yet.
                db.execSQL(MusicDb.DownloadTable.CREATE);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Only version 1 exists: nothing to upgrade yet.
            }
        };
    }
}
