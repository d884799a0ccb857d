/*
 * Drives BgmPopup by clicks against a stub HTTP server for online songs and a fake media-store
 * provider for the device's songs, idling the main looper after each step. A pick that needs a
 * download leaves a started-service intent, which the test runs through DownLoadService itself.
 * Selections are recorded in the order they are reported, with null for nothing chosen. The popup
 * is subscribed to the default EventBus, so each new popup unregisters the old one.
 */
package com.garvotec.videoeditor.widget;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvotec.videoeditor.R;
import com.garvotec.videoeditor.bean.Song;
import com.garvotec.videoeditor.service.DownLoadService;
import com.valdebex.tech.videoshow.Host;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The music popup: the device's songs, online songs downloaded from this machine and recorded, delete, confirm. */
@RunWith(RobolectricTestRunner.class)
public class BgmPopupTest {
    static {
        // BgmConfig reads the setting once, when it loads (here, or in AudioMixerTest if that runs first).
        System.setProperty("videoeditor.bgm.host", "localhost");
    }

    /** The device's media store: audio rows of the mime types asked for. */
    public static class Media extends ContentProvider {
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String where, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }

        /**
         * The selection arguments are used as the list of wanted mime types. Each row fills the 8
         * requested columns, with the mime type at index 5 and the path at index 7.
         */
        public Cursor query(Uri uri, String[] columns, String selection, String[] mimes, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            for (String[] row : new String[][]{{"1", "a.mp3", "", "1", "Ann", "audio/mpeg", "9", "/m/a.mp3"},
                    {"2", "b.wma", "", "2", "Bob", "audio/x-ms-wma", "9", "/m/b.wma"}, {"3", "c.ogg", "", "3", "Cy", "audio/ogg", "9", "/m/c.ogg"}}) {
                // c.ogg is returned only when audio/ogg is asked for; the local page later shows
                // it is not.
                if (Arrays.asList(mimes).contains(row[5])) {
                    cursor.addRow(row);
                }
            }
            return cursor;
        }
    }

    BgmPopup popup;
    final List<Song> reported = new ArrayList<>();

    /** A new popup on its online page. */
    void open() {
        if (popup != null) {
            EventBus.getDefault().unregister(popup);
        }
        // A fresh activity for every popup, so nothing on screen carries over from the previous
        // one.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        popup = new BgmPopup(activity);
        popup.selectionListener = reported::add;
        // Idling after showing lets the content lay out before it is clicked.
        popup.popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        click(R.id.ll_online);
    }

    View view(int id) {
        return popup.popupWindow.getContentView().findViewById(id);
    }

    void click(int id) {
        view(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The listed song's item; null when not listed. */
    static View item(View view, String name) {
        // A TextView whose text matches exactly yields its parent as the item. The search is
        // depth-first and stops at the first match.
        View found = view instanceof TextView && ((TextView) view).getText().toString().equals(name) ? (View) view.getParent() : null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = item(((ViewGroup) view).getChildAt(i), name);
        }
        return found;
    }

    /** Picks the song; returns the download it started, or null. */
    DownLoadService pick(String name) {
        item(view(R.id.vp_content), name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the next started-service intent from the queue; null means the pick started no
        // download.
        android.content.Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Builds the IntentService from that intent and starts it, so the download runs under the
        // test's control.
        return start == null ? null : Robolectric.buildIntentService(DownLoadService.class, start).create().startCommand(0, 1).get();
    }

    String state(String name) {
        return ((TextView) item(view(R.id.vp_content), name).findViewById(R.id.tv_song_state)).getText().toString();
    }

    @Test
    public void songsAreListedChosenDownloadedRecordedDeletedAndConfirmed() throws Exception {
        // The reference bytes the downloaded file must match.
        byte[] song = Files.readAllBytes(new File("stubs/server/files/song01.mp3").toPath());
        StubServer server = Host.startServer(Host.data("{}"));
        // Registers the fake under the media store's authority, so the popup's device-song queries
        // reach Media.
        Robolectric.setupContentProvider(Media.class, "media");
        try {
            open();
            assertEquals(2, ((ViewGroup) view(R.id.ll_dot_container)).getChildCount()); // 8 songs
            assertEquals("Download", state("Morning Light"));
            DownLoadService download = pick("Morning Light");
            // Polls until two reports arrive: one when the song is picked and one when the
            // download ends.
            assertTrue(Host.waitUntil(() -> reported.size() == 2));
            assertNull(reported.get(0)); // nothing playable until the download finishes
            Song got = reported.get(1);
            // Once downloaded, the item's state no longer reads Download.
            assertEquals("Studio Band", state("Morning Light"));
            assertTrue(got.progress >= 95); // the progress events reached the list
            assertArrayEquals(song, Files.readAllBytes(new File(got.path).toPath()));

            click(R.id.iv_back);
            // The local page has only two playable songs, which fit on one dot.
            click(R.id.ll_local);
            assertEquals(1, ((ViewGroup) view(R.id.ll_dot_container)).getChildCount());
            assertNull(item(view(R.id.vp_content), "c.ogg"));
            // A local song starts no download and its path is reported at once.
            assertNull(pick("b.wma"));
            assertEquals("/m/b.wma", reported.get(2).path);
            assertEquals("b.wma Bob", ((TextView) view(R.id.tv_song)).getText() + " " + ((TextView) view(R.id.tv_author)).getText());
            assertEquals(View.VISIBLE, view(R.id.rl_volume_container).getVisibility());
            // Delete reports null and hides the volume controls.
            click(R.id.iv_delete);
            assertNull(reported.get(3));
            assertEquals(View.INVISIBLE, view(R.id.rl_volume_container).getVisibility());
            click(R.id.iv_confirm);
            assertFalse(popup.popupWindow.isShowing());

            open(); // the recorded download is chosen at once
            assertNull(pick("Morning Light"));
            assertEquals(got.path, reported.get(4).path);
            // Removing the file makes the next pick fetch the song again.
            assertTrue(new File(got.path).delete());
            open(); // its file gone, it is fetched again; deleted before that ends, the finished song is chosen and shown
            // Clicked without idling, so delete runs before the download service is started.
            item(view(R.id.vp_content), "Morning Light").performClick();
            click(R.id.iv_delete);
            Robolectric.buildIntentService(DownLoadService.class, shadowOf(RuntimeEnvironment.getApplication())
                    .getNextStartedService()).create().startCommand(0, 1);
            // Even though delete came first, the finished download is chosen and its name shown.
            assertTrue(Host.waitUntil(() -> "Morning Light".equals(((TextView) view(R.id.tv_song)).getText().toString())));
        } finally {
            // Stops the server and unsubscribes the last popup so later tests get no stray events.
            server.stop();
            EventBus.getDefault().unregister(popup);
        }
    }
}
