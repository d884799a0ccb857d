/*
 * Draws a text button whose label and look follow a numeric state. setState looks the label up in
 * a string array by index, switches the text colour and asks for a redraw. onDraw paints a rounded
 * accent frame and then lets TextView draw the text on top. Clicks go only to the one registered
 * listener, and do nothing while none is set.
 */
package com.valdebex.tech.videoshow.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.valdebex.tech.videoshow.R;

/**
 * The video screen's action button: the text of its state (R.array.download_button_states:
 * 0 download, 1 downloading, 2 paused, 3 retry, 4 downloaded, which sets the wallpaper) in a
 * rounded frame, filled in state 4. Every click goes to the OnDownLoadClickListener.
 */
public class DownloadProgressButton extends TextView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF frame = new RectF();
    private final int accent;
    private int state;
    private OnDownLoadClickListener listener;

    public DownloadProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        accent = ContextCompat.getColor(context, R.color.colorAccent);
        // The stroke is one density-independent pixel wide, for example 2 px at density 2.
        paint.setStrokeWidth(getResources().getDisplayMetrics().density);
        setGravity(Gravity.CENTER);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDownLoadClick();
                }
            }
        });
        // Runs in the constructor so the label and colour are set before the view is first drawn.
        setState(0);
    }

    public void setState(int state) {
        this.state = state;
        // The state is used directly as an array index, so a value below 0 or past the array's end
        // throws ArrayIndexOutOfBoundsException.
        setText(getResources().getStringArray(R.array.download_button_states)[state]);
        setTextColor(state == 4 ? Color.WHITE : accent);
        invalidate();
    }

    public void setOnDownLoadClickListener(OnDownLoadClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insets by half the stroke so the line stays inside the view: at stroke 2 the frame runs
        // from 1 to width - 1.
        float inset = paint.getStrokeWidth() / 2;
        frame.set(inset, inset, getWidth() - inset, getHeight() - inset);
        paint.setColor(accent);
        paint.setStyle(state == 4 ? Paint.Style.FILL : Paint.Style.STROKE);
        // A radius of half the height gives fully round ends, for example 24 px for a 48 px tall
        // button.
        canvas.drawRoundRect(frame, getHeight() / 2f, getHeight() / 2f, paint);
        // Called after the frame so the text lands on top of it; in state 4 that is white text on
        // the accent fill.
        super.onDraw(canvas);
    }

    public interface OnDownLoadClickListener {
        void onDownLoadClick();
    }
}
