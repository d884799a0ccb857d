/*
 * Draws one filled shape per frame, picked by the shape index. A Runnable advances the index,
 * invalidates and posts itself again, so the cycle runs from attach until detach removes the
 * pending callback. The same index picks the color, so each shape always has the same color.
 */
package com.valdebex.tech.videoshow.dialog.dialogShapeLoadingView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The loading animation of ShapeLoadingDialog: a shape that turns from circle to square to
 * triangle and round again, every 400 ms while the view is attached. 40dp when wrapped.
 */
public class RxShapeLoadingView extends View {

    /**
     * The array's length is the number of steps in the cycle: 0 is the circle, 1 the square, and
     * every other index falls into the triangle branch.
     */
    private static final int[] COLORS = {0xFFE84E40, 0xFF5677FC, 0xFF0F9D58};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path triangle = new Path();
    /**
     * Stays within 0..2, because only nextShape changes it, modulo the array length.
     */
    private int shape;

    private final Runnable nextShape = new Runnable() {
        @Override
        public void run() {
            shape = (shape + 1) % COLORS.length;
            invalidate();
            // Posting itself again keeps the loop going; removeCallbacks on detach is its only
            // stop.
            postDelayed(this, 400);
        }
    };

    public RxShapeLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 40dp in pixels, e.g. 120 px at density 3.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        // resolveSize uses an exact spec as given, caps the 40dp at an AT_MOST limit, and keeps
        // 40dp when the spec is unspecified.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach starts one chain and each detach removes it, so chains don't pile up; the
        // shape index is not reset on reattach.
        postDelayed(nextShape, 400);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(nextShape);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Half the shorter side, so every shape fits a centred square; a 120×80 view gives r = 40.
        float r = Math.min(cx, cy);
        paint.setColor(COLORS[shape]);
        if (shape == 0) {
            canvas.drawCircle(cx, cy, r, paint);
        } else if (shape == 1) {
            canvas.drawRect(cx - r, cy - r, cx + r, cy + r, paint);
        } else {
            triangle.reset();
            // Apex at the top centre, base along the square's bottom edge.
            triangle.moveTo(cx, cy - r);
            triangle.lineTo(cx + r, cy + r);
            triangle.lineTo(cx - r, cy + r);
            triangle.close();
            canvas.drawPath(triangle, paint);
        }
    }
}
