// Stand-in for Firebase Analytics: there is no analytics service behind it; every logged event is kept
// in memory (LOGGED, oldest first) where a test can read it.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FirebaseAnalytics {

    public static final class Event {
        public final String name;
        public final Bundle params;

        Event(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }

    /** Events may be logged from worker threads. */
    public static final List<Event> LOGGED = Collections.synchronizedList(new ArrayList<Event>());

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        LOGGED.add(new Event(name, params == null ? null : new Bundle(params)));
    }
}
