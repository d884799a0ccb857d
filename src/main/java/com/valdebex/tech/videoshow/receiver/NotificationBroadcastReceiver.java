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

        String actionIntent = intent.getAction();
        String packageName = intent.getStringExtra("packageName");

        if (TextUtils.isEmpty(actionIntent) || TextUtils.isEmpty(packageName)) {
            return;
        }

        if (actionIntent.equals("notification_clicked")) {

            String url = "https://play.google.com/store/apps/details?id=" + packageName;

            boolean flag;
            try {
                PackageManager packageManager = context.getPackageManager();
                packageManager.getApplicationInfo("com.android.vending", 0);
                flag = true;
            } catch (PackageManager.NameNotFoundException e) {
                flag = false;
            }

            try {
                Uri uri = Uri.parse(url);
                Intent appStoreIntent = new Intent(Intent.ACTION_VIEW, uri);
                appStoreIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (flag) {
                    appStoreIntent.setPackage("com.android.vending");
                }
                context.startActivity(appStoreIntent);
            } catch (Exception e) {
            }
            AnalyticsHelper.getInstance(context);
            AnalyticsHelper.logStringEvent("","",packageName);

        }

        if (actionIntent.equals("notification_cancelled")) {
            AnalyticsHelper.getInstance(context);
            AnalyticsHelper.logStringEvent("","",packageName);
        }
    }
}
