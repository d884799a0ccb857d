/*
 * Covers the Me screen against a local server: sign-in through the login screen and back, the
 * avatar fetched from the server's files, logout, the ad banner, and the update row under each
 * kind of answer. Sign-in is driven by delivering results by hand. The test first answers the
 * login screen's own pending request with an account, then answers Mine's request with the login
 * screen's intent. Update checks run on a background thread, so the dialogs are awaited through
 * Host.waitUntil. Every started server is stopped in a finally block so port 13330 is free again.
 */
package com.valdebex.tech.videoshow.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.valdebex.tech.videoshow.Host;
import com.valdebex.tech.videoshow.R;
import com.valdebex.tech.videoshow.activity.loginActivity.ThirdLoginActivity;
import com.valdebex.tech.videoshow.dialog.SureCancelDialog;
import com.valdebex.tech.videoshow.entity.response.LoginResult;
import com.valdebex.tech.videoshow.util.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import stubserver.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The "Me" screen: sign-in, the banner and its update check (updates.example). */
@RunWith(RobolectricTestRunner.class)
public class MineActivityTest {

    private static MineActivity open() {
        return Robolectric.setupActivity(MineActivity.class);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void loginShowsNameAndRoundAvatarAndLogoutForgetsThem() throws Exception {
        File files = Files.createTempDirectory("files").toFile();
        // A 30x20 PNG is written into the served files directory, so the photo URL below resolves
        // through the stub server's files path.
        try (FileOutputStream out = new FileOutputStream(new File(files, "me.png"))) {
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StubServer server = Host.startServer(Host.data("{}"), files);
        try {
            MineActivity mine = open();
            mine.findViewById(R.id.btn_mine_login).performClick();
            // The login click starts ThirdLoginActivity for a result; its flag extra and request
            // code are checked against the values Mine passes.
            IntentForResult toLogin = shadowOf(mine).getNextStartedActivityForResult();
            assertEquals(ThirdLoginActivity.class.getName(), toLogin.intent.getComponent().getClassName());
            assertEquals(2, toLogin.intent.getIntExtra("flag", 0));
            assertEquals(3006, toLogin.requestCode);

            ThirdLoginActivity login = Robolectric.buildActivity(ThirdLoginActivity.class, toLogin.intent).setup().get();
            // The login screen's pending sign-in request is answered with an account whose photo
            // URL points at the served PNG.
            shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new GoogleSignInAccount("7", "ann@x", "Ann", Uri.parse("http://localhost:13330/files/me.png")).toResultIntent());
            assertTrue(login.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

            // Mine's result arrives with no data, so the name and avatar must come from what the
            // login left stored: the LoginResult row that logout later removes.
            shadowOf(mine).receiveResult(toLogin.intent, Activity.RESULT_OK, null);
            assertEquals("Ann", text(mine, R.id.tv_mine_name));
            ImageView avatar = mine.findViewById(R.id.user_mine_image);
            // The avatar loads in the background and is set as a TransitionDrawable whose second
            // layer holds the final bitmap.
            assertTrue(Host.waitUntil(() -> avatar.getDrawable() instanceof TransitionDrawable));
            Bitmap round = ((BitmapDrawable) ((TransitionDrawable) avatar.getDrawable()).getDrawable(1)).getBitmap();
            assertEquals(20, round.getWidth()); // the centred 20x20 square of the 30x20 photo
            assertEquals(20, round.getHeight());

            assertEquals(mine.getString(R.string.login_out), text(mine, R.id.btn_mine_login));
            // The same button now logs out. The stored LoginResult is deleted, the title and
            // button text return to their defaults, and the avatar falls back to the iconsmall
            // resource.
            mine.findViewById(R.id.btn_mine_login).performClick();
            assertNull(DataSupport.findFirst(LoginResult.class));
            assertEquals(mine.getString(R.string.welcome_title), text(mine, R.id.tv_mine_name));
            assertEquals(mine.getString(R.string.login), text(mine, R.id.btn_mine_login));
            assertEquals(R.drawable.iconsmall, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        } finally {
            server.stop();
        }
    }

    @Test
    public void cancelledSignInStoresNothing() {
        // Setup starts the sign-in request. Answering it with RESULT_CANCELED and no data must
        // finish with the same code and leave no LoginResult row.
        ThirdLoginActivity login = Robolectric.setupActivity(ThirdLoginActivity.class);
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
        assertNull(DataSupport.findFirst(LoginResult.class));
    }

    @Test
    public void bannerLoadsThroughAdsAndLogsItsFailure() throws Exception {
        // The banner ids are stored in the live_wallpaper preferences as an app id and a banner id
        // joined by '#'. The app id part is what MobileAds must receive.
        PreferenceHelper.putPreference(org.robolectric.RuntimeEnvironment.getApplication(), "live_wallpaper", "", "app-1#banner-1");
        // LOGGED is static and shared across tests, so it is cleared to make the first entry this
        // screen's load failure.
        FirebaseAnalytics.LOGGED.clear();
        MineActivity mine = open();
        assertTrue(((ViewGroup) mine.findViewById(R.id.ll_mine_admob_banner)).getChildAt(0) instanceof AdView);
        assertEquals("app-1", MobileAds.appId);
        // The load failure is reported asynchronously, so the test waits for the first logged
        // event.
        assertTrue(Host.waitUntil(() -> !FirebaseAnalytics.LOGGED.isEmpty()));
        assertEquals("3", FirebaseAnalytics.LOGGED.get(0).params.getString("")); // no fill
    }

    @Test
    public void noNewerVersionRemovesTheOldPackage() throws Exception {
        // The server offers only version code 1, which is not newer, so no update is offered.
        StubServer server = Host.startServer(Host.data("{\"update\":{\"verCode\":1,\"verName\":\"1.0\"}}"));
        try {
            MineActivity mine = open();
            // A leftover 10-byte update.apk in the download directory is what the check is
            // expected to remove.
            File old = new File(mine.getDownloadDir(), "update.apk");
            Files.write(old.toPath(), new byte[10]);
            assertNoUpdate(mine);
            // The removal happens off the main thread, so the test waits for it.
            assertTrue(Host.waitUntil(() -> !old.exists()));
        } finally {
            server.stop();
        }
    }

    @Test
    public void noAnswerSaysNoUpdate() throws Exception {
        // No server runs here, so the request fails to connect and must still end as no update.
        assertNoUpdate(open());
    }

    /** A blank or unreadable answer closes the waiting dialog too, in Mine and in Setting. */
    @Test
    public void blankOrUnreadableAnswerSaysNoUpdate() throws Exception {
        // A one-element array lets the handler lambda see the answer change between the two
        // checks.
        String[] answer = {""};
        HttpServer server = Host.answering(exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(answer[0].getBytes());
            exchange.close();
        });
        try {
            assertNoUpdate(open());
            // A single letter is an unreadable body, after the empty one before it.
            // SettingActivity has the same update row id and must reach the same outcome.
            answer[0] = "a";
            assertNoUpdate(Robolectric.setupActivity(SettingActivity.class));
        } finally {
            server.stop(0);
        }
    }

    private static void assertNoUpdate(Activity mine) throws Exception {
        // Both screens use ll_setting_update, so the helper accepts any Activity.
        mine.findViewById(R.id.ll_setting_update).performClick();
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        // The waiting dialog must close by itself once the answer is handled, and the toast then
        // says no update is available.
        assertTrue(Host.waitUntil(() -> !waiting.isShowing()));
        assertEquals(mine.getString(R.string.update_not_available), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forcedUpdateCannotBeDismissed() throws Exception {
        // Version code 5 with forceUpdate 1 produces a mandatory offer.
        StubServer server = Host.startServer(Host.data("{\"update\":{\"verCode\":5,\"verName\":\"5.0\",\"forceUpdate\":1}}"));
        try {
            open().findViewById(R.id.ll_setting_update).performClick();
            assertTrue(Host.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SureCancelDialog));
            SureCancelDialog offer = (SureCancelDialog) ShadowDialog.getLatestDialog();
            // A forced offer hides its cancel button, and neither back nor confirm dismisses it.
            assertFalse(offer.cancelButton.isShown());
            offer.onBackPressed();
            offer.sureButton.performClick();
            assertTrue(offer.isShowing());
        } finally {
            server.stop();
        }
    }
}
