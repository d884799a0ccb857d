/*
 * Video picker that lists the device's videos in a four-column grid and sends a chosen video on to
 * the upload and edit flow. It has three sources: a MediaStore scan (tab 0), database VideoInfo
 * rows with source "2" (tab 1) and rows with source "3" (tab 2). Each source loads on its own
 * background thread, replaces its list, sets a loaded flag and then sends a message to uiHandler.
 * uiHandler calls refreshVideoList, which binds a new adapter to the list of the tab in
 * selectedTab. Loading waits for read-storage permission; once it is granted, the permission
 * callback runs initData again. Tapping a video no larger than 500 MB opens an upload dialog, and
 * that dialog launches PictureEditActivity with the VideoInfo.
 */
package com.valdebex.tech.videoshow.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.widget.PopupWindowCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.e;
import com.crashlytics.android.Crashlytics;
import com.valdebex.tech.videoshow.R;
import com.valdebex.tech.videoshow.VideoItemClickListener;
import com.valdebex.tech.videoshow.adapter.VideoListAdapter;
import com.valdebex.tech.videoshow.activity.photoedit.PictureEditActivity;
import com.valdebex.tech.videoshow.dialog.UploadDialog;
import com.valdebex.tech.videoshow.entity.response.VideoInfo;
import com.valdebex.tech.videoshow.widget.BucketPopup;
import com.valdebex.tech.videoshow.widget.SpacingDecoration;
import com.valdebex.tech.videoshow.util.AnalyticsHelper;
import com.valdebex.tech.videoshow.util.CountFormatter;
import com.valdebex.tech.videoshow.util.CustomToast;
import com.valdebex.tech.videoshow.util.PermissionConstants;
import com.valdebex.tech.videoshow.util.SizeUnit;
import com.valdebex.tech.videoshow.util.StringUtil;
import com.valdebex.tech.videoshow.view.ScrollTextView;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.twitter.sdk.android.tweetui.TweetUi;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.litepal.crud.DataSupport;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class UpLoadVideoActivity extends BaseActivity implements View.OnClickListener, VideoItemClickListener, EasyPermissions.PermissionCallbacks {
    private RecyclerView videoRecycler;
    private GridLayoutManager gridLayoutManager;

    private BucketPopup bucketPopup;

    private LinearLayout selectLayout;
    private ImageView selectArrow;
    private ImageView backButton;

    private TextView selectTitle;
    private TextView uploadTitle;

    private ScrollTextView promptText;

    /**
     * Messages shown in turn by the scrolling prompt at the top of the screen.
     */
    private List<String> promptList = new ArrayList<>();
    /**
     * Points at the same list object as localList, recordList or downloadList, whichever matches
     * selectedTab, and is handed to the adapter.
     */
    private List<Object> currentList = new ArrayList<>();

    private VideoListAdapter videoAdapter;

    List<Object> downloadList = new ArrayList<>();
    List<Object> recordList = new ArrayList<>();
    private List<Object> localList = new ArrayList<>();
    /**
     * Paths already added by a MediaStore scan, so a repeated scan only appends videos it has not
     * seen before.
     */
    private List<String> scannedPaths = new ArrayList<>();

    private List<String> placeholderList = Collections.emptyList();
    private int selectedTab = 0; // 0 == all, 1 == recorded, 2==downloaded

    /**
     * Each flag is set once its source finishes loading; refreshVideoList does nothing until at
     * least one of them is true.
     */
    private boolean localLoaded;
    boolean recordLoaded;
    boolean downloadLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化Twitter分享SDK
        TwitterAuthConfig authConfig = new TwitterAuthConfig(
                "", "");
        b.a.a.a.c_2.a(UpLoadVideoActivity.this, new Twitter(authConfig));
        b.a.a.a.c_2.a(UpLoadVideoActivity.this, new TwitterCore(authConfig),
                new TweetUi());
        b.a.a.a.c_2.a(UpLoadVideoActivity.this, new TwitterCore(authConfig),
                new TweetComposer(), new Crashlytics());
        // initViews must run before initListeners, since the listeners are attached to views
        // inside the popup that initViews builds.
        setContentView(R.layout.activity_upload);
        initViews();
        initListeners();
        initData();
    }

    @Override
    protected final void initViews() {
        super.initViews();
        videoRecycler = findViewById(R.id.upload_recycle);
        selectArrow = findViewById(R.id.select);
        selectLayout = findViewById(R.id.ll_select);
        backButton = findViewById(R.id.iv_back_upload);
        uploadTitle = findViewById(R.id.tv_upload);
        selectTitle = findViewById(R.id.tv_select_video);
        promptText = findViewById(R.id.text1_stv);

        selectTitle.setText(getString(R.string.all_videos));
        gridLayoutManager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        // The decoration is added only once here; later refreshes replace the adapter and layout
        // manager but not this decoration, so spacing never stacks up.
        videoRecycler.addItemDecoration(new SpacingDecoration(6));

        BucketPopup builder = new BucketPopup(this).setDefaults().setOptions();
        builder.focusable = true;
        bucketPopup = builder.build();
        // Puts the arrow back to its down state however the popup was closed.
        bucketPopup.dismissListener = new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                selectArrow.setBackgroundResource(R.drawable.land_bucket_arrow_down_p);
                e.a("dissmiss-->");
            }
        };

    }

    @Override
    protected final void initData() {
        boolean permissionGranted = true;
        downloadLoaded = false;
        recordLoaded = false;
        localLoaded = false;

        // Cleared first because initData runs again after permission is granted, and the prompts
        // would otherwise be added twice.
        promptList.clear();
        promptList.add(getString(R.string.prompt_watermaker));
        promptList.add(getString(R.string.audit));
        promptText.setTextContent(promptList);

        if (!EasyPermissions.hasPermissions(this, PermissionConstants.READ_STORAGE)) {
            String rationale = getString(R.string.request_read_storage_load_video);
            // Request code 1 is the code the permission callbacks below match to reload or to warn
            // the user.
            EasyPermissions.requestPermissions(this, rationale, 1, PermissionConstants.READ_STORAGE);
            permissionGranted = false;
        }

        if (permissionGranted) {
            progressDialog = ProgressDialog.show(this, null, getString(R.string.video_loading));
            loadLocalVideos();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Scrolling is stopped here and restarted in onStart, so it only runs while the screen is
        // visible.
        promptText.stopScroll();
    }

    @Override
    protected final void initListeners() {
        selectLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        bucketPopup.findViewById(R.id.all_video).setOnClickListener(this);
        bucketPopup.findViewById(R.id.record).setOnClickListener(this);
        bucketPopup.findViewById(R.id.download).setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        promptText.scheduleScroll();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls back into this activity's
        // PermissionCallbacks methods.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public final void a(int requestCode) {
        switch (requestCode) {
            case 1: // only initData() when read storage permission granted
                initData();
                break;
            default:
                break;
        }
    }

    @Override
    public final void a(int requestCode, List<String> perms) {
        switch (requestCode) {
            case 1:
                Toast.makeText(context, R.string.no_read_storage_permission, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }

        // Once the user has chosen not to be asked again, only the system settings screen can
        // grant the permission, so a dialog leading there is shown.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_upload:
                finish();
                break;
            case R.id.ll_select: {
                if (!bucketPopup.popupWindow.isShowing()) {
                    selectArrow.setBackgroundResource(R.drawable.land_bucket_arrow_down_p);
                }
                // position the popup relative to the clicked view and show it
                if (bucketPopup.popupWindow != null) {
                    bucketPopup.anchorView = v;
                    bucketPopup.offsetX = 0;
                    bucketPopup.offsetY = 0;
                    bucketPopup.verticalGravity = 2;
                    bucketPopup.horizontalGravity = 1;
                    bucketPopup.atAnchorView = false;
                    bucketPopup.prepareShow();
                    View contentView = bucketPopup.getContentView();
                    contentView.getViewTreeObserver().addOnGlobalLayoutListener(bucketPopup.globalLayoutListener);
                    // A MeasureSpec of 0 means UNSPECIFIED, so the content reports its natural
                    // size before the popup offsets are worked out from it.
                    contentView.measure(0, 0);
                    int measuredWidth = contentView.getMeasuredWidth();
                    int measuredHeight = contentView.getMeasuredHeight();
                    int x = BucketPopup.calculateX(v, 1, measuredWidth, 0);
                    int y = BucketPopup.calculateY(v, 2, measuredHeight, 0);
                    PopupWindowCompat.showAsDropDown(bucketPopup.popupWindow, v, x, y, 0);
                }
                e.a("isShowing-->" + bucketPopup.isShowing());
                if (bucketPopup.isShowing()) {
                    selectArrow.setBackgroundResource(R.drawable.land_bucket_arrow_up_p);
                }
                break;
            }
            case R.id.all_video:
                selectTitle.setText(getString(R.string.all_videos));
                // The scan finishes later through uiHandler on this same main thread, so the
                // selectedTab set just below is already in place when the refresh runs.
                loadLocalVideos();
                selectedTab = 0;
                if (videoAdapter != null) {
                    videoAdapter.notifyDataSetChanged();
                }
                bucketPopup.dismiss();
                break;
            case R.id.record:
                selectTitle.setText(getString(R.string.record));
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Loads the database rows with source "2" and keeps only those whose
                            // file is still complete on disk.
                            List<VideoInfo> recordVideoList = DataSupport.where("source = ?", "2").find(VideoInfo.class);
                            e.a("recordVideoList: " + recordVideoList);
                            if (recordList != null) {
                                recordList = new ArrayList<>(); // the bound list is left to the UI thread
                            }
                            recordList.addAll(filterExistingVideos(recordVideoList));
                        } catch (Exception ex) {
                            e.a(ex, "ERR: " + ex.getMessage());
                        }
                        // The flag and message are sent even after an exception, so the dialog is
                        // dismissed and the tab shows whatever recordList holds.
                        recordLoaded = true;
                        uiHandler.sendEmptyMessage(2);
                    }
                }).start();

                selectedTab = 1;
                if (videoAdapter != null) {
                    videoAdapter.notifyDataSetChanged();
                }
                bucketPopup.dismiss();
                break;
            case R.id.download:
                selectTitle.setText(getString(R.string.download));
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Same flow as the recorded tab, but for source "3" rows, with message
                            // 1.
                            List<VideoInfo> downloadVideoList = DataSupport.where("source = ?", "3").find(VideoInfo.class);
                            e.a("downloadVideoList: " + downloadVideoList);
                            if (downloadList != null) {
                                downloadList = new ArrayList<>(); // the bound list is left to the UI thread
                            }
                            downloadList.addAll(filterExistingVideos(downloadVideoList));
                        } catch (Exception ex) {
                            e.a(ex, "ERR: " + ex.getMessage());
                        }
                        downloadLoaded = true;
                        uiHandler.sendEmptyMessage(1);
                    }
                }).start();

                selectedTab = 2;
                if (videoAdapter != null) {
                    videoAdapter.notifyDataSetChanged();
                }
                bucketPopup.dismiss();

                break;

        }
    }

    /**
     * Keeps a row only when its path is non-blank, the file exists and the file's length equals
     * the stored size. A row whose file is gone is deleted from the database. A row whose file
     * exists but differs in size is dropped from the result but kept in the database: stored
     * 1048576 bytes against a 524288-byte file is left out, not deleted. A row with a blank path
     * is skipped without being deleted.
     */
    private static List filterExistingVideos(List videoList) {
        List res = new ArrayList();
        for (Object object : videoList) {
            VideoInfo videoInfo = (VideoInfo) object;
            if (StringUtil.isBlank(videoInfo.getPath())) {
                continue;
            }
            File file = new File(videoInfo.getPath());
            if (file.exists()) {
                if (file.length() == videoInfo.getSize()) {
                    res.add(videoInfo);
                }
            } else {
                DataSupport.deleteAll(VideoInfo.class, "path = ?", videoInfo.getPath());
            }
        }
        return res;
    }

    private void loadLocalVideos() {
        String state = Environment.getExternalStorageState();
        // An unmounted card only triggers a warning; the MediaStore query still runs.
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, R.string.sdcard_unmounted, Toast.LENGTH_SHORT).show();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Starts from the current local entries, so earlier results are kept and
                // scannedPaths stops the same paths from being added again.
                List<Object> found = new ArrayList<>(localList); // the bound list is left to the UI thread
                String[] thumbColumns = new String[]{MediaStore.Video.Thumbnails.DATA,
                        MediaStore.Video.Thumbnails.VIDEO_ID};

                String[] mediaColumns = new String[]{"",
                        MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.TITLE,
                        MediaStore.Video.Media.MIME_TYPE,
                        MediaStore.Video.Media.DISPLAY_NAME,
                        MediaStore.Video.Media.DURATION,
                        MediaStore.Video.Media.SIZE};

                ContentResolver contentResolver = context.getContentResolver();
                Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaColumns, null, null, null);

                if (cursor == null) {
                    return;
                }

                while (cursor != null && cursor.moveToNext()) {
                    VideoInfo videoInfo = new VideoInfo();
                    int videoId = cursor.getInt(cursor.getColumnIndex(""));
                    // One thumbnail query per video, filtered by its id; only the first matching
                    // row's path is used.
                    Cursor thumbCursor = contentResolver.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns,
                            MediaStore.Video.Thumbnails.VIDEO_ID + "=" + videoId, null, null);
                    if (thumbCursor.moveToNext()) {
                        videoInfo.setThumbPath(thumbCursor.getString(
                                thumbCursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA)));
                    }
                    videoInfo.setPath(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)));
                    videoInfo.setName(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME)));
                    // The text after the last dot becomes the type: "/x/clip.mp4" gives "mp4", and
                    // a path without a dot gives the whole path, because lastIndexOf returns -1.
                    videoInfo.setMimeType(videoInfo.getPath().substring(videoInfo.getPath().lastIndexOf(".") + 1));
                    videoInfo.setSource(1);

                    long videoSize = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
                    videoInfo.setSize(videoSize);

                    long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                    e.a("timer-->local-->" + duration + "----->getVideoSize" + videoSize);
                    // Milliseconds become whole seconds by integer division, so 90500 becomes
                    // "90".
                    videoInfo.setDuration(String.valueOf(duration / 1000));

                    if (!scannedPaths.contains(videoInfo.getPath())
                            && new File(videoInfo.getPath()).exists()) {
                        scannedPaths.add(videoInfo.getPath());
                        found.add(videoInfo);
                    }
                    thumbCursor.close();
                }
                // The finished list is swapped in only after the whole cursor has been read, then
                // the flag is set, then message 3 is sent.
                localList = found;
                localLoaded = true;
                uiHandler.sendEmptyMessage(3);
                cursor.close();
            }
        }).start();

    }

    /**
     * Bound to the main looper because it is created during construction on the main thread; all
     * three codes lead to the same refresh.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    refreshVideoList(UpLoadVideoActivity.this);
                    break;
                case 2:
                    refreshVideoList(UpLoadVideoActivity.this);
                    break;
                case 3:
                    refreshVideoList(UpLoadVideoActivity.this);
                    break;
            }
        }
    };

    private static void refreshVideoList(UpLoadVideoActivity activity) {
        if (activity.localLoaded || activity.recordLoaded || activity.downloadLoaded) {
            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
            }
            // This toast checks only the scanned local list, so it can also appear while the
            // recorded or downloaded tab is selected.
            if (activity.localList.isEmpty()) {
                Toast.makeText(activity.context, R.string.no_video_scaned, Toast.LENGTH_SHORT).show();
            }

            for (int index = 0; index < activity.localList.size(); index++) {
                e.a("[index=" + index + "],getThumbPath:" + activity.localList.get(index).toString());
            }

            if (activity.selectedTab == 0) {
                activity.currentList = activity.localList;
            } else if (activity.selectedTab == 1) {
                activity.currentList = activity.recordList;
            } else if (activity.selectedTab == 2) {
                activity.currentList = activity.downloadList;
            }
            // The layout manager is assigned at each refresh, not in initViews, so the grid is
            // first attached when data arrives.
            activity.videoRecycler.setLayoutManager(activity.gridLayoutManager);

            if (activity.currentList != null) {
                // A new adapter is built at each refresh rather than updating the old one, so it
                // always wraps the list chosen by the current tab.
                activity.videoAdapter = new VideoListAdapter(activity.currentList, activity, activity);
                activity.videoRecycler.setAdapter(activity.videoAdapter);
            }


        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the popup if it is still showing when the activity is destroyed.
        if (bucketPopup.isShowing()) bucketPopup.dismiss();
    }

    @Override
    public final void onVideoSelected(final VideoInfo info) {
        // The cast to long drops the fraction, so a size of 500.9 MB counts as 500 and passes the
        // limit below.
        long videoSize = (long) CountFormatter.format(info.getSize(), SizeUnit.Kind.MB);

        e.b(info.toString() + "size-->" + videoSize);

        AnalyticsHelper.getInstance(getApplicationContext());
        AnalyticsHelper.logLongEvent("", "", videoSize);

        if (videoSize > 500) {
            CustomToast.showToast(R.string.video_size);
        } else {
            final UploadDialog dialog = new UploadDialog(UpLoadVideoActivity.this, UploadDialog.UploadDialogMode.SINGLE);
            // The upload button opens the editor first and then cancels this dialog.
            dialog.uploadText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPictureEdit(UpLoadVideoActivity.this, info);
                    dialog.cancel();
                }
            });
            dialog.show();
        }
    }

    private static void openPictureEdit(UpLoadVideoActivity activity, VideoInfo info) {
        e.a("videoinfo-->", info.toString());
        Intent intent = new Intent(activity, PictureEditActivity.class);
        // The VideoInfo travels to the editor as the "videoinfo" extra, so the editor reads it
        // under that key.
        intent.putExtra("videoinfo", info);
        activity.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
