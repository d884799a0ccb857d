/*
 * Broadcasts the update notification's "notification_clicked" and "notification_cancelled" actions
 * straight to NotificationBroadcastReceiver, with the target package in the "packageName" extra. A
 * click must open that package's Play page, in the store app when it is installed and in any
 * viewer otherwise, and log the package. A cancel only logs. An intent missing either the action
 * or the package must do nothing at all. FirebaseAnalytics.LOGGED is static, so it is cleared
 * before each test to keep counts per test.
 */
package com.valdebex.tech.videoshow.receiver;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The update notification's click and delete, broadcast to the receiver the manifest registers. */
@RunWith(RobolectricTestRunner.class)
public class NotificationBroadcastReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void clearLog() {
        // LOGGED outlives a single test, so without this the index 0 and size checks would see
        // earlier tests' events.
        FirebaseAnalytics.LOGGED.clear();
    }

    /**
     * A null action leaves the intent without one, which is how the test reaches the
     * missing-action case.
     */
    private void broadcast(String action, String packageName) {
        Intent intent = new Intent();
        if (action != null) intent.setAction(action);
        // Set explicitly on the receiver class, so delivery does not depend on an intent filter
        // matching a possibly missing action.
        app.sendBroadcast(intent.setClass(app, NotificationBroadcastReceiver.class).putExtra("packageName", packageName));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void clickOpensStoreAppOnPackagePage() {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.applicationInfo = new ApplicationInfo();
        store.applicationInfo.packageName = store.packageName;
        // Installing a package named com.android.vending is what makes the receiver pin the store
        // app on the view intent.
        shadowOf(app.getPackageManager()).installPackage(store);

        broadcast("notification_clicked", "com.example.game");

        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.game", page.getDataString());
        assertEquals("com.android.vending", page.getPackage());
        // The analytics event keeps the clicked package under the empty-string parameter key.
        assertEquals("com.example.game", FirebaseAnalytics.LOGGED.get(0).params.getString(""));
    }

    @Test
    public void withoutStoreAppClickOpensBrowserPage() {
        broadcast("notification_clicked", "com.example.game");
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.game", page.getDataString());
        assertNull(page.getPackage());
        // The page is started from a receiver, not an activity, so NEW_TASK must be set; the mask
        // checks that bit alone and ignores any other flags.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, page.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void cancelOnlyLogsAndMissingActionOrPackageDoesNothing() {
        broadcast("notification_cancelled", "com.example.game");
        assertNull(shadowOf(app).getNextStartedActivity());
        // One event from the cancel and no activity.
        assertEquals(1, FirebaseAnalytics.LOGGED.size());

        broadcast(null, "com.example.game");
        broadcast("notification_clicked", null);
        assertNull(shadowOf(app).getNextStartedActivity());
        // Both incomplete intents leave the count at 1 and start nothing, so the receiver drops
        // them before logging.
        assertEquals(1, FirebaseAnalytics.LOGGED.size());
    }
}
