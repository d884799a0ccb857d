/*
 * Turns incoming data messages of type "googleplay" into a custom notification that promotes an
 * app by its package name. onMessageReceived builds the message's string data map from its raw
 * bundle when it has none yet, then moves image loading and notification building onto a new
 * thread. The posted notification sends click and dismiss broadcasts to
 * NotificationBroadcastReceiver, and an analytics event carrying the package name follows.
 * Messages with no "type", another type, or an image URL that isNotBlank rejects produce no
 * notification.
 */
package com.valdebex.tech.videoshow.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.util.ArrayMap;
import android.widget.RemoteViews;

import com.bumptech.glide.g_2;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.valdebex.tech.videoshow.R;
import com.valdebex.tech.videoshow.receiver.NotificationBroadcastReceiver;
import com.valdebex.tech.videoshow.util.AnalyticsHelper;
import com.valdebex.tech.videoshow.util.StringUtil;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Looked up on the first message and reused for every later one.
     */
    private NotificationManager notificationManager;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        if (notificationManager == null)
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Build the data map from the raw bundle, skipping reserved keys
        if (remoteMessage.b == null) {
            // Built only while remoteMessage.b is null, so the bundle is scanned once per message
            // object and later reads reuse the map.
            ArrayMap dataMap = new ArrayMap();
            for (String key : remoteMessage.a.keySet()) {
                Object obj = remoteMessage.a.get(key);
                if (obj instanceof String) {
                    String str = (String) obj;
                    // Only String values are kept, and keys starting with "google." or "gcm." plus
                    // "from", "message_type" and "collapse_key" are dropped; for example, a bundle
                    // {from=x, gcm.n.e=1, type=googleplay} yields {type=googleplay}.
                    if (!(key.startsWith("google.") || key.startsWith("gcm.") || key.equals("from") || key.equals("message_type") || key.equals("collapse_key"))) {
                        dataMap.put(key, str);
                    }
                }
            }
            remoteMessage.b = dataMap;
        }
        Map<String, String> data = remoteMessage.b;
        if (data.size() > 0 && data.containsKey("type")) {
            // Any type other than "googleplay" is ignored without a notification.
            if (data.get("type").equals("googleplay")) {
                final String imageUrl = data.get("image_url");
                final String packageName = data.get("package_name");
                final String title = data.get("title");
                final String desc = data.get("desc");
                // The four values are held in final locals so the anonymous Runnable can read
                // them; the image fetch and notification work run on this new thread rather than
                // on the thread that delivered the message.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // When image_url fails this check, nothing is posted and no analytics
                            // event is logged.
                            if (StringUtil.isNotBlank(imageUrl)) {
                                Bitmap image = g_2.b(getApplicationContext()).a(imageUrl).e().f().get();

                                try {
                                    Intent clickIntent = new Intent(MyFirebaseMessagingService.this, NotificationBroadcastReceiver.class);
                                    clickIntent.setAction("notification_clicked");
                                    clickIntent.putExtra("packageName", packageName);
                                    // Click and delete intents share request code 65538 but carry
                                    // different actions, so they resolve to two separate
                                    // PendingIntents; FLAG_UPDATE_CURRENT puts the latest
                                    // packageName into an existing one and FLAG_ONE_SHOT lets each
                                    // fire only once.
                                    PendingIntent clickPendingIntent = PendingIntent.getBroadcast(MyFirebaseMessagingService.this, 65538, clickIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

                                    Intent deleteIntent = new Intent(MyFirebaseMessagingService.this, NotificationBroadcastReceiver.class);
                                    deleteIntent.setAction("notification_cancelled");
                                    deleteIntent.putExtra("packageName", packageName);
                                    PendingIntent deletePendingIntent = PendingIntent.getBroadcast(MyFirebaseMessagingService.this, 65538, deleteIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

                                    // The same RemoteViews serves as both the collapsed and the
                                    // expanded layout, so both views show the image, title and
                                    // description.
                                    RemoteViews bigView = new RemoteViews(getPackageName(), R.layout.app_update_notification);
                                    bigView.setImageViewBitmap(R.id.iv_notification, image);
                                    bigView.setTextViewText(R.id.tv_title, title);
                                    bigView.setTextViewText(R.id.tv_description, desc);

                                    String url = "market://details?id=" + packageName;
                                    Uri uri = Uri.parse(url);

                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    intent.putExtra("packageName", packageName);
                                    PendingIntent pendingIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this, 4098, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                                    NotificationCompat.Builder builder = new NotificationCompat.Builder(MyFirebaseMessagingService.this);
                                    builder.setContentIntent(pendingIntent);
                                    builder.setSmallIcon(R.drawable.iconsmall);
                                    builder.setPriority(Notification.PRIORITY_MAX);
                                    builder.setCustomContentView(bigView);
                                    builder.setCustomBigContentView(bigView);
                                    builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);

                                    builder.setContentIntent(clickPendingIntent);
                                    builder.setDeleteIntent(deletePendingIntent);
                                    builder.setAutoCancel(true);

                                    Notification notification = builder.build();
                                    // Notification ID 4098 is fixed, so a newer promotion replaces
                                    // one that is still showing instead of stacking beside it.
                                    notificationManager.notify(4098, notification);
                                    AnalyticsHelper.getInstance(getApplicationContext());
                                    AnalyticsHelper.logStringEvent("", "", packageName);
                                } catch (Exception ex) {
                                }
                            }
                        } catch (Exception ex) {
                        }
                    }
                }).start();
            }
        }
    }
}
