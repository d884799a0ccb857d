/*
 * Sends the system's connectivity and boot broadcasts as implicit intents, so they reach the
 * receivers through the manifest's intent filters. Each send is followed by a main-looper idle so
 * onReceive has run before the assertions. A lost network must raise a toast, a present network
 * must stay silent, and boot must be logged under the "VideoShow" tag.
 */
package com.valdebex.tech.videoshow.receiver;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The system's broadcasts, sent as the system sends them to the receivers the manifest registers. */
@RunWith(RobolectricTestRunner.class)
public class BaseReceiverTest {

    /**
     * The same Application for every send and system-service lookup, so shadow settings made on it
     * apply to what the receiver sees.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        // sendBroadcast only queues delivery; without this idle the receiver would not have run
        // when the assertions read the toast or the log.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectivityLossTellsTheUser() {
        // A null active network is the loss case; the other test leaves the default network in
        // place.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void connectivityWithNetworkSaysNothing() {
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void bootIsLogged() {
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        // The log message must equal the action string itself, not just mention it.
        assertTrue(ShadowLog.getLogsForTag("VideoShow").stream().anyMatch(l -> l.msg.equals(Intent.ACTION_BOOT_COMPLETED)));
    }
}
