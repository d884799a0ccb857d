// Stand-in for Firebase Cloud Messaging's RemoteMessage: the Bundle the push service delivers (a) and
// its data map (b), which the receiving code fills from the Bundle on first use.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Map;

public final class RemoteMessage {
    public final Bundle a;
    public Map<String, String> b;

    public RemoteMessage(Bundle bundle) {
        a = bundle;
    }
}
