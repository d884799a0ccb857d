/*
 * Creates the wallpaper engine backed by a new VideoWallpaperRenderer and registers the renderer's
 * receiver for USER_PRESENT (device unlocked). The renderer is kept static so onDestroy can
 * unregister that receiver and call renderer.c(). Each onCreateEngine call replaces the static
 * renderer and registers a fresh receiver.
 */
package com.valdebex.tech.videoshow.service.wallpaper;

import android.content.Context;
import android.content.IntentFilter;

import rajawali.wallpaper.Wallpaper;

public class VideoService extends Wallpaper {
    public static Engine engine;
    public static VideoWallpaperRenderer renderer;

    @Override
    public Engine onCreateEngine() {
        renderer = new VideoWallpaperRenderer(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.USER_PRESENT");
        registerReceiver(renderer.receiver, intentFilter);
        engine = new WallpaperEngine(getBaseContext().getSharedPreferences("live_wallpaper", Context.MODE_PRIVATE), getBaseContext(), renderer);
        return engine;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(renderer.receiver);
        renderer.c();
        super.onDestroy();
    }
}
