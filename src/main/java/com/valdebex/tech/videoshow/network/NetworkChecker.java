/*
 * Checks network availability through NetworkUtils and shows a short toast when there is none;
 * nothing is returned for the caller to act on.
 */
package com.valdebex.tech.videoshow.network;

import android.content.Context;
import android.widget.Toast;

import com.valdebex.tech.videoshow.R;
import com.valdebex.tech.videoshow.util.NetworkUtils;

/** Tells the user when the device has lost its network. */
public final class NetworkChecker {

    public static void checkNetwork(Context context) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT).show();
        }
    }
}
