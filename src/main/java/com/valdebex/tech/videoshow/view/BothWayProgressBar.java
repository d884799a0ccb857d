/*
 * Keeps a progress value set by the recorder and redraws on each change; onDraw turns it into two
 * mirrored bars. setProgress fires the end listener when progress first reaches MAX.
 */
package com.valdebex.tech.videoshow.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.valdebex.tech.videoshow.R;

/**
 * The recording bar: two bars grow from the left and the right edge and meet in the middle at
 * the maximum progress (250 steps, ten seconds at the recorder's 40 ms a step), which tells the
 * OnProgressEndListener once. While cancelling (setCancel(true)) the bars turn red.
 */
public class BothWayProgressBar extends View {

    private static final int MAX = 250;
    private final Paint paint = new Paint();
    private final int color;
    private int progress;
    private boolean cancel;
    private OnProgressEndListener listener;

    public BothWayProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        color = ContextCompat.getColor(context, R.color.colorAccent);
    }

    public void setProgress(int progress) {
        // True only when progress goes from below MAX to MAX or above: 249 then 250 fires, 250
        // then 251 does not, and dropping back below MAX allows another firing.
        boolean ended = progress >= MAX && this.progress < MAX;
        this.progress = progress;
        invalidate();
        // The listener runs after invalidate, on the thread that called setProgress.
        if (ended && listener != null) {
            listener.onProgressEnd();
        }
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
        invalidate();
    }

    public void setOnProgressEndListener(OnProgressEndListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each bar's length is half the width times progress over MAX, with progress capped at
        // MAX: a width of 500 and progress 125 give 125 px on each side.
        float length = getWidth() / 2f * Math.min(progress, MAX) / MAX;
        // Opaque red while cancelling; otherwise the accent colour.
        paint.setColor(cancel ? 0xFFF44336 : color);
        canvas.drawRect(0, 0, length, getHeight(), paint);
        canvas.drawRect(getWidth() - length, 0, getWidth(), getHeight(), paint);
    }

    public interface OnProgressEndListener {
        void onProgressEnd();
    }
}
