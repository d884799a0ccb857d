/*
 * Static helpers that format numbers for display or test strings for emptiness.
 */
package com.valdebex.tech.videoshow.util;

import android.content.Context;

/** Turns counts and sizes into what is shown. */
public final class CountFormatter {

    /** True for null and "". */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /** The count in the digits of the device's locale; one character per digit. */
    public static String format(Context context, int count) {
        // %d without flags adds no grouping separators, so 12345 stays five digits, written in the
        // locale's own digit characters.
        return String.format(context.getResources().getConfiguration().locale, "%d", count);
    }

    /** Bytes in the given unit, e.g. 1572864 bytes in MB gives 1.5. */
    public static double format(long bytes, SizeUnit.Kind unit) {
        // The cast comes before the division, so the fraction is kept: 1572864 / 1048576 gives
        // 1.5, not 1.
        return (double) bytes / unit.bytes;
    }
}
