/*
 * Runs the recording screen on a simulated device. Setup registers a camera and a 720p profile,
 * mounts storage, opens the screen and fires the preview surface callbacks; tests then drive the
 * press control with raw touch events. The app's private recording, mediaRecorder and camera
 * fields are read by reflection, and saved recordings are read back as VideoInfo rows with source
 * 2. Progress is counted on a background thread that posts to the main looper, so every wait goes
 * through Host.waitUntil.
 */
package com.valdebex.tech.videoshow.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.media.*;
import android.os.*;
import android.view.*;

import com.valdebex.tech.videoshow.*;
import com.valdebex.tech.videoshow.entity.response.VideoInfo;
import com.valdebex.tech.videoshow.view.BothWayProgressBar;

import org.junit.*;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;
import static org.robolectric.util.ReflectionHelpers.getField;

@RunWith(RobolectricTestRunner.class)
public class MediaRecorderActivityTest {

    private MediaRecorderActivity recorder;

    /** The device: a back camera (zoom up to 10) with a 720p profile, mounted storage; the preview surface is created. */
    @Before
    public void device() {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_720P,
                ShadowCamcorderProfile.createProfile(0, CamcorderProfile.QUALITY_720P, 10, 2, 30, 2000000, 1280, 720, 3, 96000, 44100, 1));
        // Zoom support and a maximum of 10 are set before the screen opens; the double-tap test
        // expects exactly that maximum.
        Camera.Parameters params = Camera.open(0).getParameters();
        params.set("zoom-supported", "true");
        params.set("max-zoom", 10);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        recorder = Robolectric.buildActivity(MediaRecorderActivity.class).setup().get();
        // Firing surfaceCreated here is what gives the screen its preview, which the first test
        // checks.
        surface(true);
    }

    /** The device creates or drops the preview surface (the app going to the background drops it). */
    private void surface(boolean created) {
        SurfaceView surface = recorder.findViewById(R.id.sv_media_recorder);
        // Every callback registered on the fake holder is called with the view's holder, as the
        // platform would do.
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            if (created) c.surfaceCreated(surface.getHolder()); else c.surfaceDestroyed(surface.getHolder());
        }
    }

    private void touch(int view, int action, float y, long down, long at) {
        // x is fixed at 40 and y carries the slide; down and at are the event's down time and
        // event time.
        recorder.findViewById(view).dispatchTouchEvent(obtain(down, at, action, 40, y, 0));
    }

    private void control(int action, float y) {
        // Press-control events all carry time 0, so only the action and y differ between them.
        touch(R.id.fl_media_recorder_press_control, action, y, 0, 0);
    }

    /** Holds the control for at least the given steps; the device's recorder makes the output file. */
    private File press(int steps) throws Exception {
        control(ACTION_DOWN, 40);
        // This press's own thread has started (it resets progress, then sets recording) and counted the steps.
        assertTrue(Host.waitUntil(() -> (boolean) getField(recorder, "recording") && recorder.progress >= steps));
        // The shadow recorder only remembers its output path, so the file is created here for the
        // save or discard step to act on. createNewFile returning true also shows the app had not
        // made the file itself.
        File file = new File(shadowOf((MediaRecorder) getField(recorder, "mediaRecorder")).getOutputPath());
        assertTrue(file.createNewFile());
        return file;
    }

    private static List<VideoInfo> recorded() {
        // Recordings are stored with source 2 and read back through LitePal.
        return DataSupport.where("source = ?", "2").find(VideoInfo.class);
    }

    @Test
    public void holdingPastShortLimitSaves() throws Exception {
        assertTrue(shadowOf((Camera) getField(recorder, "camera")).isPreviewing());
        // 30 steps is well past the count that the 2-step press in the next test stays under.
        File file = press(30);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "happyvideo/video/record"), file.getParentFile());
        // The bar's private progress field shows the count reached the view while recording.
        assertTrue((int) getField(recorder.findViewById(R.id.pb_media_recorder), "progress") > 0);
        control(ACTION_UP, 40);
        // The first broadcast is the media scan for the saved file. The database row and the toast
        // carry the same path.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(file.getPath(), scan.getData().getPath());
        assertEquals(file.getPath(), recorded().get(0).getPath());
        assertEquals(recorder.getString(R.string.video_save_on) + file, getTextOfLatestToast());
    }

    /** Short (slid up 200 px): discarded; slid up 201 px: cancelled; a full bar saves once, the release after it nothing more. */
    @Test
    public void shortCancelAndFullBar() throws Exception {
        for (int up = 200; up < 202; up++) {
            // First pass: a 2-step press slid up 200 px ends as too short. Second pass: a 30-step
            // press slid up 201 px ends as cancelled. Both passes delete the file.
            File file = press(up == 200 ? 2 : 30);
            // The move and the release both carry the slide height; a negative y means above the
            // control.
            control(ACTION_MOVE, -up);
            control(ACTION_UP, -up);
            assertEquals(recorder.getString(up == 200 ? R.string.record_time_too_short : R.string.recording_cancel), getTextOfLatestToast());
            assertFalse(file.exists());
        }
        assertTrue(recorded().isEmpty());
        press(2);
        ((BothWayProgressBar) recorder.findViewById(R.id.pb_media_recorder)).setProgress(250);
        control(ACTION_UP, 40);
        assertEquals(1, recorded().size());
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
    }

    /** Leaving mid-press stops the recording and its count; a recorder that can't start says so and counts nothing. */
    @Test
    public void leavingStopsRecordingAndAFailedStartCountsNothing() throws Exception {
        press(2);
        // Dropping the surface mid-press must stop recording at once, with no waiting.
        surface(false);
        assertFalse((boolean) getField(recorder, "recording"));
        surface(true);
        ReflectionHelpers.setField(recorder, "camera", null); // the camera is taken by another app
        // With no camera the start fails immediately, so the toast is already there when checked.
        control(ACTION_DOWN, 40);
        assertEquals(recorder.getString(R.string.small_problem), getTextOfLatestToast());
        // The sleep gives any thread this press might have started time to set recording, so the
        // false below does not depend on checking too early.
        Thread.sleep(100);
        assertFalse((boolean) getField(recorder, "recording"));
        control(ACTION_UP, 40);
        assertTrue(recorded().isEmpty());
    }

    @Test
    public void doubleTapZoomsInAndOut() {
        long t = SystemClock.uptimeMillis();
        // The first pair of taps must zoom to the maximum of 10, and the second pair back to 0.
        for (int zoom : new int[]{10, 0}) {
            // Each tap is held 100 ms, and taps start 200 ms apart, close enough for the pair to
            // count as a double tap.
            for (int i = 0; i < 2; i++, t += 200) {
                touch(R.id.sv_media_recorder, ACTION_DOWN, 40, t, t);
                touch(R.id.sv_media_recorder, ACTION_UP, 40, t, t + 100);
            }
            assertEquals(zoom, ((Camera) getField(recorder, "camera")).getParameters().getZoom());
            // A 1 s gap keeps the next pair from pairing with this pair's last tap.
            t += 1000;
        }
    }
}
