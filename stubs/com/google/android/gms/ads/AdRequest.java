// Stand-in for the Google Mobile Ads SDK's AdRequest: the (empty) request a banner loads, and the
// failure codes handed to AdListener.onAdFailedToLoad.
package com.google.android.gms.ads;

public final class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
