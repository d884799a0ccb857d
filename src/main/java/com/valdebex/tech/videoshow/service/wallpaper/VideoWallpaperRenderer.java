/*
 * Shows the live wallpaper video through a texture that the GL frame loop refreshes from one
 * MediaPlayer. a() sets up videoTexture, videoMaterial and videoPlane around a new player and
 * makes the first load. prepareVideo loads the path stored under "uri" in the "live_wallpaper"
 * preferences. A change to "uri" reloads the video. A change to "lockscreen_voice" or a
 * user-present broadcast reapplies volume, and becoming visible re-prepares and resumes the video.
 * c() releases the player and detaches the texture and material.
 */
package com.valdebex.tech.videoshow.service.wallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;

import com.a.a.e;
import com.valdebex.tech.videoshow.helper.WallpaperHelper;
import com.valdebex.tech.videoshow.util.PreferenceHelper;

import java.io.File;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import rajawali.d_2;
import rajawali.e.b_2;
import rajawali.h.c_2;

public final class VideoWallpaperRenderer extends c_2 implements SharedPreferences.OnSharedPreferenceChangeListener {

    public MediaPlayer mediaPlayer;

    private rajawali.e.d.i videoTexture;

    private b_2 videoMaterial;

    public rajawali.g.a_2 videoPlane;

    /**
     * True from a() until prepareVideo first succeeds; while it is set, prepareVideo starts
     * playback itself, skips the reset of the player, and visibility changes leave the player
     * alone.
     */
    private boolean startPending;

    UserPresentReceiver receiver = new UserPresentReceiver();

    public VideoWallpaperRenderer(Context context) {
        super(context);
    }

    @Override
    public final void a(SharedPreferences sharedPreferences) {
        super.a(sharedPreferences);
        // Registering here routes later preference changes to onSharedPreferenceChanged.
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public final void a() {
        startPending = true;
        d();
        d_2 scene = new d_2();
        rajawali.c_2 current = B.a();
        B.a(current, scene);
        B.a().h();
        mediaPlayer = new MediaPlayer();
        e.a("" + mediaPlayer);
        videoTexture = new rajawali.e.d.i("VideoLiveWallpaper", mediaPlayer);
        videoMaterial = new b_2();
        videoMaterial.d_3 = 0.0F;
        try {
            videoMaterial.a(videoTexture);
        } catch (rajawali.e.d.d.b_2 ex) {
            e.a(ex, "ERR: " + ex.getMessage());
        }
        String uri = (String) PreferenceHelper.getPreference(e(), "live_wallpaper", "uri", "");
        videoPlane = new rajawali.g.a_2();
        if (!uri.contains("/happyvideo/video/record/") && !uri.contains("/DCIM/Camera/")) {
            videoPlane.e();
        } else {
            videoPlane.e();
        }
        videoPlane.a(videoMaterial);
        // Runs while startPending is still true, so the player created above is prepared and
        // started without being reset.
        reloadVideo();
        a(videoPlane);
    }

    private void reloadVideo() {
        if (mediaPlayer != null) {
            prepareVideo();
            applyVolume();
        }
    }

    private void applyVolume() {
        if (mediaPlayer != null) {
            WallpaperHelper.adjustVolume(e_3, mediaPlayer);
        }
    }

    public final void prepareVideo() {
        String uri = (String) PreferenceHelper.getPreference(e(), "live_wallpaper", "uri", "");
        e.a("" + uri);
        // Reuse the existing player unless this is the first start
        if (!startPending) {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            // A playing player is paused first so the next check sends it through stop and reset,
            // back to the idle state that setDataSource requires.
            if (mediaPlayer.isPlaying()) mediaPlayer.pause();
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
        }
        try {
            File file = new File(uri);
            // If the path is not a file, no source is set, prepare then throws, and the catch
            // leaves startPending unchanged.
            if (file.isFile()) mediaPlayer.setDataSource(uri);
            mediaPlayer.setLooping(true);
            mediaPlayer.prepare();
            mediaPlayer.seekTo(0);
            // Only the first load starts the player here; on later loads this method leaves the
            // player prepared at position 0 and passes videoTexture to m.c.
            if (startPending) mediaPlayer.start();
            else m.c(videoTexture);
            startPending = false;
        } catch (Exception ex) {
            e.a(ex, "ERR: " + ex.getMessage());
        }
    }

    @Override
    public final void onDrawFrame(GL10 gl10) {
        super.onDrawFrame(gl10);
        // videoTexture.a is updated only while the player is playing.
        if (mediaPlayer.isPlaying()) {
            if (videoTexture.a != null) {
                videoTexture.a.updateTexImage();
            }
        }
    }

    @Override
    public final void onSurfaceCreated(GL10 gl10, EGLConfig eGLConfig) {
        super.onSurfaceCreated(gl10, eGLConfig);
    }

    @Override
    public final void onSurfaceChanged(GL10 gl10, int width, int height) {
        super.onSurfaceChanged(gl10, width, height);
    }

    @Override
    public final void a(boolean visible) {
        super.a(visible);
        if (visible) {
            // Skipped during the first load, which a() handles itself; otherwise each time the
            // wallpaper becomes visible the video is re-prepared from the stored uri and started
            // again from position 0.
            if (mediaPlayer != null && !startPending) {
                reloadVideo();
                mediaPlayer.start();
            }
        } else {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
    }

    @Override
    public final void c() {
        // The player is released before the texture it feeds is detached and removed.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        videoMaterial.b(videoTexture);
        m.e(videoTexture);
        n.c(videoMaterial);
        super.c();
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Keys are compared ignoring case; any other key is ignored.
        if (key.equalsIgnoreCase("uri")) {
            reloadVideo();
        } else if (key.equalsIgnoreCase("lockscreen_voice")) {
            applyVolume();
        }
    }

    /**
     * VideoService registers this receiver for USER_PRESENT, so volume is reapplied on each
     * unlock.
     */
    final class UserPresentReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            applyVolume();
        }
    }

}
