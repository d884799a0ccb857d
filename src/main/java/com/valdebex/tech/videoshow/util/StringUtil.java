/*
 * Null-safe blank checks that scan characters one by one.
 */
package com.valdebex.tech.videoshow.util;

/** String checks. */
public final class StringUtil {

    /** True for null, "" and text of whitespace only. */
    public static boolean isBlank(String str) {
        if (str == null) {
            return true;
        }
        for (int i = 0; i < str.length(); i++) {
            // Character.isWhitespace does not count a no-break space, so text made only of
            // no-break spaces is not blank.
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }
}
