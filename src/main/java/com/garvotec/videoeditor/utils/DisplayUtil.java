/*
 * Scales dp by the display density and adds 0.5 before truncating: 10 dp at density 2.625 gives
 * 26.25 + 0.5 = 26.75, truncated to 26 px.
 */
package com.garvotec.videoeditor.utils;

import android.content.Context;

public final class DisplayUtil {

    private DisplayUtil() { }

    /** Converts dp to whole pixels, rounding to the nearest. */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
