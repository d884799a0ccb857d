/*
 * Passes each received action, as a string, to e.a and does no other work.
 */
package com.valdebex.tech.videoshow.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.a.a.e;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        e.a("" + action);

    }
}
