// Small replacement for Glide's bitmap pool (short name load.b.a.c_2): it keeps no bitmaps, so every
// request gets a newly made one.
package com.bumptech.glide.load.b.a;

import android.graphics.Bitmap;

public class c_2 {
    public Bitmap a(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }
}
