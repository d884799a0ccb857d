/*
 * Both getters go through getPackageInfo for this app's own package and turn a failed lookup into
 * a default value.
 */
package com.valdebex.tech.videoshow.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** The installed app's version, from the PackageManager. */
public final class AppVersion {

    /** 0 when the package can't be read. */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // For example, an unreadable package gives 0.
        return info != null ? info.versionCode : 0;
    }

    /** "" when the package can't be read. */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A package with no versionName set also gives "".
        return info != null && info.versionName != null ? info.versionName : "";
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 ask only for the basic package fields, which include the version code and
            // name.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            com.a.a.e.a(e, "getPackageInfo#ERR: " + e.getMessage());
            // The public getters replace this null with their defaults.
            return null;
        }
    }
}
