// Small replacement for the app's logging library (short name com.a.a.e), writing to android.util.Log.
package com.a.a;

import android.util.Log;

public final class e {
    private static final String TAG = "VideoShow";

    private e() {
    }

    /** Debug line of any value. */
    public static void a(Object message) {
        Log.d(TAG, String.valueOf(message));
    }

    /** Debug line; args are formatted into the message, or appended when it has no format. */
    public static void a(String message, Object... args) {
        Log.d(TAG, format(message, args));
    }

    /** Error line with the throwable's stack trace. */
    public static void a(Throwable throwable, String message, Object... args) {
        Log.e(TAG, format(message, args), throwable);
    }

    /** Error line. */
    public static void b(String message, Object... args) {
        Log.e(TAG, format(message, args));
    }

    private static String format(String message, Object... args) {
        if (args == null || args.length == 0) {
            return message;
        }
        if (message.indexOf('%') >= 0) {
            return String.format(message, args);
        }
        StringBuilder sb = new StringBuilder(message);
        for (Object arg : args) {
            sb.append(' ').append(arg);
        }
        return sb.toString();
    }
}
