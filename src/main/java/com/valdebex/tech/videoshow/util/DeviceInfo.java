/*
 * Collects device identifiers, the locale country and the network state for the server, and checks
 * for or launches other installed apps through the PackageManager.
 */
package com.valdebex.tech.videoshow.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.net.NetworkInterface;
import java.util.Collections;

/** What the app tells the server about the device, and the other installed apps. */
public final class DeviceInfo {

    public static String getAndroidId(Context context) {
        // Read from the secure settings through the content resolver on every call.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Hardware address of the wlan0 interface as "aa:bb:cc:dd:ee:ff", or "" when there is none or
     * it can't be read.
     */
    public static String getMacAddress() {
        try {
            // A failure while listing interfaces is caught below and gives "".
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only the first interface named wlan0, in any letter case, is used; all other
                // interfaces are skipped.
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Each byte becomes two lowercase hex digits, and a negative byte counts as
                    // unsigned: -85 becomes "ab".
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            com.a.a.e.a(e, "getMacAddress#ERR: " + e.getMessage());
        }
        return "";
    }

    /** The country of the device's locale, e.g. "US". */
    public static String getLocale(Context context) {
        // Locales with no country give "".
        return context.getResources().getConfiguration().locale.getCountry();
    }

    /** 1 Wi-Fi, 0 mobile, -1 unknown or no connection. */
    public static int getNetworkState(Context context) {
        return NetworkUtils.getNetworkType(context);
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package isn't installed, which becomes
     * false.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens the app's launcher screen; does nothing when the app has none. */
    public static void launchApp(Context context, String packageName) {
        // getLaunchIntentForPackage returns null for a package that is not installed or has no
        // launcher activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            context.startActivity(intent);
        }
    }
}
