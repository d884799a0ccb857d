/*
 * Shows a grid of videos to pick from for a live wallpaper. If storage permission is already held,
 * initData loads videos saved with source "2" from the LitePal database on a worker thread.
 * Otherwise it requests permission with code 1, and a(int) handles code 1 by scanning the
 * MediaStore on a worker thread, tagging entries with source 1 and skipping repeated paths. Both
 * workers fill the shared videoList and then message the handler, which dismisses the loading
 * dialog and binds the list to the grid on the main thread. Tapping an item stores its path and
 * opens VideoLoaderActivity, and an "exit" broadcast finishes the screen.
 */
package com.valdebex.tech.videoshow.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.a.a.e;
import com.valdebex.tech.videoshow.R;
import com.valdebex.tech.videoshow.adapter.VideoAdapter;
import com.valdebex.tech.videoshow.entity.response.VideoInfo;
import com.valdebex.tech.videoshow.util.PermissionConstants;
import com.valdebex.tech.videoshow.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class VideoLiveWallPaperLoaderActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Worker threads fill this list and the handler and item-click listener read it; the adapter
     * is only built after a worker has finished adding, so grid positions equal list indices.
     */
    List<VideoInfo> videoList = new ArrayList<>();
    /**
     * Holds paths already added during a MediaStore scan, so a path met in several rows is added
     * once; it is never cleared, so a later scan in the same activity skips every path already
     * seen.
     */
    List<String> pathList = new ArrayList<>();

    private GridView gridView;
    private VideoAdapter adapter;
    private ProgressDialog loadingDialog;

    private boolean scanning = false;
    /**
     * The same instance must be passed to registerReceiver in initListeners and unregisterReceiver
     * in onDestroy for the unregistration to match.
     */
    private ExitReceiver exitReceiver = new ExitReceiver();

    /**
     * Created on the main thread with the no-argument constructor, so it binds to that thread's
     * Looper and handleMessage runs on the UI thread, where the grid may be touched.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 follows a MediaStore scan and message 2 follows a database load; both
            // branches dismiss the dialog, warn on an empty list and rebind the grid in the same
            // way.
            switch (msg.what) {
                case 1:
                    if (loadingDialog != null) loadingDialog.dismiss();
                    if (videoList.isEmpty())
                        Toast.makeText(VideoLiveWallPaperLoaderActivity.this, R.string.no_video_scaned, Toast.LENGTH_SHORT).show();
                    for (int i = 0; i < videoList.size(); i++) {
                        e.a("[index=" + i + "],getThumbPath:" + videoList.get(i).toString());
                    }
                    // A fresh adapter is built each time instead of refreshing an old one, so each
                    // message rebinds the grid to the full current list.
                    adapter = new VideoAdapter(context, videoList);
                    gridView.setAdapter(adapter);
                    break;
                case 2:
                    if (loadingDialog != null) loadingDialog.dismiss();
                    if (videoList.isEmpty())
                        Toast.makeText(VideoLiveWallPaperLoaderActivity.this, R.string.no_video_scaned, Toast.LENGTH_SHORT).show();
                    for (int i = 0; i < videoList.size(); i++) {
                        e.a("[index=" + i + "],getThumbPath:" + videoList.get(i).toString());
                    }
                    adapter = new VideoAdapter(context, videoList);
                    gridView.setAdapter(adapter);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_live_wallpaper_loader);
        // initViews must run first because both the listeners and the handler posted to from
        // initData use gridView.
        initViews();
        initData();
        initListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onCreate always runs initListeners, so the receiver is registered by the time this runs.
        unregisterReceiver(exitReceiver);
    }

    @Override
    protected void initViews() {
        gridView = findViewById(R.id.gv_video_thumbnail);
    }

    @Override
    protected void initData() {

        // With permission the saved database entries are shown; without it, code 1 is requested
        // and the MediaStore scan in a(int) fills the list instead.
        if (!EasyPermissions.hasPermissions(this, PermissionConstants.STORAGE_PERMISSIONS)){
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getString(R.string.request_read_storage_load_video), 1, PermissionConstants.STORAGE_PERMISSIONS);
        }else{
            // The dialog is shown before the thread starts, and the handler dismisses it when the
            // worker posts its message.
            loadingDialog = ProgressDialog.show(this, null, getString(R.string.video_loading));
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Only rows whose source column is "2" are loaded; entries from a
                        // MediaStore scan are given source 1, so they are not matched here.
                        List<VideoInfo> list = DataSupport.where("source = ?", "2")
                                .find(VideoInfo.class);
                        e.a("" + list);
                        videoList.addAll(list);
                        handler.sendEmptyMessage(2);

                    } catch (Exception ex) {
                        e.a(ex, "ERR: " + ex.getMessage());
                        // The message is still sent on failure, so the dialog is dismissed and the
                        // empty-list toast appears instead of a spinner that never ends.
                        handler.sendEmptyMessage(2);
                    }
                }
            }).start();
        }
    }

    @Override
    protected void initListeners() {
        IntentFilter intentFilter = new IntentFilter();
        // Any broadcast with the action "exit" reaches ExitReceiver and finishes this screen.
        intentFilter.addAction("exit");
        registerReceiver(exitReceiver, intentFilter);
        findViewById(R.id.btn_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 2 sends the outcome to the case 2 branches of both a methods:
                // opening MediaRecorderActivity or showing the no-camera toast.
                EasyPermissions.requestPermissions(VideoLiveWallPaperLoaderActivity.this, getString(R.string.no_camera_permission), 2, Manifest.permission.CAMERA);
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                e.a("click:" + position + " ,mVideoList.get(position):" + videoList.get(position).toString());
                // The path is saved under key "uri" in the "live_wallpaper" preferences and also
                // sent as the "uri" extra, which VideoLoaderActivity reads in onStart.
                PreferenceHelper.putPreference(VideoLiveWallPaperLoaderActivity.this, "live_wallpaper", "uri", videoList.get(position).getPath());
                Intent intent = new Intent(VideoLiveWallPaperLoaderActivity.this, VideoLoaderActivity.class);
                intent.putExtra("uri", videoList.get(position).getPath());
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing the result on to EasyPermissions is what routes it to this activity's two a
        // methods.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void a(int requestCode) {
        switch (requestCode) {
            case 1:
                String storageState = Environment.getExternalStorageState();
                if (!storageState.equals(Environment.MEDIA_MOUNTED)) {
                    Toast.makeText(this, R.string.sdcard_unmounted, Toast.LENGTH_SHORT).show();
                }
                loadingDialog = ProgressDialog.show(this, null, getString(R.string.video_loading));
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String[] thumbColumns = new String[]{
                                MediaStore.Video.Thumbnails.DATA,
                                MediaStore.Video.Thumbnails.VIDEO_ID
                        };
                        String[] mediaColumns = new String[]{
                                "",
                                MediaStore.Video.Media.DATA,
                                MediaStore.Video.Media.TITLE,
                                MediaStore.Video.Media.MIME_TYPE,
                                MediaStore.Video.Media.DISPLAY_NAME
                        };

                        ContentResolver contentResolver = getContentResolver();
                        // Queries the whole external video collection with no selection and no
                        // sort order, so rows come in the provider's default order.
                        Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaColumns, null, null, null);

                        // A null cursor ends the scan early but still posts message 1, so the
                        // loading dialog is dismissed.
                        if (cursor == null) {
                            handler.sendEmptyMessage(1);
                            return;
                        }

                        while (cursor.moveToNext()) {
                            VideoInfo info = new VideoInfo();
                            int id = cursor.getInt(cursor.getColumnIndex(""));
                            // A second query runs for each video, filtered by its VIDEO_ID. Only
                            // the first thumbnail row is used, and with no row the thumb path
                            // stays unset.
                            Cursor thumbCursor = contentResolver.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns, MediaStore.Video.Thumbnails.VIDEO_ID + "=" + id, null, null);
                            if (thumbCursor.moveToNext()) {
                                info.setThumbPath(thumbCursor.getString(thumbCursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA)));
                            }
                            info.setPath(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)));
                            info.setName(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME)));
                            // The part after the last dot becomes the MIME type, e.g.
                            // "/sdcard/a.mp4" gives "mp4"; with no dot, lastIndexOf returns -1 and
                            // the whole path is kept.
                            info.setMimeType(info.getPath().substring(info.getPath().lastIndexOf(".") + 1));
                            // Source 1 marks entries found by the scan, distinct from the "2" used
                            // for the database query in initData.
                            info.setSource(1);
                            // skip videos whose path was already added
                            if (!pathList.contains(info.getPath())) {
                                pathList.add(info.getPath());
                                videoList.add(info);
                            }
                            // Closed on every row so no cursor is left open for each scanned
                            // video.
                            thumbCursor.close();
                        }
                        // Posted before the outer cursor is closed; this is harmless because the
                        // handler reads only videoList, never the cursor.
                        handler.sendEmptyMessage(1);
                        cursor.close();
                    }
                }).start();
                break;
            case 2:
                Intent intent = new Intent(this, MediaRecorderActivity.class);
                startActivityForResult(intent, 18);
                break;
            default:
                break;
        }
    }

    @Override
    public void a(int requestCode, List<String> perms) {
        switch (requestCode) {
            case 1:
                Toast.makeText(context, R.string.no_read_storage_permission, Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(context, R.string.no_camera_permission, Toast.LENGTH_SHORT).show();
                break;
        }
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    /**
     * Finishes the activity on any broadcast that matches the filter registered in initListeners.
     */
    final class ExitReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }
}
