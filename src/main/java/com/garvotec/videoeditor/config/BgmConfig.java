/*
 * Static music settings. The screen sizes are read from the system display metrics once, when the
 * class loads. The online song list is kept as three parallel arrays. The helpers build paths
 * under external storage, and tempPath creates the folder on demand so callers can write to the
 * path it returns straight away.
 */
package com.garvotec.videoeditor.config;

import android.content.res.Resources;
import android.os.Environment;

import java.io.File;

/**
 * Music settings of the editor: popup size, the fixed online song list and the folders used for
 * downloaded songs and the mixer's temporary PCM files.
 */
public final class BgmConfig {
    /** The popup is as wide as the screen and fills the height below a square preview. */
    public static final int POPUP_WIDTH = Resources.getSystem().getDisplayMetrics().widthPixels;
    /**
     * Read from Resources.getSystem, so this is the whole display's height at class load, not a
     * window's height, and it does not change on rotation.
     */
    public static final int SCREEN_HEIGHT = Resources.getSystem().getDisplayMetrics().heightPixels;

    /**
     * Host serving the online songs; the system property "videoeditor.bgm.host" (read when this
     * class loads) points it at another machine.
     */
    private static final String HOST = System.getProperty("videoeditor.bgm.host", "music.example");
    /**
     * Every song url is this base followed by a file name.
     */
    private static final String SONG_BASE = "http://" + HOST + ":13330/files/";

    // Parallel arrays, one entry per online song.
    public static final String[] SONG_URLS = {
            SONG_BASE + "song01.mp3",
            SONG_BASE + "song02.mp3",
            SONG_BASE + "song03.mp3",
            SONG_BASE + "song04.mp3",
            SONG_BASE + "song05.mp3",
            SONG_BASE + "song06.mp3",
            SONG_BASE + "song07.mp3",
            SONG_BASE + "song08.mp3",
    };
    /**
     * Names and authors must keep SONG_URLS's order and length, eight entries each, so index i
     * describes the same song in all three arrays.
     */
    public static final String[] SONG_NAMES = {
            "Morning Light", "Summer Road", "City Walk", "Slow Waves",
            "Happy Day", "Night Drive", "Paper Planes", "Green Hills",
    };
    public static final String[] SONG_AUTHORS = {
            "Studio Band", "Studio Band", "Studio Band", "Studio Band",
            "Studio Band", "Studio Band", "Studio Band", "Studio Band",
    };

    private BgmConfig() { }

    /** The external storage folder, ending with a separator. */
    public static String getBasePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    /** A file name in dir (relative to the base path, ending with a separator), dir created. */
    public static String tempPath(String dir, String fileName) {
        // mkdirs also creates any missing parent folders. The path is returned whether or not the
        // folder could be made.
        File folder = new File(getBasePath() + dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder.getAbsolutePath() + File.separator + fileName;
    }
}
