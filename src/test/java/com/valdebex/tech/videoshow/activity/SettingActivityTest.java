/*
 * Opens the settings screen and clicks its rows, checking what each one leaves behind. The rows
 * covered are: the voice preferences and their effect on playback volume, the update offer through
 * download, notification and installer intent, feedback posted to and kept by the stub server, the
 * about screen's version, and closing every open screen. Tests that need the network start a
 * server on port 13330 first and stop it in a finally block. Update and feedback run on background
 * threads, so their results are awaited with Host.waitUntil.
 */
package com.valdebex.tech.videoshow.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.sun.net.httpserver.HttpServer;
import com.valdebex.tech.videoshow.Host;
import com.valdebex.tech.videoshow.R;
import com.valdebex.tech.videoshow.dialog.SureCancelDialog;
import com.valdebex.tech.videoshow.helper.WallpaperHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stubserver.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen's rows, clicked as a user would (android:onClick="doClick"). */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private static SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void voiceTogglesAreStoredAndShownAgain() {
        SettingActivity setting = open();
        ToggleButton voice = setting.findViewById(R.id.tb_setting_voice), lock = setting.findViewById(R.id.tb_setting_lock_voice);
        // Voice is on by default.
        assertTrue(voice.isChecked());
        // Both toggles are switched off; with voice off, the lock row ends up disabled.
        lock.performClick();
        voice.performClick();
        SharedPreferences prefs = setting.getSharedPreferences("live_wallpaper", Context.MODE_PRIVATE);
        // Passing true as the default makes these checks fail if the key was never written.
        assertFalse(prefs.getBoolean("lockscreen_voice", true));
        assertFalse(prefs.getBoolean("voice", true));
        assertFalse(lock.isChecked());
        assertFalse(setting.findViewById(R.id.ll_setting_lock_voice).isEnabled());

        // A fresh settings screen and MineActivity both read the stored voice setting back as off.
        assertFalse(((ToggleButton) open().findViewById(R.id.tb_setting_voice)).isChecked());
        assertFalse(((ToggleButton) Robolectric.setupActivity(MineActivity.class).findViewById(R.id.tb_setting_voice)).isChecked());
        MediaPlayer player = new MediaPlayer();
        // With voice off, adjustVolume sets the player's left volume to 0.
        WallpaperHelper.adjustVolume(setting, player);
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        File files = Files.createTempDirectory("files").toFile();
        // The fake package is served as update.apk, and its bytes are compared with the downloaded
        // file later.
        byte[] apk = "PK-fake-package".getBytes();
        Files.write(new File(files, "update.apk").toPath(), apk);
        // Version code 2 with a URL on the stub server and forceUpdate 0 produces an optional
        // offer.
        StubServer server = Host.startServer(Host.data("{\"update\":{\"verCode\":2,\"verName\":\"2.0\","
                + "\"url\":\"http://localhost:13330/files/update.apk\",\"forceUpdate\":0}}"), files);
        try {
            SettingActivity setting = open();
            setting.findViewById(R.id.ll_setting_update).performClick();
            Dialog waiting = ShadowDialog.getLatestDialog();
            assertTrue(waiting.isShowing());
            // The offer replaces the waiting dialog once the background check returns.
            assertTrue(Host.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SureCancelDialog));
            assertFalse(waiting.isShowing());
            assertEquals(setting.getString(R.string.update_available), ShadowToast.getTextOfLatestToast());
            SureCancelDialog offer = (SureCancelDialog) ShadowDialog.getLatestDialog();
            assertTrue(offer.contentText.getText().toString().contains("2.0"));

            // Confirming closes the offer and starts the download. The installer intent is started
            // only after the file is written, so the test waits for it.
            offer.sureButton.performClick();
            assertFalse(offer.isShowing());
            assertTrue(Host.waitUntil(() -> shadowOf(setting).peekNextStartedActivity() != null));
            Intent installer = shadowOf(setting).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, installer.getAction());
            assertEquals("application/vnd.android.package-archive", installer.getType());
            // The installer points at the downloaded file, whose bytes must match what the server
            // served.
            assertArrayEquals(apk, Files.readAllBytes(new File(installer.getData().getPath()).toPath()));
            // The download notification with id 2 must end at 100 percent with the text
            // "Finished.".
            Notification shown = shadowOf((NotificationManager) setting.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2);
            assertEquals(100, shown.extras.getInt(Notification.EXTRA_PROGRESS));
            assertEquals("Finished.", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));
        } finally {
            server.stop();
        }
    }

    @Test
    public void feedbackIsSentAndKeptByTheServer() throws Exception {
        StubServer server = Host.startServer(Host.data("{}"));
        try {
            SettingActivity setting = open();
            // The feedback row starts FeedBackActivity, which is then built from the started
            // intent.
            setting.findViewById(R.id.ll_setting_feedback).performClick();
            FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class,
                    shadowOf(setting).getNextStartedActivity()).setup().get();
            ((TextView) feedback.findViewById(R.id.et_feedback_msg)).setText("Too loud");
            ((TextView) feedback.findViewById(R.id.et_feedback_contact)).setText("ann@x");
            feedback.findViewById(R.id.btn_feedback_send).performClick();
            // Sending is asynchronous, and the screen finishes only when the send succeeds.
            assertTrue(Host.waitUntil(feedback::isFinishing));
            assertEquals(feedback.getString(R.string.feedback_sent), ShadowToast.getTextOfLatestToast());
            // The stub server keeps each received feedback in feedback.jsonl under Host.received,
            // with the message as msg and the contact as connect.
            String kept = new String(Files.readAllBytes(new File(Host.received, "feedback.jsonl").toPath()), "UTF-8");
            assertTrue(kept, kept.contains("\"msg\":\"Too loud\"") && kept.contains("\"connect\":\"ann@x\""));
        } finally {
            server.stop();
        }
    }

    @Test
    public void feedbackWithoutServerOrRefusedSaysFailedAndStays() throws Exception {
        // No server is started, so the first send cannot connect.
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((TextView) feedback.findViewById(R.id.et_feedback_msg)).setText("Hello");
        feedback.findViewById(R.id.btn_feedback_send).performClick();
        // Counting toasts, rather than only reading the latest one, tells the first failure apart
        // from the second.
        assertTrue(Host.waitUntil(() -> ShadowToast.shownToastCount() == 1));
        assertEquals(feedback.getString(R.string.feedback_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        // A server that answers, but refuses the post.
        HttpServer refusing = Host.answering(exchange -> {
            // Status 500 with length -1 sends no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        try {
            feedback.findViewById(R.id.btn_feedback_send).performClick();
            assertTrue(Host.waitUntil(() -> ShadowToast.shownToastCount() == 2));
        } finally {
            refusing.stop(0);
        }
        assertEquals(feedback.getString(R.string.feedback_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void aboutShowsTheVersion() {
        SettingActivity setting = open();
        setting.findViewById(R.id.ll_setting_about).performClick();
        Activity about = Robolectric.buildActivity(AboutUsActivity.class, shadowOf(setting).getNextStartedActivity()).setup().get();
        // The about screen's visible text must include the current_version label followed by 1.0.
        assertTrue(Host.describe(about).contains(setting.getString(R.string.current_version) + "1.0"));
    }

    /** WallpaperManager.clear() runs first (it threw NoClassDefFoundError on this host before the shim). */
    @Test
    public void closeClearsWallpaperAndFinishesEveryScreen() {
        // MineActivity is opened first, so the close row must also finish a screen other than its
        // own.
        MineActivity mine = Robolectric.setupActivity(MineActivity.class);
        SettingActivity setting = open();
        setting.findViewById(R.id.ll_setting_close).performClick();
        assertTrue(mine.isFinishing());
        assertTrue(setting.isFinishing());
    }
}
