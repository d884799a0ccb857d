package com.valdebex.tech.videoshow.praiseview;

public final class DensityUtils {

    private static float density;
    private static float scaledDensity = -1f;

    public static int dpToPx(float dp) {
        return (int) (density * dp + 0.5f);
    }

    public static int spToPx(float sp) {
        return (int) (scaledDensity * sp + 0.5f);
    }
}
