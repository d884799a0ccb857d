/*
 * Delivers push messages to MyFirebaseMessagingService through its manifest-resolved messaging
 * action, with a StubServer running for the image URL. A "googleplay" message with an image must
 * post notification 4098 and log the message's package. 4098 uses the app_update_notification
 * layout, shows the title and description, carries the downloaded image, and has click and delete
 * intents aimed at NotificationBroadcastReceiver. Posting completes off the test thread, so the
 * tests poll with Host.waitUntil before asserting.
 */
package com.valdebex.tech.videoshow.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.valdebex.tech.videoshow.Host;
import com.valdebex.tech.videoshow.R;
import com.valdebex.tech.videoshow.receiver.NotificationBroadcastReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages: a data message of type "googleplay" with an image becomes notification 4098. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    /**
     * One Application shared by intent building and the notification lookup, so the shadow sees
     * what the service posts.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    /** The push service's delivery: the message's Bundle, reserved keys included, as the extras of a MESSAGING_EVENT. */
    private static Bundle message(String type, String imageUrl) {
        // Eight keys in all: five the service reads (type, image_url, package_name, title, desc)
        // and three reserved ones that the platform adds to a real delivery.
        Bundle b = new Bundle();
        b.putString("type", type);
        b.putString("image_url", imageUrl);
        b.putString("package_name", "com.example.game");
        b.putString("title", "New game");
        b.putString("desc", "Play it now");
        b.putString("from", "/topics/VideoShow");
        b.putString("google.message_id", "0:1");
        b.putString("collapse_key", "com.valdebex.tech.videoshow");
        return b;
    }

    /** Delivers the message to the service that the manifest registers for the messaging action. */
    private void deliver(Bundle message) {
        Intent receive = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).setPackage(app.getPackageName())
                .putExtras(message);
        assertEquals(MyFirebaseMessagingService.class.getName(),
                app.getPackageManager().resolveService(receive, 0).serviceInfo.name);
        // Creation followed by one start command is how the platform hands a messaging intent to
        // the service.
        Robolectric.buildService(MyFirebaseMessagingService.class, receive).create().startCommand(0, 1);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void googleplayMessagePostsUpdateNotification() throws Exception {
        FirebaseAnalytics.LOGGED.clear();
        StubServer server = Host.startServer(Host.data("{}"));
        try {
            deliver(message("googleplay", "http://localhost:13330/files/welcome.png"));
            // Waits for both the posted notification and the analytics event, since the image
            // download and post are not finished when deliver returns.
            assertTrue(Host.waitUntil(() -> notifications.getNotification(4098) != null && !FirebaseAnalytics.LOGGED.isEmpty()));
            Bundle second = message("googleplay", "http://localhost:13330/files/welcome.png");
            second.putString("package_name", "second.pkg");
            // Same type and image but a different package; the notification id is still 4098, so
            // this one replaces the first and every later assertion sees the second message's
            // intents.
            deliver(second);
            // Two events means the second message was processed in full before the server stops.
            assertTrue(Host.waitUntil(() -> FirebaseAnalytics.LOGGED.size() == 2));
        } finally {
            server.stop();
        }
        Notification n = notifications.getNotification(4098);
        assertEquals(R.layout.app_update_notification, n.contentView.getLayoutId());
        // Inflates the RemoteViews into a throwaway parent so the text and image views can be read
        // as the system would show them.
        View shown = n.contentView.apply(app, new FrameLayout(app));
        assertEquals("New game", text(shown, R.id.tv_title));
        assertEquals("Play it now", text(shown, R.id.tv_description));
        // A non-null drawable proves the image at image_url was fetched from the running server
        // and set on the view.
        assertNotNull(((ImageView) shown.findViewById(R.id.iv_notification)).getDrawable());
        assertBroadcast(shadowOf(n.contentIntent).getSavedIntent(), "notification_clicked");
        assertBroadcast(shadowOf(n.deleteIntent).getSavedIntent(), "notification_cancelled");
        // Events keep message order: index 0 holds the first package and index 1 the second.
        assertEquals("com.example.game", FirebaseAnalytics.LOGGED.get(0).params.getString(""));
        assertEquals("second.pkg", FirebaseAnalytics.LOGGED.get(1).params.getString(""));
    }

    /** The later notification's intents carry the later message's package. */
    private static void assertBroadcast(Intent intent, String action) {
        // Only valid for the second notification's intents, since the package is fixed to
        // "second.pkg".
        assertEquals(NotificationBroadcastReceiver.class.getName(), intent.getComponent().getClassName());
        assertEquals(action, intent.getAction());
        assertEquals("second.pkg", intent.getStringExtra("packageName"));
    }

    @Test
    public void otherTypeOrNoImagePostsNothingAndReservedKeysStayOut() throws Exception {
        FirebaseAnalytics.LOGGED.clear();
        StubServer server = Host.startServer(Host.data("{}"));
        try {
            RemoteMessage other = new RemoteMessage(message("news", "http://localhost:13330/files/welcome.png"));
            // Called directly on a service set up without an intent, so no delivery path is
            // involved for this "news" message.
            Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(other);
            // Eight keys went in and three are reserved, so 5 is what must remain for this message
            // once the service has handled it.
            assertEquals(5, other.b.size());
            assertNull(other.b.get("from"));
            assertNull(other.b.get("google.message_id"));
            assertNull(other.b.get("collapse_key"));
            // Type is right but image_url is null, so this one must post and log nothing.
            deliver(message("googleplay", null));
            deliver(message("googleplay", "http://localhost:13330/files/welcome.png"));
            // Waits for the valid message's log; the sleep then leaves time for any late post from
            // the earlier two to land before counting.
            assertTrue(Host.waitUntil(() -> !FirebaseAnalytics.LOGGED.isEmpty()));
            Thread.sleep(300);
        } finally {
            server.stop();
        }
        // Exactly one event shows the "news" message and the image-less one were both dropped.
        assertEquals("only the last message posts", 1, FirebaseAnalytics.LOGGED.size());
    }
}
