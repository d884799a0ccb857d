/*
 * Wraps private SharedPreferences files named by the caller, reading values as plain Objects and
 * writing them with the typed put that matches the value.
 */
package com.valdebex.tech.videoshow.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Reads and writes values of the app's SharedPreferences files. */
public final class PreferenceHelper {

    /**
     * Returns the value stored under key, as it was stored, or defaultValue when the key holds
     * nothing.
     */
    public static Object getPreference(Context context, String file, String key, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        // getAll returns each value with the type it was stored with, so callers cast the result,
        // and a default of another type is never converted.
        Object value = sp.getAll().get(key);
        return value != null ? value : defaultValue;
    }

    /** Stores value under key with the type of the value: Boolean, Integer, Long, Float or String. */
    public static void putPreference(Context context, String file, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Every other value is cast to String, so a Double, for example, throws
            // ClassCastException before anything is written.
            editor.putString(key, (String) value);
        }
        // apply updates the in-memory values at once, so getPreference sees them right away, and
        // writes the file to disk in the background.
        editor.apply();
    }
}
