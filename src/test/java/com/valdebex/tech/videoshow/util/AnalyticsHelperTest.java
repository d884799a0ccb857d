/*
 * Checks AnalyticsHelper's name and value rules and that its two log calls reach
 * FirebaseAnalytics. The rules the tests expect for names are these. Characters other than
 * letters, digits and underscores become underscores. A name starting with a digit or underscore
 * gets a "K" prefix. The result is cut to 40 characters, and empty and null pass through. Values
 * are cut to 100 characters. getInstance must run before the static log calls so they have an
 * analytics instance to log to.
 */
package com.valdebex.tech.videoshow.util;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Event names and values as the analytics service takes them, and the two log calls reaching it. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsHelperTest {

    private static String repeat(char c, int n) {
        // A char array starts as n '\0' characters; replacing them gives n copies of c, for
        // example repeat('v', 3) is "vvv".
        return new String(new char[n]).replace('\0', c);
    }

    @Test
    public void eventsReachAnalyticsSanitizedAndTruncated() {
        FirebaseAnalytics.LOGGED.clear();
        AnalyticsHelper.getInstance(RuntimeEnvironment.getApplication());
        // Name, parameter key and value: the name and key go through sanitizeName and the
        // 120-character value through truncateValue.
        AnalyticsHelper.logStringEvent("1st event!", "pkg name", repeat('v', 120));
        AnalyticsHelper.logLongEvent("play", "9s", 42L);

        FirebaseAnalytics.Event text = FirebaseAnalytics.LOGGED.get(0);
        // The space and '!' each become '_' and the leading digit adds "K": "1st event!" becomes
        // "K1st_event_".
        assertEquals("K1st_event_", text.name);
        assertEquals(repeat('v', 100), text.params.getString("pkg_name"));
        Bundle number = FirebaseAnalytics.LOGGED.get(1).params;
        assertEquals("play", FirebaseAnalytics.LOGGED.get(1).name);
        // "play" is already valid and stays as is; the key "9s" starts with a digit and becomes
        // "K9s".
        assertEquals(42L, number.getLong("K9s"));
    }

    @Test
    public void sanitizeNameRules() {
        assertEquals("event_name_2", AnalyticsHelper.sanitizeName("event name-2"));
        // A leading underscore also gets the "K", and '.' and '-' each become '_'.
        assertEquals("K_a__b", AnalyticsHelper.sanitizeName("_a.-b"));
        // The "K" counts toward the 40-character limit: 1 plus 39 digits, so 6 of the 45 are lost.
        assertEquals("K" + repeat('1', 39), AnalyticsHelper.sanitizeName(repeat('1', 45)));
        // The '!' would become '_' as the 41st character, so it falls off at the 40 limit.
        assertEquals(repeat('a', 40), AnalyticsHelper.sanitizeName(repeat('a', 40) + "!"));
        assertEquals("", AnalyticsHelper.sanitizeName(""));
        assertNull(AnalyticsHelper.sanitizeName(null));
    }

    @Test
    public void truncateValueKeepsShortAndEmptyValues() {
        // Exactly 100 characters is the largest value kept whole.
        assertEquals(repeat('x', 100), AnalyticsHelper.truncateValue(repeat('x', 100)));
        assertEquals("", AnalyticsHelper.truncateValue(""));
        assertNull(AnalyticsHelper.truncateValue(null));
    }
}
