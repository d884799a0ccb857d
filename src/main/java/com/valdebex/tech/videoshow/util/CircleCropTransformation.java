/*
 * Crops a bitmap to its centred square and paints it as an anti-aliased circle into a square
 * ARGB_8888 bitmap whose side is the source's shorter edge; a() returns the class name.
 */
package com.valdebex.tech.videoshow.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.b.a.c_2;
import com.bumptech.glide.load.resource.bitmap.d;

public final class CircleCropTransformation extends d {
    @Override
    protected final Bitmap a(c_2 pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (toTransform == null) {
            return null;
        }
        // outWidth and outHeight are not used. For a 200x100 source, size is 100, x is 50 and y is
        // 0, so the middle 100x100 is kept.
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        int x = (toTransform.getWidth() - size) / 2;
        int y = (toTransform.getHeight() - size) / 2;
        Bitmap square = Bitmap.createBitmap(toTransform, x, y, size, size);
        // If pool.a gives null, a new bitmap of the same size and config is created.
        Bitmap result = pool.a(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        // A circle of radius size/2 centred at (radius, radius) touches all four edges of the
        // square.
        float radius = size / 2f;
        canvas.drawCircle(radius, radius, radius, paint);
        return result;
    }

    @Override
    public final String a() {
        return getClass().getName();
    }

    public CircleCropTransformation(Context context) {
        super(context);
    }
}
