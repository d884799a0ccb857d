/*
 * Logs single-parameter Firebase Analytics events after forcing event and parameter names into a
 * fixed shape and capping string values at 100 characters. A lazily built singleton holds the
 * Context and the FirebaseAnalytics instance. getInstance must run before either static log
 * method, because both read the instance field directly.
 */
package com.valdebex.tech.videoshow.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

public final class AnalyticsHelper {
    public static AnalyticsHelper instance;
    private FirebaseAnalytics firebaseAnalytics;
    private Context context;

    private AnalyticsHelper(Context context) {
        this.context = context;
    }

    /**
     * The first Context passed wins; later calls return the same object and ignore their argument.
     */
    public static AnalyticsHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsHelper(context);
        }
        return instance;
    }

    public final FirebaseAnalytics getFirebaseAnalytics() {
        // If getInstance throws, the field stays null and callers skip logging; the next call
        // tries again.
        if (firebaseAnalytics == null) {
            try {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            } catch (Exception e) {
                // ignore
            }
        }
        return firebaseAnalytics;
    }

    public static void logStringEvent(String event, String key, String value) {
        FirebaseAnalytics firebaseAnalytics = instance.getFirebaseAnalytics();
        if (firebaseAnalytics == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(sanitizeName(key), truncateValue(value));
        firebaseAnalytics.logEvent(sanitizeName(event), bundle);
    }

    public static void logLongEvent(String event, String key, long value) {
        FirebaseAnalytics firebaseAnalytics = instance.getFirebaseAnalytics();
        if (firebaseAnalytics == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putLong(sanitizeName(key), value);
        firebaseAnalytics.logEvent(sanitizeName(event), bundle);
    }

    public static String truncateValue(String value) {
        return (!TextUtils.isEmpty(value) && value.length() > 100) ? value.substring(0, 100) : value;
    }

    /**
     * Null or empty text comes back unchanged. Otherwise a leading non-letter gets a K prefix, and
     * the result is cut to 40 characters, the K included. Every character other than a letter,
     * digit or underscore then becomes '_', e.g. "2 views!" becomes "K2 views!" and then
     * "K2_views_".
     */
    public static String sanitizeName(String text) {
        if (!TextUtils.isEmpty(text)) {
            if (!Character.isLetter(text.charAt(0))) {
                text = "K" + text;
            }

            if (text.length() > 40) {
                text = text.substring(0, 40);
            }
            for (int i = 0; i < text.length(); i++) {
                char character = text.charAt(i);
                if (!Character.isLetterOrDigit(character) && (text.charAt(i) != '_')) {
                    // replace swaps every copy of that character at once, so later copies are
                    // already '_' when the loop reaches them.
                    text = text.replace(text.charAt(i), '_');
                }
            }
        }
        return text;
    }
}
