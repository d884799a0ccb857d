/*
 * Robolectric tests for the upload screen: cover, title and category, then the upload itself. open
 * writes a small video file and starts the activity with its VideoInfo as the "videoinfo" extra,
 * and the categories come from a config saved through ServerApi beforehand. Dialogs are picked up
 * through shown, and titleCategoryGo walks the title and category dialogs up to the
 * ProgressDialog2 whose RxProgressBar follows the upload. The upload goes to a stub server whose
 * saved request is checked, to no server at all, or to an HttpServer that refuses it.
 */
package com.valdebex.tech.videoshow.activity.photoedit;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.valdebex.tech.videoshow.Host;
import com.valdebex.tech.videoshow.R;
import com.valdebex.tech.videoshow.dialog.*;
import com.valdebex.tech.videoshow.entity.response.VideoInfo;
import com.valdebex.tech.videoshow.util.ServerApi;
import com.valdebex.tech.videoshow.view.RxProgressBar;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;

import stubserver.StubServer;

import static android.Manifest.permission.CAMERA;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The upload screen: cover, title and category, then the upload into ProgressDialog2's bar. */
@RunWith(RobolectricTestRunner.class)
public class PictureEditActivityTest {

    /**
     * A config with two categories. The labels dialog must show "City" first, and City's id 7 is
     * what the upload posts as the category.
     */
    private static final String MENU = "{\"menu\": [{\"id\": 1, \"name\": \"All\"}, {\"id\": 7, \"name\": \"City\"}]}";

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Set by open. The frame test registers metadata and frames under its path.
     */
    private File video;

    private PictureEditActivity open() throws Exception {
        video = dir.newFile("clip.mp4");
        // Known contents, so the uploaded video can be compared with what the server saved.
        Files.write(video.toPath(), "tiny video".getBytes());
        VideoInfo info = new VideoInfo();
        info.setPath(video.getPath());
        info.setName("clip.mp4");
        info.setMimeType("mp4");
        return Robolectric.buildActivity(PictureEditActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PictureEditActivity.class).putExtra("videoinfo", info)).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Dialog> T shown() {
        // The cast is unchecked: the caller's variable type picks T, and a dialog of another type
        // fails with ClassCastException at that assignment.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return (T) dialog;
    }

    /** The label the bar shows. */
    private static String label(RxProgressBar bar) throws Exception {
        // getProgressText is private, so it is called by reflection.
        Method text = RxProgressBar.class.getDeclaredMethod("getProgressText");
        text.setAccessible(true);
        return (String) text.invoke(bar);
    }

    /** Title through EditTextDialog, category through LabelsDialog (required); go starts the upload. */
    private static RxProgressBar titleCategoryGo(PictureEditActivity activity, String title) {
        activity.findViewById(R.id.tv_video_title).performClick();
        EditTextDialog titleDialog = shown();
        titleDialog.editText.setText(title);
        titleDialog.sureText.performClick();
        assertFalse(titleDialog.isShowing());
        activity.findViewById(R.id.btn_next).performClick();
        LabelsDialog labels = shown();
        // Go with no category chosen toasts and keeps the dialog open.
        labels.goButton.performClick();
        assertEquals(activity.getString(R.string.upload_choose_category), ShadowToast.getTextOfLatestToast());
        assertEquals("City", ((TextView) labels.labelsView.getChildAt(0)).getText().toString());
        labels.labelsView.getChildAt(0).performClick();
        labels.goButton.performClick();
        assertFalse(labels.isShowing());
        // Choosing City and going on replaces the labels dialog with ProgressDialog2, whose bar is
        // returned for the upload checks.
        return ((ProgressDialog2) shown()).progressBar;
    }

    @Test
    public void uploadsVideoWithFrameCoverTitleAndCategory() throws Exception {
        StubServer server = Host.startServer(Host.data(MENU));
        try {
            // The menu as the welcome screen takes it from the server.
            ServerApi.saveConfigJson(ServerApi.postForResult("http://api.example:13330/getconfig.action",
                    ServerApi.buildUserInfoJson(RuntimeEnvironment.getApplication(),
                            ServerApi.getUserInfo(RuntimeEnvironment.getApplication()))));
            // The screen's categories come from the config saved just above.
            PictureEditActivity activity = open();
            // Key 9 gets "9000". The loop then adds a frame every 1000 ms from 0 to 9000, ten in
            // all, timed in microseconds (ms * 1000).
            ShadowMediaMetadataRetriever.addMetadata(video.getPath(), 9, "9000");
            for (long ms = 0; ms <= 9000; ms += 1000) {
                ShadowMediaMetadataRetriever.addFrame(video.getPath(), ms * 1000, Bitmap.createBitmap(16, 9,
                        Bitmap.Config.ARGB_8888));
            }
            ImageView cover = activity.findViewById(R.id.iv_cover);
            Object placeholder = cover.getDrawable();
            cover.performClick();
            ((PictureSourceDialog) shown()).fromVideoText.performClick();
            // A loading dialog shows while frames are taken. The wait ends only when all ten frame
            // views exist and that dialog is gone.
            ShapeLoadingDialog loading = shown();
            LinearLayout frames = activity.findViewById(R.id.ll_frames);
            assertTrue(Host.waitUntil(() -> frames.getChildCount() == 10 && !loading.isShowing()));
            frames.getChildAt(3).performClick();
            // Tapping the fourth frame replaces the placeholder cover.
            assertNotSame(placeholder, cover.getDrawable());

            RxProgressBar bar = titleCategoryGo(activity, "My clip");
            File received = new File(Host.received, "upload.jsonl");
            // Waits until the server has saved the request and the bar has reached 100.
            assertTrue(Host.waitUntil(() -> received.length() > 0 && bar.getProgress() == 100));
            assertEquals(activity.getString(R.string.upload_finish), label(bar));
            JSONObject post = new JSONObject(new String(Files.readAllBytes(received.toPath()), "UTF-8"));
            assertEquals("My clip", post.getString("title"));
            // "7" is City's id in MENU, not its name.
            assertEquals("7", post.getString("category"));
            // The post names the saved files, and the video file holds exactly what open wrote.
            assertEquals("tiny video", new String(Files.readAllBytes(new File(Host.received,
                    post.getString("video")).toPath())));
            assertTrue(new File(Host.received, post.getString("cover")).length() > 0);
        } finally {
            server.stop();
        }
    }

    @Test
    public void needsCoverAndTitleAndStopsTheBarWhenTheServerIsDown() throws Exception {
        System.setProperty("videoshow.host", "localhost");
        // The menu is saved straight from MENU, without a config request.
        ServerApi.saveConfigJson(MENU);
        PictureEditActivity activity = open();
        ImageView cover = activity.findViewById(R.id.iv_cover);
        Object placeholder = cover.getDrawable();
        // Next with no cover toasts and never reaches the category dialog.
        activity.findViewById(R.id.btn_next).performClick();
        assertEquals(activity.getString(R.string.upload_choose_cover), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof LabelsDialog);

        cover.performClick();
        PictureSourceDialog source = shown();
        source.cancelText.performClick();
        assertFalse(source.isShowing());
        // The same PictureSourceDialog instance shows again, so its fields are used without
        // calling shown.
        cover.performClick();
        source.fileText.performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File png = dir.newFile("c.png");
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100,
                new FileOutputStream(png));
        // -1 is RESULT_OK. The result's data is a file Uri of an 8x8 PNG, which replaces the
        // placeholder cover.
        shadowOf(activity).receiveResult(pick, -1, new Intent().setData(Uri.fromFile(png)));
        assertNotSame(placeholder, cover.getDrawable());

        activity.findViewById(R.id.tv_video_title).performClick();
        EditTextDialog title = shown();
        // A title of one space counts as empty, so next toasts the title hint.
        title.editText.setText(" ");
        title.sureText.performClick();
        activity.findViewById(R.id.btn_next).performClick();
        assertEquals(activity.getString(R.string.upload_title_hint), ShadowToast.getTextOfLatestToast());

        // Kept so the test can show that the camera picture replaces the file cover.
        Object fromFile = cover.getDrawable();
        cover.performClick();
        source.cameraText.performClick();
        String[] camera = {CAMERA};
        assertEquals(CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Request code 2 is first answered with a denial, which toasts. The grant is then recorded
        // on the app before a second answer of 0 starts the camera.
        activity.onRequestPermissionsResult(2, camera, new int[]{-1});
        assertEquals(activity.getString(R.string.no_camera_permission), ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(camera);
        activity.onRequestPermissionsResult(2, camera, new int[]{0});
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera result carries its picture as a Bitmap under "data".
        shadowOf(activity).receiveResult(capture, -1, new Intent().putExtra("data", Bitmap.createBitmap(8, 8,
                Bitmap.Config.ARGB_8888)));
        assertNotSame(fromFile, cover.getDrawable());

        // No server runs on this machine now.
        RxProgressBar bar = titleCategoryGo(activity, "My clip");
        // The failed upload toasts, and the bar shows "continues" at 0. A later press of next
        // starts the upload again, as below.
        assertTrue(Host.waitUntil(() -> activity.getString(R.string.upload_failed)
                .equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(activity.getString(R.string.continues), label(bar));
        assertEquals(0, bar.getProgress(), 0);

        // A server that asks for the upload again (408), then refuses it: the retry sends it whole, the refusal fails.
        long[] sizes = new long[3];
        // sizes[2] counts the calls, and sizes[call] keeps each request body's length. The first
        // call is answered 408 and the next 500.
        HttpServer refusing = Host.answering(exchange -> {
            int call = (int) sizes[2]++;
            sizes[call] = exchange.getRequestBody().readAllBytes().length;
            exchange.sendResponseHeaders(call == 0 ? 408 : 500, -1);
            exchange.close();
        });
        // Clears the earlier failure toast, so only this upload's failure can end the wait below.
        ShadowToast.reset();
        try {
            activity.findViewById(R.id.btn_next).performClick();
            ((LabelsDialog) shown()).goButton.performClick(); // "City" is still chosen
            assertTrue(Host.waitUntil(() -> activity.getString(R.string.upload_failed)
                    .equals(ShadowToast.getTextOfLatestToast())));
        } finally {
            refusing.stop(0);
        }
        // There are exactly two requests: the 408 is retried once and the 500 is not. Equal
        // lengths show that the retry sent the whole body again.
        assertEquals(2, sizes[2]);
        assertEquals(sizes[0], sizes[1]);
    }
}
