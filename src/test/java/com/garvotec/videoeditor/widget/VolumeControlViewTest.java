/*
 * Checks VolumeControlView's drag handling. A 200 px view is laid out and drawn once, then a
 * scripted series of touches at y 10 is fed to onTouchEvent, and the ratios the listener receives
 * are compared with expected values.
 */
package com.garvotec.videoeditor.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class VolumeControlViewTest {

    @Test
    public void dragLeavesStickyCentreClampsAtBothEndsAndSnapsBack() {
        // 200 px wide at density 1: thumb radius 6, gap 2, centre offset 5; ratio = (x - 7) / 186.
        VolumeControlView view = new VolumeControlView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 200, 20);
        // Drawing into a bitmap takes the view through a draw pass before any touch arrives.
        view.draw(new Canvas(Bitmap.createBitmap(200, 20, Bitmap.Config.ARGB_8888)));
        List<Float> ratios = new ArrayList<>();
        view.setOnVolumeChangeListener(ratios::add);
        for (int[] touch : new int[][]{{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 105},
                {MotionEvent.ACTION_MOVE, 110}, {MotionEvent.ACTION_MOVE, 115}, // 15 px: still at the centre
                {MotionEvent.ACTION_MOVE, 118},                                   // 18 px: moves 6
                {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_MOVE, -400},  // both stops
                {MotionEvent.ACTION_MOVE, -310}, {MotionEvent.ACTION_MOVE, -309}}) { // to 97, then snapped to 100
            // Down and event times are 0, y is 10 and there is no meta state; only the action and
            // x change from touch to touch.
            view.onTouchEvent(MotionEvent.obtain(0, 0, touch[0], touch[1], 10, 0));
        }
        // 118 puts the thumb at 106, and (106 - 7) / 186 gives 99/186. 400 and -400 clamp to 1 and
        // 0. Then 97 gives 90/186, and the snap to 100 gives 93/186, which is 0.5. The down and
        // the moves inside the sticky centre report nothing.
        assertEquals(Arrays.asList(99 / 186f, 1f, 0f, 90 / 186f, 0.5f), ratios);
    }
}
