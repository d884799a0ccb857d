// Stand-in for Firebase Instance ID's service. On creation it hands the app context to
// FirebaseInstanceId; the host asks for a token refresh by starting it with a TOKEN_REFRESH Intent,
// which calls onTokenRefresh.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    public static final String ACTION_TOKEN_REFRESH = "com.google.firebase.iid.TOKEN_REFRESH";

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
        if (intent != null && ACTION_TOKEN_REFRESH.equals(intent.getAction())) {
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
