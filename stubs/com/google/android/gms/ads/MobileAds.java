// Stand-in for the Google Mobile Ads SDK's MobileAds: keeps the app id it was started with; there is
// no ad network behind it.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    /** The app id of the last initialize call. */
    public static String appId;

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
        appId = applicationId;
    }
}
