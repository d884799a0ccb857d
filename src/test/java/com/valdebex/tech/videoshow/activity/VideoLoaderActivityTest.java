/*
 * Robolectric tests for the preview screen, which plays one video on a SurfaceView and can set it
 * as the live wallpaper or delete it. open registers a temp file with ShadowMediaPlayer, saves its
 * row and builds the activity with the path as the "uri" extra. Tests then fire the surface
 * callbacks through surface, drive the lifecycle through controller, and answer the wallpaper
 * request through set. Player state is read from the activity's mediaPlayer field and its shadow.
 */
package com.valdebex.tech.videoshow.activity;

import android.app.*;
import android.content.*;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.*;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.valdebex.tech.videoshow.R;
import com.valdebex.tech.videoshow.entity.response.VideoInfo;
import com.valdebex.tech.videoshow.service.wallpaper.VideoService;
import com.valdebex.tech.videoshow.util.PreferenceHelper;

import org.junit.*;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

@RunWith(RobolectricTestRunner.class)
public class VideoLoaderActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * An empty temp file whose playback info comes from the shadow. The trash test checks that it
     * is deleted.
     */
    private File video;
    private ActivityController<VideoLoaderActivity> controller;
    private VideoLoaderActivity loader;

    @Before
    public void open() throws Exception {
        video = File.createTempFile("clip", ".mp4");
        // Gives the file a 5000 ms duration and a 10 ms preparation delay. A path not registered
        // here, as in missingVideoSaysSo, ends in the screen's error toast.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 10));
        // As on a device, a seek before a source is set is harmless (the shadow would look up the missing source).
        ShadowMediaPlayer.setCreateListener((p, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        VideoInfo row = new VideoInfo();
        row.setPath(video.getPath());
        // The saved row lets the delete test check that the database row goes along with the file.
        row.save();
        controller = Robolectric.buildActivity(VideoLoaderActivity.class, new Intent().putExtra("uri", video.getPath())).setup();
        loader = controller.get();
    }

    /** The device creates or drops the preview surface. */
    private void surface(boolean created) {
        SurfaceView view = loader.findViewById(R.id.sf_video_loader);
        // Calls every callback the screen registered, so a screen that registered twice would be
        // told twice. screenOffOnVoiceOffAndDestroy checks that only one is registered.
        for (SurfaceHolder.Callback c : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            if (created) c.surfaceCreated(view.getHolder()); else c.surfaceDestroyed(view.getHolder());
        }
        // Running the main looper 100 ms ahead lets work queued on it, such as the 10 ms
        // preparation delay, finish before the test reads the player.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    /** Presses set; the system answers with the result code. */
    private Intent set(int result) {
        loader.findViewById(R.id.dpb_download).performClick();
        // The button must start a request for result with code 17. receiveResult then hands the
        // given result code to the activity, as the system would.
        ShadowActivity.IntentForResult ask = shadowOf(loader).getNextStartedActivityForResult();
        assertEquals(17, ask.requestCode);
        shadowOf(loader).receiveResult(ask.intent, result, null);
        return ask.intent;
    }

    @Test
    public void playsThenSetAsksSystemAndClosesList() {
        surface(true);
        assertTrue(loader.mediaPlayer.isPlaying());
        assertTrue(loader.mediaPlayer.isLooping());
        assertEquals(1f, shadowOf(loader.mediaPlayer).getLeftVolume(), 0);
        // LOGGED is cleared so that entry 0 is the event logged during the set below.
        FirebaseAnalytics.LOGGED.clear();
        Intent ask = set(Activity.RESULT_OK);
        assertEquals(video.getPath(), FirebaseAnalytics.LOGGED.get(0).params.getString(""));
        assertEquals(video.getPath(), PreferenceHelper.getPreference(loader, "live_wallpaper", "uri", ""));
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, ask.getAction());
        assertEquals(new ComponentName(loader, VideoService.class), ask.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // RESULT_OK sends the "exit" broadcast, the one that finishes the list screen in
        // VideoLiveWallPaperLoaderActivityTest.
        assertEquals("exit", shadowOf(app).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void unsupportedDeviceResultToastsOnly() {
        set(19);
        // Result code 19 only toasts. No "exit" broadcast goes out, so the list stays open.
        assertEquals(loader.getString(R.string.device_not_support_video_desktop), getTextOfLatestToast());
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }

    /** Screen off stops the video; back on it plays again, mute with "voice" off; destroy releases it. */
    @Test
    public void screenOffOnVoiceOffAndDestroy() {
        surface(true);
        // Screen off is modeled as pause and stop, then a destroyed surface. Screen on is restart
        // and resume, then a new surface.
        controller.pause().stop();
        surface(false);
        // The preference is written while the screen is stopped, so the way back reads it.
        PreferenceHelper.putPreference(loader, "live_wallpaper", "voice", false);
        controller.restart().resume();
        surface(true);
        // The player is captured after the new surface, so destroy can later be checked on this
        // same instance.
        MediaPlayer player = loader.mediaPlayer;
        // Exactly one callback remains after a full stop and restart, so surface events are not
        // delivered twice.
        assertEquals(1, shadowOf((SurfaceView) loader.findViewById(R.id.sf_video_loader)).getFakeSurfaceHolder().getCallbacks().size());
        assertTrue(player.isPlaying());
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0);
        controller.pause().stop().destroy();
        // END is the state a MediaPlayer enters once released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    /** A pause (a dialog over the screen) keeps the place; resumed, the video plays on from there. */
    @Test
    public void pauseAndResumePlaysOnFromThePlace() {
        surface(true);
        // 1500 ms of playback pass on the main looper before the pause.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
        controller.pause();
        // No surface events are sent, as when a dialog covers the screen, so only pause and resume
        // decide playback.
        controller.resume();
        assertTrue(loader.mediaPlayer.isPlaying());
        // A position of at least 1500 ms shows that resume continued from the place instead of
        // starting again from 0.
        assertTrue(loader.mediaPlayer.getCurrentPosition() >= 1500);
    }

    @Test
    public void missingVideoSaysSo() {
        // This path was never registered with ShadowMediaPlayer. The activity built in open is
        // left aside, and loader, which surface reads, now points at the new one.
        loader = Robolectric.buildActivity(VideoLoaderActivity.class, new Intent().putExtra("uri", "/missing.mp4")).setup().get();
        surface(true);
        assertEquals(loader.getString(R.string.small_problem), getTextOfLatestToast());
    }

    private void trash(int button) {
        // Opens the delete confirmation and presses the given button. Idling then runs whatever
        // the button posted before the checks.
        loader.findViewById(R.id.tv_head_trash).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void trashCancelKeepsOkDeletesAndGoesHome() {
        trash(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
        // Cancel only dismisses the dialog, and the file stays.
        assertTrue(video.exists());
        trash(DialogInterface.BUTTON_POSITIVE);
        // OK removes the file and every VideoInfo row, toasts, opens MainActivity and finishes the
        // screen.
        assertFalse(video.exists());
        assertTrue(DataSupport.findAll(VideoInfo.class).isEmpty());
        assertEquals(loader.getString(R.string.delete_success), getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(loader).getNextStartedActivity().getComponent().getClassName());
        assertTrue(loader.isFinishing());
    }
}
