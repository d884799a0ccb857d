/*
 * Drives a cold start end to end. It resolves the launcher intent the manifest declares and opens
 * that welcome screen while the stub server serves data.json. It then waits for the ad image and
 * advances the clock so the countdown starts the home screen.
 */
package com.valdebex.tech.videoshow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.valdebex.tech.videoshow.activity.MainActivity;
import com.valdebex.tech.videoshow.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: the manifest's launcher, against the stub server, through the countdown to the home. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherCountsDownToHome() throws Exception {
        StubServer server = Host.startServer(new File("stubs/server/data.json"));
        try {
            Context app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
            Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
            ImageView ad = welcome.findViewById(R.id.iv_welcome_ad);
            // The ad has loaded once the image is no longer built from the logo_dark placeholder
            // resource.
            assertTrue(Host.waitUntil(() -> shadowOf(ad.getDrawable()).getCreatedFromResId() != R.drawable.logo_dark));
            Host.describe(welcome);

            // Advancing the main looper's clock by 4 s runs the countdown's delayed posts. After
            // that, the welcome screen must have started the home screen and finished itself.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            Intent home = shadowOf(welcome).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
            assertTrue(welcome.isFinishing());
            // The home screen is built from the captured intent, and its visible text must include
            // the Settings entry.
            String shown = Host.describe(Robolectric.buildActivity(MainActivity.class, home).setup().get());
            assertTrue(shown, shown.contains("Settings"));
        } finally {
            server.stop();
        }
    }
}
