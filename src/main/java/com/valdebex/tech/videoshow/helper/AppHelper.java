/*
 * Holds the app's shared objects behind static getters. getContext forwards to AppApplication.
 * getHttpClient builds one OkHttpClient on its first call and returns that same client afterwards.
 * getNotificationManager looks the system service up again on each call.
 */
package com.valdebex.tech.videoshow.helper;

import android.app.NotificationManager;
import android.content.Context;

import com.valdebex.tech.videoshow.AppApplication;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;

import okhttp3.Dns;
import okhttp3.OkHttpClient;

/**
 * App-wide shared objects: the application context, the one OkHttpClient and the notification
 * manager.
 */
public final class AppHelper {

    /**
     * Null until the first getHttpClient call; only written inside that synchronized method, so
     * concurrent first calls still build a single client.
     */
    private static OkHttpClient httpClient;

    private AppHelper() {
    }

    public static Context getContext() {
        return AppApplication.getContext();
    }

    /**
     * The shared client. When the system property "videoshow.host" is set, every host name
     * resolves to that address (points the app's servers at another machine).
     */
    public static synchronized OkHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder().dns(new Dns() {
                @Override
                public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                    // Read on every lookup rather than when the client is built, so setting or
                    // clearing the property later changes where later lookups go.
                    String host = System.getProperty("videoshow.host");
                    if (host == null || host.isEmpty()) {
                        return Dns.SYSTEM.lookup(hostname);
                    }
                    // The requested hostname is ignored here: every lookup returns the one address
                    // the property names, and getByName throws UnknownHostException when that
                    // value can't be resolved.
                    return Collections.singletonList(InetAddress.getByName(host));
                }
            }).build();
        }
        return httpClient;
    }

    public static NotificationManager getNotificationManager() {
        return (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
