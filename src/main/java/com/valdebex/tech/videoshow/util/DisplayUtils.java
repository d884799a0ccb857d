package com.valdebex.tech.videoshow.util;

import android.content.Context;

public final class DisplayUtils {
    /**
     * Get dp value of 5px
     *
     * @param context the Context
     * @return the dp value of 5px
     */
    public static int getDpOfFivePixels(Context context) {
        // Float division, then +0.5 to round. For example, density 2.0 gives 5/2 + 0.5 = 3.0,
        // which becomes 3.
        return (int) (5 / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
