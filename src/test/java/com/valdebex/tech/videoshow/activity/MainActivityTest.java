/*
 * Opens the home screen and clicks each of its four entries in turn. For each one it checks that
 * the started intent names the matching screen, and that this screen, built from the intent, stays
 * open after setup.
 */
package com.valdebex.tech.videoshow.activity;

import android.app.Activity;
import android.content.Intent;

import com.valdebex.tech.videoshow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The home: each entry opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void eachEntryOpensItsScreen() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // entries and screens are paired by index, so both arrays must keep the same order and
        // length.
        int[] entries = {R.id.btn_main_upload, R.id.btn_main_wallpaper, R.id.btn_main_mine, R.id.btn_main_setting};
        Class<?>[] screens = {UpLoadVideoActivity.class, VideoLiveWallPaperLoaderActivity.class, MineActivity.class, SettingActivity.class};
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(entries[i]).performClick();
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // Building the target from the captured intent runs its full setup, so a screen that
            // finishes itself during setup fails the check below.
            Activity screen = Robolectric.buildActivity((Class<? extends Activity>) screens[i], intent).setup().get();
            assertFalse(screen.isFinishing());
        }
    }
}
