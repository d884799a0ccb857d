// Stand-in for the Google Mobile Ads SDK's banner view. It is a real view that can sit in a layout,
// but there is no ad network behind it: every load reports "no fill" to the listener on the main
// looper, so the banner stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {
        adSize = size;
    }

    public void setAdUnitId(String id) {
        adUnitId = id;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /** The listener is read when the answer arrives, so one set right after loadAd gets it. */
    public void loadAd(AdRequest request) {
        // Size and unit id are never checked; the SDK throws IllegalStateException when either is
        // unset at loadAd.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
