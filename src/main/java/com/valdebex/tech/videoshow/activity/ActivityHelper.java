/*
 * Keeps a static list of live screens, which BaseActivity's onCreate fills and its onDestroy
 * empties. finishAll closes every screen in the list.
 */
package com.valdebex.tech.videoshow.activity;

import android.app.Activity;
import android.content.Intent;

import com.valdebex.tech.videoshow.AppApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's open screens (BaseActivity adds and removes them) and the app-wide screen
 * actions.
 */
public final class ActivityHelper {

    private static final List<Activity> activities = new ArrayList<>();

    private ActivityHelper() {
    }

    static void add(Activity activity) {
        activities.add(activity);
    }

    static void remove(Activity activity) {
        activities.remove(activity);
    }

    /** Closes every open screen of the app. */
    public static void finishAll() {
        // Loops over a copy, so screens removing themselves from the list while finishing cannot
        // disturb the loop. The list is cleared at the end either way.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    /** A live wallpaper was set: the wallpaper list screen closes on this "exit" broadcast. */
    public static void notifyWallpaperSet() {
        // Sent through the application context, so it can be called from any screen.
        AppApplication.getContext().sendBroadcast(new Intent("exit"));
    }

    /** True while the screen may still open the next one (it is not being closed). */
    public static boolean canNavigate(Activity activity) {
        return !activity.isFinishing();
    }
}
