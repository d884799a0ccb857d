/*
 * Plays a video file chosen by the user as a looping live wallpaper, with a MediaPlayer drawing
 * onto the wallpaper surface. Each engine creates its own player when its surface appears and puts
 * it in the static mediaPlayer field. The volume broadcast receiver and the visibility handling
 * both act on that static field. Players that finish preparing are queued in mediaPlayers. A new
 * surface stops and releases everything queued, and a destroyed surface releases its own player
 * and falls back to the first queued one. When the service is created it enters the foreground and
 * starts BootstrapService.
 */
package com.valdebex.tech.videoshow.service;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.a.a.e;
import com.valdebex.tech.videoshow.helper.WallpaperHelper;
import com.valdebex.tech.videoshow.util.PreferenceHelper;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class VideoLiveWallpaperService extends WallpaperService {
    /**
     * Holds the engine most recently returned by onCreateEngine; each new engine overwrites the
     * one before.
     */
    public static LiveWallpaperEngine engine;
    /**
     * Player of the newest surface, shared by every engine; it is set to null when its owner's
     * surface is destroyed and nothing is left queued.
     */
    static MediaPlayer mediaPlayer;

    /**
     * Filled in each prepare callback, emptied on every new surface, and trimmed when a surface is
     * destroyed.
     */
    static List<MediaPlayer> mediaPlayers = new LinkedList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        startForeground(256, new Notification());
        startService(new Intent(this, BootstrapService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    @Override
    public WallpaperService.Engine onCreateEngine() {
        engine = new LiveWallpaperEngine();
        return engine;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        e.a("" + engine);
        stopForeground(true);
    }

    /**
     * Each engine registers its own receiver for volume commands while it exists, and it owns one
     * player for the life of its surface.
     */
    public final class LiveWallpaperEngine extends Engine {
        private BroadcastReceiver volumeReceiver;
        /**
         * This engine's own player, kept apart from the static field so that surface teardown
         * releases the right instance.
         */
        private MediaPlayer player;

        @Override
        public final void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            IntentFilter intentFilter = new IntentFilter("com.livewallpaper.videoparams");
            // 110 mutes the wallpaper video, 111 restores full volume
            registerReceiver(volumeReceiver = new BroadcastReceiver() {
                @Override
                public final void onReceive(Context context, Intent intent) {
                    // A missing extra gives -1, which matches neither case and is ignored.
                    int mode = intent.getIntExtra("live_wallpaper_action", -1);
                    switch (mode) {
                        case 110: {
                            // This acts on the static player, so the command reaches whichever
                            // surface set it last, not necessarily this engine's.
                            mediaPlayer.setVolume(0, 0);
                        }
                        break;

                        case 111: {
                            mediaPlayer.setVolume(1, 1);
                        }
                        break;
                    }
                }
            }, intentFilter);
        }

        @Override
        public final void onDestroy() {
            // Pairs with the registration in onCreate, so each engine removes exactly the receiver
            // it added.
            unregisterReceiver(volumeReceiver);
            super.onDestroy();
        }

        @Override
        public final void onVisibilityChanged(boolean visible) {
            e.a("" + visible);
            if (visible) {
                e.a("" + String.valueOf(mediaPlayer));
                if (mediaPlayer != null) {
                    // Volume is reapplied through WallpaperHelper each time the wallpaper becomes
                    // visible, and then playback resumes; with no player yet, nothing happens.
                    WallpaperHelper.adjustVolume(getBaseContext(), mediaPlayer);
                    mediaPlayer.start();
                }
            } else {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) mediaPlayer.pause();
            }
        }

        @Override
        public final void onSurfaceCreated(SurfaceHolder surfaceHolder) {
            super.onSurfaceCreated(surfaceHolder);
            // Both this engine's field and the shared static field get the new player, so the
            // newest surface takes over shared playback.
            mediaPlayer = player = new MediaPlayer();
            if (mediaPlayer != null)
                mediaPlayer.setSurface(surfaceHolder.getSurface());
            try {
                String uri = (String) PreferenceHelper.getPreference(VideoLiveWallpaperService.this, "live_wallpaper", "uri", "");
                File file = new File(uri);
                // When the stored uri is not an existing file, no data source is set and the
                // prepareAsync call below throws from the idle state into the catch, so nothing
                // plays.
                if (file.exists() && file.isFile()) mediaPlayer.setDataSource(uri);
                mediaPlayer.setLooping(true);
                WallpaperHelper.adjustVolume(getBaseContext(), mediaPlayer);
                // prepareAsync returns at once; playback only begins in the prepared listener.
                mediaPlayer.prepareAsync();
                mediaPlayer.seekTo(0);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        // The listener starts the static player rather than its argument, then
                        // queues that player in mediaPlayers so the next new surface releases it.
                        VideoLiveWallpaperService.mediaPlayer.start();
                        mediaPlayers.add(VideoLiveWallpaperService.mediaPlayer);
                    }
                });
            } catch (IOException ex) {
                e.a(ex, "ERR:" + ex.getMessage() + ex.getCause());
            } catch (Exception ex) {
                e.a(ex, "ERR:" + ex.getMessage() + ex.getCause());
            }
            // Stop and release the players left over from earlier surfaces
            for (MediaPlayer mediaPlayer : mediaPlayers) {
                e.a("mediaPlayer: " + mediaPlayer);
                // After the pause isPlaying reports false, so a queued player that was playing
                // still goes through stop, reset and release.
                if (mediaPlayer.isPlaying()) mediaPlayer.pause();
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    mediaPlayer.release();
                }
            }
            // Clearing after the loop leaves no released player in the list.
            mediaPlayers.clear();
        }

        @Override
        public final void onSurfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            super.onSurfaceChanged(surfaceHolder, format, width, height);
        }

        @Override
        public final void onSurfaceDestroyed(SurfaceHolder surfaceHolder) {
            super.onSurfaceDestroyed(surfaceHolder);
            e.a("" + String.valueOf(mediaPlayer));
            if (player != null) {
                // this engine's own player: the static one may be another engine's by now
                player.release();
                // Removing the released player keeps it from being handed out as the shared one
                // below; for example, with the list [A, B] and this engine owning A, the static
                // field ends up as B.
                mediaPlayers.remove(player);
                if (mediaPlayer == player) mediaPlayer = null;
                if (mediaPlayers.size() > 0) {
                    mediaPlayer = mediaPlayers.get(0);
                    e.a("current mMediaPlayer: " + String.valueOf(mediaPlayer));
                }
            }
        }
    }
}
