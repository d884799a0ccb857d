/*
 * Robolectric tests of DownloadNotifier. download runs against a StubServer serving a temporary
 * folder and must write the whole file while reporting rising percentages. A blank URL, an
 * existing target and a 404 answer must each produce no file and no callback. The notification
 * methods are read back from the shadow NotificationManager under id 7.
 */
package com.valdebex.tech.videoshow.util;

import android.app.*;
import android.content.*;
import android.os.Bundle;

import com.valdebex.tech.videoshow.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadNotifierTest {
    private static final String URL = "http://updates.example:13330/files/a.bin";

    @Test
    public void downloadWritesTheFileReportsProgressAndSkipsBlankUrlOrExistingFile() throws Exception {
        File dir = Files.createTempDirectory("files").toFile();
        Files.write(new File(dir, "a.bin").toPath(), new byte[10000]);
        File saved = new File(dir, "saved.bin");
        // This file already exists and is empty; if it is still 0 bytes at the end, download wrote
        // nothing to it.
        File existing = File.createTempFile("old", ".apk");
        // These are copy-on-write lists because download callbacks may add to them while the test
        // thread reads them.
        List<Integer> progress = new CopyOnWriteArrayList<>(), none = new CopyOnWriteArrayList<>();
        StubServer server = Host.startServer(Host.data("{}"), dir);
        try {
            DownloadNotifier.download(" ", new File(dir, "blank").getPath(), none::add);
            DownloadNotifier.download(URL, existing.getPath(), none::add);
            File missing = new File(dir, "missing.bin"); // the server answers 404: no file, so a later try fetches it
            DownloadNotifier.download(URL.replace("a.bin", "missing.bin"), missing.getPath(), none::add);
            DownloadNotifier.download(URL, saved.getPath(), progress::add);
            // Polls until both the final 100 and the full 10000 bytes appear, so the transfer time
            // does not matter.
            assertTrue(Host.waitUntil(() -> progress.contains(100) && saved.length() == 10000));
            // A first report below 100 proves that intermediate progress is sent, not only the
            // finish.
            assertTrue(progress.get(0) < 100);
            // Gives any background work of the three skipped calls time to show before the test
            // asserts that it did nothing.
            Thread.sleep(200);
            assertEquals(0, existing.length());
            assertFalse(missing.exists());
            assertTrue(none.isEmpty());
        } finally {
            server.stop();
        }
    }

    @Test
    public void progressTextUsesMbKbOrBareNumbersAndNoFileInstallsNothing() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification must exist under id 7 before updateProgress and notifyFinished change
        // it.
        DownloadNotifier.showNotification(context, "Update", "Starting", 7);
        // 5242880 bytes is 5.0 MB, and 40% of it is 2097152 bytes, shown as 2.0 MB.
        DownloadNotifier.updateProgress("Update", 40, 5242880, 7);
        assertEquals("40% | Update 2.0/5.0 MB", text(manager));
        // 2048 bytes is under a megabyte, so the unit is Kb: 2.0 in all, and half of that is 1.0.
        DownloadNotifier.updateProgress("Update", 50, 2048, 7);
        assertEquals("50% | Update 1.0/2.0 Kb", text(manager));
        // Below 1024 bytes the counts stay bare numbers with no unit.
        DownloadNotifier.updateProgress("Update", 50, 1000, 7);
        assertEquals("50% | Update 500/1000", text(manager));
        // Keeps the last title, replaces the text with Finished. and swaps the small icon for the
        // done icon.
        DownloadNotifier.notifyFinished(7);
        assertEquals("50% | Update Finished.", text(manager));
        assertEquals(android.R.drawable.stat_sys_download_done, shadowOf(manager).getNotification(7).getSmallIcon().getResId());
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        DownloadNotifier.installApk(activity, "/nonexistent/update.apk");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static String text(NotificationManager manager) {
        Bundle extras = shadowOf(manager).getNotification(7).extras;
        return extras.get(Notification.EXTRA_TITLE) + " " + extras.get(Notification.EXTRA_TEXT);
    }
}
