// Small replacement for Glide's BitmapTransformation (short name load.resource.bitmap.d): a change made to
// each loaded bitmap, given the size of its target.
package com.bumptech.glide.load.resource.bitmap;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.b.a.c_2;

public abstract class d {
    private final c_2 pool;

    /** The original took its bitmap pool from the context's loader; this pool needs no context. */
    public d(Context context) {
        this.pool = new c_2();
    }

    /** Returns the transformed bitmap, taking new bitmaps from the pool. */
    protected abstract Bitmap a(c_2 pool, Bitmap toTransform, int outWidth, int outHeight);

    /** Identifies the transformation (the original library's cache key). */
    public abstract String a();

    /** Applies the transformation for a target of outWidth x outHeight. */
    public final Bitmap b(Bitmap toTransform, int outWidth, int outHeight) {
        return a(pool, toTransform, outWidth, outHeight);
    }
}
