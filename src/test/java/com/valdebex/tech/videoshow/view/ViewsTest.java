/*
 * Robolectric tests of RxProgressBar, ScrollTextView and CircleImageView. Texts are read by
 * drawing onto a Canvas whose drawText(String, float, float, Paint) appends to a buffer, so only
 * that overload is seen. The progress bar's helper thread is reached by reflection, and the circle
 * test reads real pixels under native graphics.
 */
package com.valdebex.tech.videoshow.view;

import android.app.Activity;
import android.graphics.*;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static android.view.View.MeasureSpec.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).get();

    private static String drawn(View view, int width) {
        // Exact width and a height of at most 500, so the view picks its own height.
        view.measure(makeMeasureSpec(width, EXACTLY), makeMeasureSpec(500, AT_MOST));
        return drawn(view);
    }

    /** The texts the measured view draws. */
    private static String drawn(View view) {
        // At least 1 because Bitmap.createBitmap rejects a zero width, which an unspecified
        // measure can give.
        int width = Math.max(1, view.getMeasuredWidth());
        view.layout(0, 0, width, view.getMeasuredHeight());
        final StringBuilder texts = new StringBuilder();
        // The bitmap is always 200 high. Multi-character texts get a bar after them and single
        // characters none, so text drawn one character at a time reads back as the whole line.
        view.draw(new Canvas(Bitmap.createBitmap(width, 200, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.append(text).append(text.length() > 1 ? "|" : "");
            }
        });
        return texts.toString();
    }

    @Test
    public void progressBarIgnoresProgressWhileStoppedAndFinishesAtMax() {
        RxProgressBar bar = new RxProgressBar(activity);
        assertTrue(drawn(bar, 300).startsWith("Uploading 0.0%|"));
        // The expected height is 35 times the density cut to a whole number; at the default
        // density 1 that is 35 pixels.
        assertEquals(35 * (int) activity.getResources().getDisplayMetrics().density, bar.getMeasuredHeight());
        bar.setProgress(40);
        bar.setStop(true);
        // Progress is ignored while stopped, so it stays 40 and the label turns to Continue.
        bar.setProgress(60);
        assertEquals(40, bar.getProgress(), 0);
        assertTrue(drawn(bar, 300).startsWith("Continue|"));
        bar.setStop(false);
        // A value over 100 is clamped to 100, which shows Upload finished.
        bar.setProgress(150);
        assertEquals(100, bar.getProgress(), 0);
        assertTrue(drawn(bar, 300).startsWith("Upload finished|"));
    }

    /** Finished or stopped before any measure, measured with no height, and detached: its highlight thread ends. */
    @Test
    public void progressBarTakesEarlyCallsNoHeightAndEndsItsThreadWhenDetached() throws Exception {
        // Calls before any measure, and a stop with a measured height of 0, must not throw.
        new RxProgressBar(activity).setProgress(150);
        new RxProgressBar(activity).setStop(true);
        RxProgressBar flat = new RxProgressBar(activity);
        flat.measure(makeMeasureSpec(300, EXACTLY), makeMeasureSpec(0, EXACTLY));
        flat.setStop(true);
        Activity shown = Robolectric.setupActivity(Activity.class);
        RxProgressBar bar = new RxProgressBar(shown);
        shown.setContentView(bar);
        // Runs pending main-looper work; after that, the bar's animThread must be running.
        shadowOf(Looper.getMainLooper()).idle();
        Thread highlight = ReflectionHelpers.getField(bar, "animThread");
        assertTrue(highlight.isAlive());
        ((ViewGroup) bar.getParent()).removeView(bar);
        // Removing the bar detaches it, and the thread gets up to 2 seconds to end.
        highlight.join(2000);
        assertFalse(highlight.isAlive());
    }

    /** Attached again after a detach it still measures; with no width limit each line stays whole. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text with its real widths
    public void scrollTextReattachesAndKeepsLinesWholeWithoutAWidthLimit() {
        // A set-up activity has a window, so adding and removing the view runs attach and detach.
        Activity shown = Robolectric.setupActivity(Activity.class);
        ScrollTextView text = new ScrollTextView(shown);
        text.setTextContent(Arrays.asList("a long prompt", "two"));
        FrameLayout parent = new FrameLayout(shown);
        shown.setContentView(parent);
        parent.addView(text);
        parent.removeView(text);
        parent.addView(text);
        // UNSPECIFIED in both directions gives no width limit, so neither line is wrapped.
        text.measure(makeMeasureSpec(0, UNSPECIFIED), makeMeasureSpec(0, UNSPECIFIED));
        assertEquals("a long prompttwo", drawn(text));
    }

    @Test
    public void scrollTextSkipsBlankNullAndEmptyLines() {
        ScrollTextView text = new ScrollTextView(activity);
        // Null entries, blanks and the literal texts null and empty are all skipped.
        text.setTextContent(Arrays.asList("one", "null", " ", "empty", null, "two"));
        assertEquals("onetwo", drawn(text, 200)); // the line shown, then the next below it
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void circleImageShowsOnlyWhatLiesInsideTheCircle() {
        CircleImageView view = new CircleImageView(activity, null);
        Bitmap square = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        square.eraseColor(Color.RED);
        view.setImageBitmap(square);
        view.measure(makeMeasureSpec(100, EXACTLY), makeMeasureSpec(100, EXACTLY));
        view.layout(0, 0, 100, 100);
        Bitmap shown = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        // The corners lie outside the inscribed circle and stay transparent; the centre lies
        // inside and is red.
        assertEquals(Color.TRANSPARENT, shown.getPixel(0, 0));
        assertEquals(Color.TRANSPARENT, shown.getPixel(99, 99));
        assertEquals(Color.RED, shown.getPixel(50, 50));
    }
}
