/*
 * On a notification click, opens the store page of the packageName extra, in the Play Store app if
 * it is installed; a click or a dismissal also logs an analytics event with the package name.
 */
package com.valdebex.tech.videoshow.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.valdebex.tech.videoshow.util.AnalyticsHelper;

public class NotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        String packageName = intent.getStringExtra("packageName");

        // Both the action and the extra are required; a null or empty one ends handling here.
        if (TextUtils.isEmpty(action) || TextUtils.isEmpty(packageName)) {
            return;
        }

        if (action.equals("notification_clicked")) {

            String url = "https://play.google.com/store/apps/details?id=" + packageName;

            boolean playStoreInstalled;
            try {
                PackageManager packageManager = context.getPackageManager();
                // The lookup throws NameNotFoundException when the Play Store package is absent,
                // and the intent then goes to any handler of the https URL.
                packageManager.getApplicationInfo("com.android.vending", 0);
                playStoreInstalled = true;
            } catch (PackageManager.NameNotFoundException e) {
                playStoreInstalled = false;
            }

            try {
                Uri uri = Uri.parse(url);
                Intent appStoreIntent = new Intent(Intent.ACTION_VIEW, uri);
                // A receiver's context is not an activity, so NEW_TASK is set to start one.
                appStoreIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (playStoreInstalled) {
                    appStoreIntent.setPackage("com.android.vending");
                }
                // Launch failures are caught, so the analytics call below still runs.
                context.startActivity(appStoreIntent);
            } catch (Exception e) {
            }
            AnalyticsHelper.getInstance(context);
            AnalyticsHelper.logStringEvent("","",packageName);

        }

        if (action.equals("notification_cancelled")) {
            AnalyticsHelper.getInstance(context);
            AnalyticsHelper.logStringEvent("","",packageName);
        }
    }
}
