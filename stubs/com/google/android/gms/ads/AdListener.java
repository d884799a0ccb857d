// Stand-in for the Google Mobile Ads SDK's AdListener: the banner's callbacks; each does nothing
// unless the app overrides it.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
        // no default action
    }

    public void onAdFailedToLoad(int errorCode) {
        // no default action
    }

    public void onAdLeftApplication() {
        // no default action
    }

    public void onAdOpened() {
        // no default action
    }

    public void onAdLoaded() {
        // no default action
    }
}
