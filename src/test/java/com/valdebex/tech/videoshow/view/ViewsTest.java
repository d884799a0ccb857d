package com.valdebex.tech.videoshow.view;

import android.app.Activity;
import android.graphics.*;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import static android.view.View.MeasureSpec.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).get();

    private static String drawn(View view, int width) {
        view.measure(makeMeasureSpec(width, EXACTLY), makeMeasureSpec(500, AT_MOST));
        view.layout(0, 0, width, view.getMeasuredHeight());
        final StringBuilder texts = new StringBuilder();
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
        assertEquals(35 * (int) activity.getResources().getDisplayMetrics().density, bar.getMeasuredHeight());
        bar.setProgress(40);
        bar.setStop(true);
        bar.setProgress(60);
        assertEquals(40, bar.getProgress(), 0);
        assertTrue(drawn(bar, 300).startsWith("Continue|"));
        bar.setStop(false);
        bar.setProgress(150);
        assertEquals(100, bar.getProgress(), 0);
        assertTrue(drawn(bar, 300).startsWith("Upload finished|"));
    }

    @Test
    public void scrollTextSkipsBlankNullAndEmptyLines() {
        ScrollTextView text = new ScrollTextView(activity);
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
        assertEquals(Color.TRANSPARENT, shown.getPixel(0, 0));
        assertEquals(Color.TRANSPARENT, shown.getPixel(99, 99));
        assertEquals(Color.RED, shown.getPixel(50, 50));
    }
}
