// Stand-in for Firebase Instance ID. There is no id service behind it: a token is a random UUID made
// locally and kept in memory (d), renewed on b(); topic operations given to a(String) are kept in
// memory (topicOperations). c tells the app's version, read from the context that
// FirebaseInstanceIdService hands over when it is created.
package com.google.firebase.iid;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public final class FirebaseInstanceId {

    /** The app's identity as the id service sees it. */
    public static final class AppInfo {
        Context context;

        /** The app's version code, or null when the package can't be read. */
        public String b() {
            try {
                return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }
    }

    private static FirebaseInstanceId instance;

    public final AppInfo c = new AppInfo();
    public final List<String> topicOperations = Collections.synchronizedList(new ArrayList<String>());
    private z token;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /** The stored token, or null when none was made yet. */
    public synchronized z d() {
        return token;
    }

    /** Makes a new token for the current app version. */
    public synchronized void b() {
        token = new z(UUID.randomUUID().toString(), c.b());
    }

    /** Queues a topic operation for the push service. */
    public void a(String topicOperation) {
        topicOperations.add(topicOperation);
    }
}
