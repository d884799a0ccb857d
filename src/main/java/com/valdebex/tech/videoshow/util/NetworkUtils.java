/*
 * Answers two connectivity questions from ConnectivityManager: whether an active network is
 * available, and whether Wi-Fi or mobile data is connected. Both methods log any exception and
 * then report no connection.
 */
package com.valdebex.tech.videoshow.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();

                // Only the active network is checked; having no active network counts as
                // unavailable.
                if (networkInfo != null && networkInfo.isAvailable()) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            com.a.a.e.a(e, "isNetworkAvailable#ERR: " + e.getMessage());
        }

        return false;
    }

    /**
     * check status code of the network
     *
     * @param context
     * @return 1 means wifi, 0 means MOBILE, -1 means unknown or no connections
     */
    public static int getNetworkType(Context context) {

        try {
            ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getNetworkInfo can return null for a type the device lacks. A null here throws
            // NullPointerException, which is caught below and gives -1, unless Wi-Fi is already
            // connected, in which case mobile is never read.
            NetworkInfo wifi = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // Wi-Fi is checked first, so it wins when both are connected.
            if (wifi.isConnected()) {
                // TYPE_WIFI is 1 and TYPE_MOBILE is 0, matching the documented return codes.
                return ConnectivityManager.TYPE_WIFI;
            } else if (mobile.isConnected()) {
                return ConnectivityManager.TYPE_MOBILE;
            }
        } catch (Exception e) {
            com.a.a.e.a(e, "getNetWorkState#ERR: " + e.getMessage());
        }

        return -1;
    }
}
