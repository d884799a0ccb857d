/*
 * Checks the upload screen's video grid against a media store served by MediaStoreProvider,
 * registered under the media authority with whatever videos each test passes. open grants read
 * permission when asked and builds the screen. shown waits for the grid's adapter to change and
 * returns the paths of the bound children, read from each child's VideoInfo tag. Rows saved with
 * LitePal (source 2 for recordings, 3 for downloads) feed the bucket popup. Whether a file exists
 * in the temporary folder decides which entries may still appear.
 */
package com.valdebex.tech.videoshow.activity;

import android.app.Dialog;
import android.content.*;
import android.database.*;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore.Video.Media;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.valdebex.tech.videoshow.Host;
import com.valdebex.tech.videoshow.R;
import com.valdebex.tech.videoshow.activity.photoedit.PictureEditActivity;
import com.valdebex.tech.videoshow.dialog.UploadDialog;
import com.valdebex.tech.videoshow.entity.response.VideoInfo;
import com.valdebex.tech.videoshow.widget.SpacingDecoration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The upload screen's video list: permission, the media store's videos, the bucket popup, choosing one. */
@RunWith(RobolectricTestRunner.class)
public class UpLoadVideoActivityTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** The device's media store as the host: videos {path, size}; no thumbnails. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Rows are {path, size}, set by open right after the provider is registered.
         */
        Object[][] videos;

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            // Only the external video URI gets rows. Any other URI, such as a thumbnail query,
            // gets an empty cursor with the requested columns.
            for (int i = 0; uri.equals(Media.EXTERNAL_CONTENT_URI) && i < videos.length; i++) {
                Object[] row = new Object[columns.length];
                for (int c = 0; c < columns.length; c++) {
                    String col = columns[c];
                    // Each requested column is filled by name: path and size come from the row,
                    // duration is fixed at 9000, and every other column gets a made-up value.
                    row[c] = col.equals(Media.DATA) ? videos[i][0] : col.equals(Media.SIZE) ? videos[i][1]
                            : col.equals(Media.DURATION) ? 9000 : col.isEmpty() ? i + 1 : "v" + i;
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** The path of a file in the test's folder, written with the given number of bytes when >= 0. */
    private String file(String name, int bytes) throws Exception {
        File file = new File(dir.getRoot(), name);
        // A negative byte count only names the file, so the same call builds expected paths and
        // entries whose file does not exist.
        if (bytes >= 0) {
            Files.write(file.toPath(), new byte[bytes]);
        }
        return file.getPath();
    }

    /** The screen over a media store holding the videos, with read permission when granted. */
    private static UpLoadVideoActivity open(boolean granted, Object[]... videos) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE);
        }
        // The videos are set on the instance that setupContentProvider returns, which is the one
        // the screen's queries reach.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media").videos = videos;
        return Robolectric.buildActivity(UpLoadVideoActivity.class).setup().get();
    }

    /** The paths the grid shows once its adapter is no longer old. */
    private static List<String> shown(UpLoadVideoActivity activity, Object old) throws Exception {
        RecyclerView grid = activity.findViewById(R.id.upload_recycle);
        // Loading runs in the background and ends by setting a new adapter, so a change away from
        // old marks the new list.
        assertTrue(Host.waitUntil(() -> grid.getAdapter() != old));
        // A further 100 ms on the main looper lets the grid lay out the new items before its
        // children are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            paths.add(((VideoInfo) grid.getChildAt(i).getTag()).getPath());
        }
        return paths;
    }

    private static String promptLine(View prompts) throws Exception {
        // The prompt view's private currentLine holds the line as glyph objects, and each glyph's
        // public character field is joined to read the text.
        Field field = prompts.getClass().getDeclaredField("currentLine");
        field.setAccessible(true);
        StringBuilder line = new StringBuilder();
        for (Object glyph : (List<?>) field.get(prompts)) {
            line.append(glyph.getClass().getField("character").get(glyph));
        }
        return line.toString();
    }

    @Test
    public void listsTheMediaStoreVideosInFourColumns() throws Exception {
        // gone.mp4 is in the store but was never written, so it must be left out; a and b have
        // sizes that match their files.
        UpLoadVideoActivity activity = open(true, new Object[]{file("a.mp4", 3), 3L},
                new Object[]{file("gone.mp4", -1), 3L}, new Object[]{file("b.mp4", 4), 4L});
        assertEquals(Arrays.asList(file("a.mp4", -1), file("b.mp4", -1)), shown(activity, null));
        RecyclerView grid = activity.findViewById(R.id.upload_recycle);
        // The grid must have four columns with a SpacingDecoration between cells.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertTrue(grid.getItemDecorationAt(0) instanceof SpacingDecoration);

        View prompts = activity.findViewById(R.id.text1_stv);
        assertEquals(activity.getString(R.string.prompt_watermaker), promptLine(prompts));
        // After 3.6 s on the clock the prompt has changed to the audit text, and after another 3.6
        // s it is back to the watermark prompt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3600));
        assertEquals(activity.getString(R.string.audit), promptLine(prompts));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3600));
        assertEquals(activity.getString(R.string.prompt_watermaker), promptLine(prompts));
    }

    @Test
    public void asksForStorageUntilGranted() throws Exception {
        // Without permission, the screen asks for READ_EXTERNAL_STORAGE when it opens.
        UpLoadVideoActivity activity = open(false);
        String[] perms = {READ_EXTERNAL_STORAGE};
        assertEquals(perms[0], shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // -1 is PERMISSION_DENIED, and the 0 below is PERMISSION_GRANTED.
        int[] denied = {-1};
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(perms[0], true);
        // Denied while a rationale can still be shown: only a toast appears.
        activity.onRequestPermissionsResult(1, perms, denied);
        assertEquals(activity.getString(R.string.no_read_storage_permission), ShadowToast.getTextOfLatestToast());

        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(perms[0], false);
        // Denied with no rationale left, as for a permanently refused request: an alert dialog
        // appears instead.
        activity.onRequestPermissionsResult(1, perms, denied);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
        // Once granted, the result loads the list. The store is empty here, so the grid is empty
        // and the no-videos toast appears.
        activity.onRequestPermissionsResult(1, perms, new int[]{0});
        assertEquals(Arrays.asList(), shown(activity, null));
        assertEquals(activity.getString(R.string.no_video_scaned), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bucketPopupSwitchesToStoredRecordingsAndDownloads() throws Exception {
        // rec is a recording whose size matches its file. resized has a stored size of 9 against 5
        // bytes on disk, deleted has no file, and dl is a download. Only rec and dl are expected
        // to appear.
        saved(file("rec.mp4", 5), 5, 2);
        saved(file("resized.mp4", 5), 9, 2);
        saved(file("deleted.mp4", -1), 5, 2);
        saved(file("dl.mp4", 6), 6, 3);
        UpLoadVideoActivity activity = open(true, new Object[]{file("a.mp4", 3), 3L});
        RecyclerView grid = activity.findViewById(R.id.upload_recycle);
        shown(activity, null);
        View arrow = activity.findViewById(R.id.select);
        // Opening the popup turns the arrow up; choosing an entry closes the popup and turns the
        // arrow down.
        activity.findViewById(R.id.ll_select).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals(R.drawable.land_bucket_arrow_up_p, shadowOf(arrow.getBackground()).getCreatedFromResId());

        popup.getContentView().findViewById(R.id.record).performClick();
        assertFalse(popup.isShowing());
        assertEquals(R.drawable.land_bucket_arrow_down_p, shadowOf(arrow.getBackground()).getCreatedFromResId());
        assertEquals(activity.getString(R.string.record),
                ((TextView) activity.findViewById(R.id.tv_select_video)).getText().toString());
        // Only rec is shown, and afterwards only two of the three recording rows remain in the
        // database.
        assertEquals(Arrays.asList(file("rec.mp4", -1)), shown(activity, grid.getAdapter()));
        assertEquals(2, DataSupport.where("source = ?", "2").find(VideoInfo.class).size());

        activity.findViewById(R.id.ll_select).performClick();
        popup.getContentView().findViewById(R.id.download).performClick();
        assertEquals(Arrays.asList(file("dl.mp4", -1)), shown(activity, grid.getAdapter()));

        // Chosen again after a new download: the list on screen stays as it is until the new one is bound.
        RecyclerView.Adapter<?> bound = grid.getAdapter();
        // dl2 is saved while dl's list is bound, and Downloads is chosen again without reopening
        // the popup.
        saved(file("dl2.mp4", 7), 7, 3);
        popup.getContentView().findViewById(R.id.download).performClick();
        assertEquals(Arrays.asList(file("dl.mp4", -1), file("dl2.mp4", -1)), shown(activity, bound));
        // The old adapter still holds only dl, so the screen's list is replaced rather than
        // changed in place.
        assertEquals(1, bound.getItemCount());
    }

    private static void saved(String path, long size, int source) {
        VideoInfo info = new VideoInfo();
        info.setPath(path);
        info.setSize(size);
        info.setSource(source);
        info.save();
    }

    @Test
    public void choosingAVideoOpensTheUploadDialogUpTo500Mb() throws Exception {
        // 501L << 20 is 525336576 bytes and 500L << 20 is 524288000, that is 501 and 500 MiB: one
        // over the limit the test expects and exactly at it.
        UpLoadVideoActivity activity = open(true, new Object[]{file("big.mp4", 1), 501L << 20},
                new Object[]{file("ok.mp4", 1), 500L << 20});
        shown(activity, null);
        RecyclerView grid = activity.findViewById(R.id.upload_recycle);
        grid.getChildAt(0).performClick();
        // The oversized choice shows the video_size toast, opens no upload dialog, and logs its
        // size in MiB, 501.
        assertEquals(activity.getString(R.string.video_size), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof UploadDialog);
        List<FirebaseAnalytics.Event> logged = FirebaseAnalytics.LOGGED;
        assertEquals(501L, logged.get(logged.size() - 1).params.getLong(""));

        grid.getChildAt(1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel closes the dialog, and choosing the same video again opens a new one.
        dialog.findViewById(R.id.tv_cancel_for).performClick();
        assertFalse(dialog.isShowing());
        grid.getChildAt(1).performClick();
        // The dialog's edit action starts PictureEditActivity with the chosen VideoInfo as the
        // videoinfo extra, and closes the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_upload).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PictureEditActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(file("ok.mp4", -1), ((VideoInfo) next.getSerializableExtra("videoinfo")).getPath());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
