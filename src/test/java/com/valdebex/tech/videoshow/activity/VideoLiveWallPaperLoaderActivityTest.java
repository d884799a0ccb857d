/*
 * Robolectric tests for the screen that lists videos in a grid for the live wallpaper. Each test
 * can seed saved VideoInfo rows and storage permission through open, then builds the activity.
 * grid waits for the adapter, which loading sets in the background, before any count is read.
 * Taps, broadcasts and permission answers are driven straight on the activity, and its shadow
 * records what it started or asked for.
 */
package com.valdebex.tech.videoshow.activity;

import android.app.Activity;
import android.content.*;
import android.database.*;
import android.net.Uri;
import android.widget.GridView;

import com.valdebex.tech.videoshow.*;
import com.valdebex.tech.videoshow.entity.response.VideoInfo;
import com.valdebex.tech.videoshow.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import static android.Manifest.permission.CAMERA;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

@RunWith(RobolectricTestRunner.class)
public class VideoLiveWallPaperLoaderActivityTest {

    /** The media store: one video listed twice. */
    public static class Media extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(p);
            for (int i = uri.toString().contains("thumb") ? 2 : 0; i < 2; i++) c.addRow(new Object[]{7, "/a.mp4", "a", "", "a"});
            return c;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Saved rows get source 1 when the path is longer than eight characters, else 2. So "/1.mp4"
     * and "/2.mp4" (six characters) get 2, and "/other.mp4" (ten) gets 1. Storage is granted
     * before the activity is built, so its creation already sees the grant.
     */
    private static VideoLiveWallPaperLoaderActivity open(boolean storage, String... recorded) {
        if (storage) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionConstants.STORAGE_PERMISSIONS);
        for (String path : recorded) {
            VideoInfo info = new VideoInfo();
            info.setPath(path);
            info.setSource(path.length() > 8 ? 1 : 2);
            info.save();
        }
        return Robolectric.buildActivity(VideoLiveWallPaperLoaderActivity.class).setup().get();
    }

    private static GridView grid(Activity list) throws Exception {
        GridView grid = list.findViewById(R.id.gv_video_thumbnail);
        // The adapter appears only after background loading, so counts are read only once
        // waitUntil reports it. A false return fails here instead of on a null adapter.
        assertTrue(Host.waitUntil(() -> grid.getAdapter() != null));
        return grid;
    }

    @Test
    public void recordedVideosFillGridTapOpensPreviewExitCloses() throws Exception {
        VideoLiveWallPaperLoaderActivity list = open(true, "/1.mp4", "/other.mp4", "/2.mp4");
        GridView grid = grid(list);
        // Of the three saved rows, only the two with source 2 are shown. /other.mp4 is left out,
        // so position 1 is "/2.mp4".
        assertEquals(2, grid.getCount());
        grid.performItemClick(null, 1, 1);
        // The tap stores the path under "uri" in the "live_wallpaper" preferences. It also starts
        // the preview with the same path as its "uri" extra.
        assertEquals("/2.mp4", PreferenceHelper.getPreference(list, "live_wallpaper", "uri", ""));
        Intent preview = shadowOf(list).getNextStartedActivity();
        assertEquals(VideoLoaderActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("/2.mp4", preview.getStringExtra("uri"));
        // The receiver runs on the main looper, which must be idled before the activity reports
        // finishing.
        list.sendBroadcast(new Intent("exit"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(list.isFinishing());
    }

    @Test
    public void recordButtonAsksCameraThenOpensRecorder() {
        VideoLiveWallPaperLoaderActivity list = open(true);
        list.findViewById(R.id.btn_record).performClick();
        // Request code 2 carries only the camera permission. Answering with 0 (PERMISSION_GRANTED)
        // then starts the recorder for result with request code 18.
        assertEquals(2, shadowOf(list).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{CAMERA}, shadowOf(list).getLastRequestedPermission().requestedPermissions);
        list.onRequestPermissionsResult(2, new String[]{CAMERA}, new int[]{0});
        // The peek leaves the start queued, so the next line reads the same intent.
        assertEquals(18, shadowOf(list).peekNextStartedActivityForResult().requestCode);
        assertEquals(MediaRecorderActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    /** Without storage the list asks (request 1); a grant lists the media store's videos once; denials toast. */
    @Test
    public void storageGrantLoadsMediaStoreAndDenialsToast() throws Exception {
        // The fake media store is registered before the activity is built, so the activity's
        // queries reach it.
        Robolectric.buildContentProvider(Media.class).create("media");
        VideoLiveWallPaperLoaderActivity list = open(false, "/1.mp4");
        // Without storage the screen asks with request code 1. The same permission array is reused
        // for both answers below.
        assertEquals(1, shadowOf(list).getLastRequestedPermission().requestCode);
        String[] asked = shadowOf(list).getLastRequestedPermission().requestedPermissions;
        list.onRequestPermissionsResult(1, asked, new int[]{0, 0});
        GridView grid = grid(list);
        // The two identical store rows show as one, and the saved "/1.mp4" row is not listed after
        // this grant.
        assertEquals(1, grid.getCount());
        assertEquals("/a.mp4", ((VideoInfo) grid.getItemAtPosition(0)).getPath());
        // Answers of -1 (PERMISSION_DENIED) for storage and then for camera each end in their own
        // toast.
        list.onRequestPermissionsResult(1, asked, new int[]{-1, -1});
        assertEquals(list.getString(R.string.no_read_storage_permission), getTextOfLatestToast());
        list.onRequestPermissionsResult(2, new String[]{CAMERA}, new int[]{-1});
        assertEquals(list.getString(R.string.no_camera_permission), getTextOfLatestToast());
    }
}
