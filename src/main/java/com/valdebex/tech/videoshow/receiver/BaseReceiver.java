package com.valdebex.tech.videoshow.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.logging.core.DebugLog;
import com.valdebex.tech.videoshow.network.NetworkChecker;

public class BaseReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        DebugLog.print((Object) ("" + action));
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            NetworkChecker.checkNetwork(context);
        }
    }
}
