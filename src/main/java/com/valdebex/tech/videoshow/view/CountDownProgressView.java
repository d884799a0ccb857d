/*
 * The countdown starts only when a caller posts countDownTask, since the view never posts it
 * first. Each run lowers stepsLeft, redraws the ring from it and reports the value to the
 * listener. reset cancels any pending run and restores the full count.
 */
package com.valdebex.tech.videoshow.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The welcome screen's skip control: its text in a ring that empties over three seconds. Each run
 * of countDownTask takes one of the 100 steps, tells the listener the steps left (0 at the end)
 * and posts itself again until none are left; reset() stops it and fills the ring.
 */
public class CountDownProgressView extends TextView {

    private static final int STEPS = 100;
    /**
     * 3000 ms over 100 steps posts a run every 30 ms.
     */
    private static final long DURATION = 3000;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private int stepsLeft = STEPS;
    private OnCountDownListener listener;

    public final Runnable countDownTask = new Runnable() {
        @Override
        public void run() {
            // The first run takes the count from 100 to 99, and the listener sees 99.
            stepsLeft--;
            invalidate();
            if (listener != null) {
                listener.onCountDown(stepsLeft);
            }
            // At 0 no further run is posted, so the listener gets 0 exactly once.
            if (stepsLeft > 0) {
                postDelayed(this, DURATION / STEPS);
            }
        }
    };

    public CountDownProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The ring's stroke is 2 density-independent pixels wide.
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
    }

    public void reset() {
        // Cancels a pending run, so a countdown in progress stops before the count is restored.
        removeCallbacks(countDownTask);
        stepsLeft = STEPS;
        invalidate();
    }

    public void setProgressListener(OnCountDownListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by half the stroke keeps the ring's line from being cut off at the view's
        // edges.
        float inset = paint.getStrokeWidth() / 2;
        ring.set(inset, inset, getWidth() - inset, getHeight() - inset);
        paint.setStyle(Paint.Style.FILL);
        // A translucent dark disc behind the ring and text.
        paint.setColor(0x66000000);
        canvas.drawOval(ring, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        // The arc starts at 12 o'clock (-90 degrees) and sweeps in proportion to the steps left:
        // 75 steps give 270 degrees.
        canvas.drawArc(ring, -90, 360f * stepsLeft / STEPS, false, paint);
        // The text is drawn last, so it sits on top of the disc and the ring.
        super.onDraw(canvas);
    }

    public interface OnCountDownListener {
        void onCountDown(int time);
    }
}
