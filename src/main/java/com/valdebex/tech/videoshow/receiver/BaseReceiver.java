/*
 * Hands every received action to e.a, and runs NetworkChecker.checkNetwork with the receiving
 * context only for the platform's connectivity-change broadcast.
 */
package com.valdebex.tech.videoshow.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.a.a.e;
import com.valdebex.tech.videoshow.network.NetworkChecker;

public class BaseReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        e.a("" + action);
        // All other actions stop after the e.a call.
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            NetworkChecker.checkNetwork(context);
        }
    }
}
