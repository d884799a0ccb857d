/*
 * Robolectric tests for the launch screen, each against a StubServer that serve starts with a
 * given config and a directory of files. launch clears the shared SimpleCache, builds the
 * activity, joins the threads it started and idles the main looper, so the config answer is
 * handled before any check. Tests then advance the main looper to run the countdown, or tap the ad
 * and read the started intents in start order. The server is stopped after each test.
 */
package com.valdebex.tech.videoshow.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.valdebex.tech.videoshow.Host;
import com.valdebex.tech.videoshow.R;
import com.valdebex.tech.videoshow.manager.SimpleCache;
import com.valdebex.tech.videoshow.util.PreferenceHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import stubserver.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The launcher screen: config from the server, the welcome image, the countdown and skip, the ad tap. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    /**
     * Base of the served files. serve places welcome.png and app.apk there, while names such as
     * missing.png and gone.apk are absent from the directory.
     */
    private static final String FILES = "http://localhost:13330/files/";
    /**
     * The current stub server, replaced by each serve and stopped after each test. Null means none
     * is running.
     */
    private StubServer server;

    @After
    public void stopServer() {
        // The null check covers tests that never serve and the test that stops the server itself.
        if (server != null) server.stop();
    }

    @Test
    public void savesConfigAndShowsWelcomeImage() throws Exception {
        // The config is written with single quotes, which serve turns into double quotes.
        serve("{'update':{'verCode':1},'welcome':{'type':1,'imgUrl':'" + FILES + "welcome.png'},"
                + "'menu':[{'id':1}],'videoList':[{'id':2}],'ads':{'appId':'a'},'praise':'4'}");
        WelcomeActivity w = launch();
        ImageView ad = w.findViewById(R.id.iv_welcome_ad);
        // The logo shows until the image download ends, so the test waits for any drawable other
        // than logo_dark.
        assertTrue(Host.waitUntil(() -> shadowOf(ad.getDrawable()).getCreatedFromResId() != R.drawable.logo_dark));
        assertEquals(View.VISIBLE, w.findViewById(R.id.cdpv_skip).getVisibility());
        // Each top-level config section is cached under its own key. praise goes to preferences
        // instead.
        for (String key : new String[]{"update", "welcome", "menu", "videoList", "ads"}) {
            assertNotNull(key, SimpleCache.getInstance().get(key));
        }
        assertEquals("4", PreferenceHelper.getPreference(w, "live_wallpaper", "praise", ""));
        // The body posted for the config, as the server saved it under received, must carry these
        // uid and sdkVer values.
        String posted = new String(Files.readAllBytes(new File(Host.received, "getconfig.jsonl").toPath()));
        assertTrue(posted, posted.contains("\"uid\":\"3\"") && posted.contains("\"sdkVer\":35"));
    }

    @Test
    public void welcomeWithoutImageHidesCountdownAndBadImageKeepsLogo() throws Exception {
        serve("{'welcome':{'type':1,'url':'" + FILES + "ad.html'}}");
        // A welcome with a page url but no imgUrl leaves the countdown view invisible.
        assertEquals(View.INVISIBLE, launch().findViewById(R.id.cdpv_skip).getVisibility());

        serve("{'welcome':{'type':1,'imgUrl':'" + FILES + "missing.png'}}");
        ImageView ad = launch().findViewById(R.id.iv_welcome_ad);
        // The image load fails in the background, so settle gives it time before the check that
        // the logo is still shown.
        settle();
        assertEquals(R.drawable.logo_dark, shadowOf(ad.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void configNotJsonOrNoServerCachesNothingAndGoesOn() throws Exception {
        // After the quote swap this is a JSON string, not an object, so no section is cached.
        serve("'not json'");
        WelcomeActivity w = launch();
        assertNull(SimpleCache.getInstance().get("welcome"));
        stopServer();
        // Cleared so the @After method does not stop this server a second time.
        server = null;
        WelcomeActivity v = launch();
        assertNull(SimpleCache.getInstance().get("welcome"));
        // Four seconds is past the countdown, so both screens open home even without a config.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(w.isFinishing() && v.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(v).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void countdownOpensHomeAndSkipOpensItAtOnce() throws Exception {
        WelcomeActivity w = launch();
        // Nothing has started at 2900 ms, and home is open at 3100 ms, so the countdown ends
        // between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(w).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MainActivity.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
        assertTrue(w.isFinishing());

        WelcomeActivity skipped = launch();
        skipped.findViewById(R.id.cdpv_skip).performClick();
        // Skip opens home at once. Once the countdown time has passed, no second start follows.
        assertEquals(MainActivity.class.getName(), shadowOf(skipped).getNextStartedActivity().getComponent().getClassName());
        assertTrue(skipped.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(skipped).getNextStartedActivity());
    }

    @Test
    public void countdownOpensNothingAfterBack() throws Exception {
        WelcomeActivity w = launch();
        // After back, the countdown opens nothing later.
        w.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(w).getNextStartedActivity());
    }

    @Test
    public void adTapDownloadsAppAndOpensItsInstall() throws Exception {
        // A type 2 welcome names an app. The test reads url as the file to download, pkgName as
        // the name of the saved file, imgId as the notification id and imgDes as part of its
        // title.
        serve("{'welcome':{'type':2,'url':'" + FILES + "app.apk','pkgName':'com.x.y','imgId':7,'imgDes':'Game'}}");
        WelcomeActivity w = launch();
        w.findViewById(R.id.iv_welcome_ad).performClick();
        // The download runs in the background, so the test waits for the install intent.
        assertTrue(Host.waitUntil(() -> shadowOf(w).peekNextStartedActivity() != null));
        File apk = new File(w.getExternalCacheDir(), "com.x.y");
        // The file is named after the package, lives in the external cache dir and holds the 20000
        // bytes of the served app.apk.
        assertEquals(20000, apk.length());
        Intent install = shadowOf(w).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Notification n = shadowOf((NotificationManager) w.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
        // The title joins the percent and imgDes, as in "100% | Game".
        assertEquals("100% | Game", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(100, n.extras.getInt(Notification.EXTRA_PROGRESS));
        assertEquals("Finished.", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // A download leaves the welcome screen open.
        assertFalse(w.isFinishing());
    }

    @Test
    public void adTapLaunchesInstalledApp() throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = "com.x.y";
        // Installs com.x.y with a launcher activity, so a launch intent for that package resolves
        // to main.
        pm.installPackage(info);
        ComponentName main = new ComponentName("com.x.y", "com.x.y.Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
        serve("{'welcome':{'type':2,'url':'" + FILES + "app.apk','pkgName':'com.x.y'}}");
        WelcomeActivity w = launch();
        w.findViewById(R.id.iv_welcome_ad).performClick();
        // The installed app starts first and home second.
        assertEquals(main, shadowOf(w).getNextStartedActivity().getComponent());
        assertEquals(MainActivity.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
        assertTrue(w.isFinishing());
    }

    @Test
    public void adTapOpensHomeAndAdPage() throws Exception {
        serve("{'welcome':{'type':1,'url':'" + FILES + "ad.html'}}");
        WelcomeActivity w = launch();
        w.findViewById(R.id.iv_welcome_ad).performClick();
        // Type 1 with a url starts the ad page first and home second. The page intent then builds
        // an AdActivity, which must load the same url in its WebView.
        Intent page = shadowOf(w).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
        AdActivity ad = Robolectric.buildActivity(AdActivity.class, page).setup().get();
        assertEquals(FILES + "ad.html", shadowOf((android.webkit.WebView) ad.findViewById(R.id.wv_ad)).getLastLoadedUrl());
        assertTrue(w.isFinishing());
    }

    @Test
    public void adTapWithoutUrlOrFailedDownloadOpensNothing() throws Exception {
        serve("{'welcome':{'type':1,'imgUrl':'" + FILES + "welcome.png'}}");
        WelcomeActivity w = launch();
        // Without a url the tap does nothing, even though an image is shown.
        w.findViewById(R.id.iv_welcome_ad).performClick();
        assertNull(shadowOf(w).getNextStartedActivity());

        // gone.apk is absent from the served directory, so the download fails.
        serve("{'welcome':{'type':2,'url':'" + FILES + "gone.apk','pkgName':'com.x.z','imgId':8}}");
        WelcomeActivity v = launch();
        v.findViewById(R.id.iv_welcome_ad).performClick();
        settle();
        assertNull(shadowOf(v).getNextStartedActivity());
        // A failed download leaves no file under the package name.
        assertFalse(new File(v.getExternalCacheDir(), "com.x.z").exists());
    }

    /** Lets the background work of about a second reach the main looper. */
    private static void settle() throws InterruptedException {
        // The count sits in an array so the lambda can change it. The condition first holds on its
        // 51st check, so the wait lasts fifty polls of waitUntil.
        int[] rounds = {0};
        Host.waitUntil(() -> ++rounds[0] > 50);
    }

    private void serve(String config) throws Exception {
        stopServer();
        // Each serve gets a fresh directory, so files from an earlier call do not carry over.
        File files = Files.createTempDirectory("files").toFile();
        Files.copy(new File("stubs/server/files/welcome.png").toPath(), new File(files, "welcome.png").toPath());
        // app.apk is 20000 zero bytes, and the download test compares the saved file against that
        // length.
        Files.write(new File(files, "app.apk").toPath(), new byte[20000]);
        // Swapping single quotes for double quotes turns the config into JSON.
        server = Host.startServer(Host.data(config.replace('\'', '"')), files);
    }

    /** Opens the welcome screen on an empty cache and lets its config request finish. */
    private static WelcomeActivity launch() throws Exception {
        // SimpleCache is one shared instance. Its private values map is cleared by reflection, so
        // sections cached by an earlier launch cannot hide a failed load.
        Field values = SimpleCache.class.getDeclaredField("values");
        values.setAccessible(true);
        ((Map<?, ?>) values.get(SimpleCache.getInstance())).clear();
        // Threads already alive are remembered, so only those started during the launch are joined
        // below.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Only new threads with the default "Thread-" name are awaited, each for at most 10 s.
            if (!before.contains(t) && t.getName().startsWith("Thread-")) t.join(10000);
        }
        // Idling after the joins runs what those threads posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        return w;
    }
}
