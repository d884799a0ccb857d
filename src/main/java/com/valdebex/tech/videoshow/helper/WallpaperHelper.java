/*
 * Two static helpers for the video wallpaper. setLiveWallpaper sends the user to the system's live
 * wallpaper preview and gives the calling activity one result through onActivityResult, whether or
 * not the device has that screen. adjustVolume reads two switches from the "live_wallpaper"
 * preferences file and the keyguard state, and sets the volume of the given player to match.
 */
package com.valdebex.tech.videoshow.helper;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;

import com.valdebex.tech.videoshow.util.PreferenceHelper;

/** Sets the app's live wallpaper and applies the wallpaper's sound settings. */
public final class WallpaperHelper {

    /** Request code of the system's live wallpaper screen. */
    public static final int REQUEST_SET_WALLPAPER = 17;
    /** Result code the activity gets for REQUEST_SET_WALLPAPER when the device has no such screen. */
    public static final int RESULT_NOT_SUPPORTED = 19;

    /**
     * Opens the system's preview of the wallpaper service for the user to set it; the activity's
     * onActivityResult gets REQUEST_SET_WALLPAPER with the system's result, or with
     * RESULT_NOT_SUPPORTED when the device has no such screen. options go to
     * startActivityForResult (null for none); videoPath is the video the service will play.
     */
    public static void setLiveWallpaper(Activity activity, Class<?> service, Bundle options, String videoPath) {
        com.a.a.e.a("setLiveWallpaper: " + service.getName() + " " + videoPath);
        // Asks for the system screen that previews one chosen live wallpaper and lets the user
        // apply it.
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        // The ComponentName pairs the activity's own package with the service class, so the
        // service has to live in this app.
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(activity, service));
        try {
            // startActivityForResult throws ActivityNotFoundException at once when no activity on
            // the device handles the action; the catch below handles that case.
            activity.startActivityForResult(intent, REQUEST_SET_WALLPAPER, options);
        } catch (ActivityNotFoundException e) {
            // createPendingResult gives null when the system can't make the PendingIntent.
            PendingIntent result = activity.createPendingResult(REQUEST_SET_WALLPAPER, new Intent(), PendingIntent.FLAG_ONE_SHOT);
            // The pending result reaches the same activity's onActivityResult with
            // REQUEST_SET_WALLPAPER, so callers handle a missing screen in the same place as the
            // normal result. FLAG_ONE_SHOT lets the result fire only once.
            try {
                if (result != null)
                    result.send(RESULT_NOT_SUPPORTED);
            } catch (PendingIntent.CanceledException ex) {
                com.a.a.e.a(ex, "setLiveWallpaper#ERR: " + ex.getMessage());
            }
        }
    }

    /**
     * Mutes the player when "voice" is off, or when the screen is locked and "lockscreen_voice"
     * is off; otherwise plays at full volume. Both settings default to on.
     */
    public static void adjustVolume(Context context, MediaPlayer mediaPlayer) {
        // Both stored values must be Booleans, because the casts here fail for any other type.
        boolean voice = (Boolean) PreferenceHelper.getPreference(context, "live_wallpaper", "voice", true);
        boolean lockScreenVoice = (Boolean) PreferenceHelper.getPreference(context, "live_wallpaper", "lockscreen_voice", true);
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // Examples: voice off mutes the player in every case. Voice on, screen locked and
        // lockscreen_voice off also mutes it. Voice on with the screen unlocked plays at full
        // volume, whatever lockscreen_voice says.
        if (!voice || (keyguardManager.isKeyguardLocked() && !lockScreenVoice)) {
            mediaPlayer.setVolume(0.0f, 0.0f);
        } else {
            mediaPlayer.setVolume(1.0f, 1.0f);
        }
    }
}
