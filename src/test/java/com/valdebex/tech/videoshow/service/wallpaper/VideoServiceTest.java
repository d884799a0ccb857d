/*
 * Drives VideoService's engine through one whole wallpaper life, using two temp videos registered
 * with the media player shadow. The player lives in the static VideoService.renderer.mediaPlayer.
 * It must start the "uri" video looped, switch data source on the same player when "uri" changes,
 * pause and resume with visibility, and mute while locked when "lockscreen_voice" is off. The mute
 * must be lifted when ACTION_USER_PRESENT arrives after unlock. Destroying the engine and the
 * service must release the player.
 */
package com.valdebex.tech.videoshow.service.wallpaper;

import android.app.*;
import android.content.*;
import android.media.MediaPlayer;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceView;

import com.valdebex.tech.videoshow.util.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void set(String key, Object value) {
        PreferenceHelper.putPreference(app, "live_wallpaper", key, value);
        // The idle lets the service's reaction to a preference change run before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Two videos on the device; the system shows the wallpaper with the first; "lockscreen_voice" off while locked mutes, the unlock restores. */
    @Test
    public void sceneStartsUriVideoReloadsAppliesVolumeReleases() throws Exception {
        String[] videos = new String[2];
        for (int i = 0; i < 2; i++) {
            videos[i] = File.createTempFile("clip", ".mp4").getPath();
            // The preparation delay is 0, so the player is ready at once and no looper time is
            // needed after the surface is created.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(videos[i]), new ShadowMediaPlayer.MediaInfo(5000, 0));
        }
        set("uri", videos[0]);
        ServiceController<VideoService> service = Robolectric.buildService(VideoService.class).create();
        WallpaperService.Engine engine = service.get().onCreateEngine();
        engine.onSurfaceCreated(new SurfaceView(app).getHolder());
        // Kept in a local so the later checks prove the same player object is reused across the
        // source change and released at the end.
        MediaPlayer player = VideoService.renderer.mediaPlayer;
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        assertEquals(DataSource.toDataSource(videos[0]), shadowOf(player).getDataSource());

        engine.onVisibilityChanged(false);
        assertFalse(player.isPlaying());
        set("uri", videos[1]);
        // The change is made while hidden, and the same player now holds the second video.
        assertEquals(DataSource.toDataSource(videos[1]), shadowOf(player).getDataSource());
        engine.onVisibilityChanged(true);
        assertTrue(player.isPlaying());

        ShadowKeyguardManager keyguard = shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE));
        // Locked before the preference change, so setting "lockscreen_voice" to false mutes at
        // once.
        keyguard.setKeyguardLocked(true);
        set("lockscreen_voice", false);
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0);
        keyguard.setKeyguardLocked(false);
        // Unlocking alone is not enough; the ACTION_USER_PRESENT broadcast is what restores volume
        // 1.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1f, shadowOf(player).getLeftVolume(), 0);

        engine.onDestroy();
        service.destroy();
        // Engine destroy followed by service destroy must leave the shadow player in END, that is
        // released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }
}
