/*
 * Subscribes the app to the fixed messaging topic "VideoShow" when the service is created, and
 * reacts to instance ID token refreshes. On refresh it calls firebaseInstanceId.b() when d()
 * returns null or when storedToken.b(...) is true for the value from c.b().
 */
package com.valdebex.tech.videoshow.service;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.iid.z;
import com.google.firebase.messaging.FirebaseMessaging;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onCreate() {
        super.onCreate();
        // Subscribe to the app topic after validating its name
        FirebaseMessaging messaging = FirebaseMessaging.getInstance();
        String topic = "VideoShow";
        // A "/topics/" prefix would be cut off by skipping its 8 characters; the literal above has
        // no prefix, so it passes through unchanged.
        if (topic.startsWith("/topics/")) {
            topic = topic.substring(8);
        }
        // A name the FirebaseMessaging.a matcher rejects ends onCreate with
        // IllegalArgumentException before the subscribe call below.
        if (topic == null || !FirebaseMessaging.a.matcher(topic).matches()) {
            throw new IllegalArgumentException("Invalid topic name: " + topic + " does not match the allowed format ");
        }
        messaging.b.a("" + topic);
    }

    @Override
    public final void onTokenRefresh() {
        FirebaseInstanceId firebaseInstanceId = FirebaseInstanceId.getInstance();
        z storedToken = firebaseInstanceId.d();
        if (storedToken == null || storedToken.b(firebaseInstanceId.c.b())) {
            firebaseInstanceId.b();
        }
    }
}
