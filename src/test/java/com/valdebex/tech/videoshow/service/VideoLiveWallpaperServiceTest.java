/*
 * Runs VideoLiveWallpaperService's engine against a SurfaceView holder and a temp video file
 * registered with the media player shadow and named by the "uri" preference. The player is held in
 * the static VideoLiveWallpaperService.mediaPlayer, so every engine the service creates shares one
 * slot. The tests check looping playback, pause and resume on visibility, muting through the
 * "com.livewallpaper.videoparams" broadcast and the "voice" preference, and handover to a preview
 * engine. They also check that BootstrapService sets an hourly alarm that starts the wallpaper
 * service again.
 */
package com.valdebex.tech.videoshow.service;

import android.app.*;
import android.content.*;
import android.media.MediaPlayer;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.*;

import com.valdebex.tech.videoshow.util.PreferenceHelper;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoLiveWallpaperServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private VideoLiveWallpaperService service;
    private WallpaperService.Engine engine;

    /** The "uri" video is on the device; the system creates the service, its engine and surface. */
    @Before
    public void show() throws Exception {
        String video = File.createTempFile("clip", ".mp4").getPath();
        // The media info gives a 5000 ms duration and a 10 ms preparation delay for this path, so
        // the shadow player can open the temp file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(5000, 10));
        set("uri", video);
        service = Robolectric.buildService(VideoLiveWallpaperService.class).create().get();
        engine = surface(service.onCreateEngine());
    }

    /**
     * Runs the engine's create and surface callbacks in system order, then advances the main
     * looper 100 ms so the 10 ms preparation delay passes and the player starts.
     */
    private WallpaperService.Engine surface(WallpaperService.Engine engine) {
        SurfaceHolder holder = new SurfaceView(app).getHolder();
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        return engine;
    }

    private void set(String key, Object value) {
        // Writes into the "live_wallpaper" preferences that the service reads "uri" and "voice"
        // from.
        PreferenceHelper.putPreference(app, "live_wallpaper", key, value);
    }

    /**
     * Passing true reports the engine visible first, so the service re-applies its settings before
     * the volume is read; false only drains pending work such as a broadcast's delivery.
     */
    private float volume(boolean show) {
        if (show) engine.onVisibilityChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(VideoLiveWallpaperService.mediaPlayer).getLeftVolume();
    }

    @Test
    public void playsUriLoopedFollowsBroadcastVisibilityAndVoice() {
        assertTrue(VideoLiveWallpaperService.mediaPlayer.isPlaying());
        assertTrue(VideoLiveWallpaperService.mediaPlayer.isLooping());
        assertEquals(1f, volume(false), 0);
        // Action 110 mutes and 111 restores full volume; volume(false) idles the looper so the
        // receiver has run before reading.
        app.sendBroadcast(new Intent("com.livewallpaper.videoparams").putExtra("live_wallpaper_action", 110));
        assertEquals(0f, volume(false), 0);
        app.sendBroadcast(new Intent("com.livewallpaper.videoparams").putExtra("live_wallpaper_action", 111));
        assertEquals(1f, volume(false), 0);
        engine.onVisibilityChanged(false);
        assertFalse(VideoLiveWallpaperService.mediaPlayer.isPlaying());
        engine.onVisibilityChanged(true);
        assertTrue(VideoLiveWallpaperService.mediaPlayer.isPlaying());
        set("voice", false);
        // Turning "voice" off has no effect until the engine becomes visible again, which is why
        // volume(true) is used here.
        assertEquals(0f, volume(true), 0);
    }

    /** A preview takes over and releases the old player; the old engine going leaves the preview's playing. */
    @Test
    public void previewPlaysOnWhenTheOldEngineGoes() {
        MediaPlayer old = VideoLiveWallpaperService.mediaPlayer;
        // A second engine from the same service takes the static player slot; the first player
        // must be released, reaching END.
        WallpaperService.Engine preview = surface(service.onCreateEngine());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(old).getState());
        // The old engine's surface going must not stop the player the preview now owns.
        engine.onSurfaceDestroyed(null);
        assertTrue(VideoLiveWallpaperService.mediaPlayer.isPlaying());
        preview.onSurfaceDestroyed(null);
        engine.onVisibilityChanged(false);
        // With the preview's surface gone as well and the old engine hidden, the slot is cleared
        // to null.
        assertNull(VideoLiveWallpaperService.mediaPlayer);
    }

    /** BootstrapService, started with the service, sets the hourly alarm, which starts the service again. */
    @Test
    public void bootstrapAlarmRestartsService() throws Exception {
        // The first service started during create() in show() must be BootstrapService.
        Intent bootstrap = shadowOf(app).getNextStartedService();
        assertEquals(BootstrapService.class.getName(), bootstrap.getComponent().getClassName());
        Robolectric.buildService(BootstrapService.class, bootstrap).create().startCommand(0, 1);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_HOUR, alarm.getIntervalMs());
        // Firing the alarm's PendingIntent must start VideoLiveWallpaperService again; the idle
        // lets that start run before it is checked.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(VideoLiveWallpaperService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
