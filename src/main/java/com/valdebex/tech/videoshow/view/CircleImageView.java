/*
 * Clips its drawing to a circle and lets ImageView draw the image inside it.
 */
package com.valdebex.tech.videoshow.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose image shows only inside the largest circle centred in the view.
 */
public class CircleImageView extends ImageView {

    private final Path circle = new Path();

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn clipped to the circle, so what lies outside it stays transparent.
        circle.reset();
        // The radius is half the shorter side, so a 200 × 100 view gets a circle of radius 50
        // centred at (100, 50). The Path is reused to avoid allocating in onDraw.
        circle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // Saving and restoring around the clip keeps it from affecting drawing that happens after
        // onDraw.
        int saved = canvas.save();
        canvas.clipPath(circle);
        super.onDraw(canvas);
        canvas.restoreToCount(saved);
    }
}
