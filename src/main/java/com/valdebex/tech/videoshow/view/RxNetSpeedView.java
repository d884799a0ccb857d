/*
 * Shows network throughput by sampling the device-wide byte counters. Attaching records a baseline
 * and posts measure a second later. Each run turns the byte difference over the elapsed time into
 * a rate, sets the text, then re-baselines and posts itself again. The loop keeps going until
 * detaching removes the pending callback.
 */
package com.valdebex.tech.videoshow.view;

import android.content.Context;
import android.net.TrafficStats;
import android.os.SystemClock;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The device's network speed, from TrafficStats once a second while the view is attached: the
 * download speed, or with setMulti(true) the download and the upload speed on two lines.
 */
public class RxNetSpeedView extends TextView {

    private boolean multi;
    private long rxBytes;
    private long txBytes;
    private long time;

    private final Runnable measure = new Runnable() {
        @Override
        public void run() {
            long rx = TrafficStats.getTotalRxBytes();
            long tx = TrafficStats.getTotalTxBytes();
            long now = SystemClock.elapsedRealtime();
            // Divides by the measured elapsed time rather than a fixed 1000 ms, because a delayed
            // post makes the interval longer.
            String down = speed(rx - rxBytes, now - time);
            // multi is read on every tick, so setMulti takes effect on the next update.
            setText(multi ? "\u2193 " + down + "\n\u2191 " + speed(tx - txBytes, now - time) : down);
            start(rx, tx, now);
        }
    };

    public RxNetSpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setMulti(boolean multi) {
        this.multi = multi;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        start(TrafficStats.getTotalRxBytes(), TrafficStats.getTotalTxBytes(), SystemClock.elapsedRealtime());
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the pending runnable stops the self-reposting loop; otherwise it would keep
        // running after the view is detached.
        removeCallbacks(measure);
        super.onDetachedFromWindow();
    }

    /** Counts from these totals and measures again in a second. */
    private void start(long rx, long tx, long now) {
        rxBytes = rx;
        txBytes = tx;
        time = now;
        postDelayed(measure, 1000);
    }

    private String speed(long bytes, long millis) {
        // Multiplies before dividing so integer division keeps precision: 150000 bytes over 1000
        // ms gives 150000 bytes per second. If millis is 0, this throws ArithmeticException.
        return Formatter.formatShortFileSize(getContext(), bytes * 1000 / millis) + "/s";
    }
}
