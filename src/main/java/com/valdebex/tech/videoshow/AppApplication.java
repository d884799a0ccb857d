/*
 * Runs before any screen is created. It stores the application context in a static field for
 * getContext, starts LitePal with this application, and hands the same context to the editor
 * library's ContextHolder.
 */
package com.valdebex.tech.videoshow;

import android.app.Application;
import android.content.Context;

import com.garvotec.videoeditor.ContextHolder;

import org.litepal.LitePal;

/**
 * The app's Application: keeps the application context for classes that are not given one and
 * starts the database and the editor library.
 */
public class AppApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        LitePal.initialize(this);
        ContextHolder.getInstance().context = context;
    }

    public static Context getContext() {
        return context;
    }
}
