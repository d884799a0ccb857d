/*
 * Converts dp and sp values to rounded pixel counts, using system display metrics read once when
 * the class loads.
 */
package com.valdebex.tech.videoshow.praiseview;

import android.content.res.Resources;

public final class DensityUtils {

    private static float density = Resources.getSystem().getDisplayMetrics().density;
    private static float scaledDensity = Resources.getSystem().getDisplayMetrics().scaledDensity;

    public static int dpToPx(float dp) {
        // Adding 0.5 before truncating rounds to nearest: 3 dp at density 2.625 gives 8.375, so 8.
        return (int) (density * dp + 0.5f);
    }

    public static int spToPx(float sp) {
        return (int) (scaledDensity * sp + 0.5f);
    }
}
