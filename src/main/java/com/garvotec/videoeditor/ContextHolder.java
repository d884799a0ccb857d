/*
 * Creates one shared holder the first time it is asked for and returns it afterwards. getInstance
 * is synchronized, so two threads asking first at the same moment still get the same holder and
 * see the same context field.
 */
package com.garvotec.videoeditor;

import android.content.Context;

/**
 * Holds the application context for the library's classes that are not given one (ShakeDetector,
 * DownLoadService.startDownload). The host app sets context once, before using them.
 */
public final class ContextHolder {
    private static ContextHolder instance;
    public Context context;

    private ContextHolder() { }

    public static synchronized ContextHolder getInstance() {
        if (instance == null) {
            instance = new ContextHolder();
        }
        return instance;
    }
}
