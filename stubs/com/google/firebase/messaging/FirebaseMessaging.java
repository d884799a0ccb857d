// Stand-in for Firebase Cloud Messaging's topic entry point: the topic-name pattern (a) and the
// instance id (b) that takes topic operations.
package com.google.firebase.messaging;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.regex.Pattern;

public final class FirebaseMessaging {
    /** Allowed topic names. */
    public static final Pattern a = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");

    private static FirebaseMessaging instance;

    public final FirebaseInstanceId b;

    private FirebaseMessaging(FirebaseInstanceId instanceId) {
        b = instanceId;
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging(FirebaseInstanceId.getInstance());
        }
        return instance;
    }
}
