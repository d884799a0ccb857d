// Stand-in for Firebase Instance ID's service. On creation it hands the app context to
// FirebaseInstanceId; the host asks for a token refresh by starting it with an INSTANCE_ID_EVENT
// Intent (the action the app's manifest registers), which calls onTokenRefresh.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    public static final String ACTION_INSTANCE_ID_EVENT = "com.google.firebase.INSTANCE_ID_EVENT";

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseInstanceId.getInstance().c.context = getApplicationContext();
    }

    public void onTokenRefresh() {
        // no default action
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_INSTANCE_ID_EVENT.equals(intent.getAction())) {
            onTokenRefresh();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound.
        return null;
    }
}
