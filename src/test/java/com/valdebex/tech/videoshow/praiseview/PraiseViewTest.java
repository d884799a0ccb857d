package com.valdebex.tech.videoshow.praiseview;

import android.app.Activity;

import com.valdebex.tech.videoshow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import static org.junit.Assert.*;

/** The praise views read their colours from hidden strings, Color.parseColor(""), which stay as they are. */
@RunWith(RobolectricTestRunner.class)
public class PraiseViewTest {

    @Test
    public void hiddenColourStopsTheViewsButTheirResourcesShip() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        try {
            new PraiseView(activity);
            fail();
        } catch (StringIndexOutOfBoundsException expected) {
        }
        try {
            new ScrollTextView(activity);
            fail();
        } catch (StringIndexOutOfBoundsException expected) {
        }
        assertNotNull(activity.getDrawable(R.mipmap.icon_praise_orange));
        assertNotNull(activity.getDrawable(R.mipmap.icon_un_praise_gray));
        assertArrayEquals(new int[]{0, 1, 2, 3, 0, 1}, new int[]{R.styleable.PraiseView_praise_textColor,
                R.styleable.PraiseView_praise_textSize, R.styleable.PraiseView_praise_likedDrawable,
                R.styleable.PraiseView_praise_unlikedDrawable, R.styleable.ScrollTextView_praise_textColor,
                R.styleable.ScrollTextView_praise_textSize});
    }
}
