/*
 * Builds and drives a popup for choosing background music from device audio files or from a
 * configured online list, with a paged song grid, a selected-song panel and a volume slider. The
 * constructor inflates the views, wires every click and page listener to this object, registers
 * with EventBus and loads both song lists. Clicks on the local or online entries swap the pager's
 * adapter and rebuild the page dots. Item selection updates the shared
 * currentSong/currentTab/currentPosition state and notifies the SelectionListener. Online songs
 * that are not yet on disk are downloaded through DownLoadService, whose progress and finish
 * events come back to the two subscriber methods.
 */
package com.garvotec.videoeditor.widget;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvotec.videoeditor.R;
import com.garvotec.videoeditor.adapter.SongAdapter;
import com.garvotec.videoeditor.bean.Song;
import com.garvotec.videoeditor.config.BgmConfig;
import com.garvotec.videoeditor.db.MusicDb;
import com.garvotec.videoeditor.db.dao.MusicDbHelper;
import com.garvotec.videoeditor.db.model.DownloadRecord;
import com.garvotec.videoeditor.event.DownloadFinishEvent;
import com.garvotec.videoeditor.event.DownloadProgressEvent;
import com.garvotec.videoeditor.service.DownLoadService;
import com.garvotec.videoeditor.utils.DisplayUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class BgmPopup implements ViewPager.OnPageChangeListener, View.OnClickListener, SongAdapter.OnItemSelectedListener {
    public interface SelectionListener {
        void onSongChanged(Song song);
    }

    /**
     * Told of each selection change; it receives null when the selection is cleared or when the
     * chosen online song still has to be downloaded.
     */
    public SelectionListener selectionListener;
    MusicDbHelper dbHelper;
    Context context;
    LayoutInflater inflater;

    public PopupWindow popupWindow;

    ImageView confirm;
    ImageView ivBack;
    FrameLayout flContent;
    LinearLayout llFirstLayer;
    FrameLayout flSecondLayer;
    LinearLayout llLocal;
    LinearLayout llOnline;
    ViewPager vpContent;
    LinearLayout llDotContainer;
    RelativeLayout rlVolumeContainer;
    public VolumeControlView volumeControlView;
    public ImageView ivCdIcon;
    TextView tvSong;
    TextView tvAuthor;
    TextView tvAlert;
    ImageView ivDelete;
    ImageView ivSubmit;
    public Animation animationRotate;
    SongAdapter localAdapter;
    SongAdapter onlineAdapter;
    /**
     * Backing lists handed to the two adapters; the same list objects are kept and mutated, so an
     * adapter refresh sees later additions.
     */
    List<Song> localSongs;
    List<Song> onlineSongs;
    /**
     * Shared with the event handlers; its selected flag is set true and the previous song's flag
     * false on every change, so at most one song per list shows as selected through these paths.
     */
    public Song currentSong;
    /**
     * 0 means the local list is in the pager, 1 the online list; it decides which list
     * onItemSelected and updateDots read.
     */
    int currentTab;
    /**
     * Index into the list of currentTab; the finish handler compares it with the downloaded song's
     * index to decide whether to auto-select it.
     */
    int currentPosition;
    /**
     * Bound to the main looper so the posted runnables touch views and adapters on the UI thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Rebuilds one dot per pager page for the active tab, with the first dot selected because a
     * freshly set adapter starts at page 0.
     */
    void updateDots() {
        int count = 0;
        // Ceiling division of the song count by the page size, e.g. 17 songs at a page size of 8
        // gives 17 / 8 = 2 plus 1 for the remainder, so 3 dots; an empty list gives 0 dots.
        if (currentTab == 0)
            count = localSongs.size() % SongAdapter.PAGE_SIZE == 0 ? localSongs.size() / SongAdapter.PAGE_SIZE : localSongs.size() / SongAdapter.PAGE_SIZE + 1;
        else if (currentTab == 1)
            count = onlineSongs.size() % SongAdapter.PAGE_SIZE == 0 ? onlineSongs.size() / SongAdapter.PAGE_SIZE : onlineSongs.size() / SongAdapter.PAGE_SIZE + 1;
        // Old dots are removed first so switching tabs does not append a second set.
        llDotContainer.removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView iv = new ImageView(context);
            iv.setImageResource(R.drawable.editor_dot_selector);
            if (i == 0) {
                iv.setSelected(true);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int margin = DisplayUtil.dpToPx(context, 3);
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            llDotContainer.addView(iv, lp);
        }


    }

    public BgmPopup(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        EventBus.getDefault().register(this);
        final View popupView = inflater.inflate(R.layout.editor_pop_bgm, null);
        confirm = popupView.findViewById(R.id.iv_confirm);
        ivBack = popupView.findViewById(R.id.iv_back);
        flContent = popupView.findViewById(R.id.fl_content);
        llFirstLayer = popupView.findViewById(R.id.ll_first_layer);
        flSecondLayer = popupView.findViewById(R.id.fl_secord_layer);
        llLocal = popupView.findViewById(R.id.ll_local);
        llOnline = popupView.findViewById(R.id.ll_online);
        vpContent = popupView.findViewById(R.id.vp_content);
        llDotContainer = popupView.findViewById(R.id.ll_dot_container);
        rlVolumeContainer = popupView.findViewById(R.id.rl_volume_container);
        volumeControlView = popupView.findViewById(R.id.volume_control);
        ivCdIcon = popupView.findViewById(R.id.iv_cd_icon);
        tvSong = popupView.findViewById(R.id.tv_song);
        tvAuthor = popupView.findViewById(R.id.tv_author);
        tvAlert = popupView.findViewById(R.id.tv_alert);
        ivDelete = popupView.findViewById(R.id.iv_delete);
        ivSubmit = popupView.findViewById(R.id.iv_submit);
        vpContent.addOnPageChangeListener(this);
        confirm.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        llLocal.setOnClickListener(this);
        llOnline.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        ivSubmit.setOnClickListener(this);

        // Width is the configured popup width and height is the screen height minus that same
        // width.
        popupWindow = new PopupWindow(BgmConfig.POPUP_WIDTH,
                BgmConfig.SCREEN_HEIGHT - BgmConfig.POPUP_WIDTH);
        popupWindow.setAnimationStyle(R.style.editor_bgm_pop);
        //设置可以获取焦点
        popupWindow.setFocusable(true);
        //点击外部可以取消
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set because older platform releases only dismiss a PopupWindow
        // on outside touches or the back key when it has a background.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setContentView(popupView);
        animationRotate = AnimationUtils.loadAnimation(this.context, R.anim.editor_bgm_cdicon_rotation);
        // Both lists and adapters are created here, so the tab clicks can assign an adapter
        // without checking for null.
        loadOnlineSongs();
        loadLocalSongs();

    }

    /**
     * Queries MediaStore for external audio of the three listed MIME types and turns each row into
     * a Song with status 0, meaning it is playable from its path without a download.
     */
    private void loadLocalSongs() {
        localSongs = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{
                        MediaStore.Audio.Media._ID,
                        MediaStore.Audio.Media.DISPLAY_NAME,
                        MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.DURATION,
                        MediaStore.Audio.Media.ARTIST,
                        MediaStore.Audio.Media.MIME_TYPE,
                        MediaStore.Audio.Media.SIZE,
                        MediaStore.Audio.Media.DATA
                },
                "mime_type=? or mime_type=? or mime_type=?",
                new String[]{"audio/mpeg", "audio/x-ms-wma", "audio/mp4a-latm"},
                null
        );
        if (cursor.moveToFirst()) {
            do {
                Song song = new Song();
                song.id = cursor.getString(cursor
                        .getColumnIndex(MediaStore.Audio.Media._ID));
                song.name = cursor.getString(cursor
                        .getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
                // Index 3 is DURATION, the fourth entry in the projection above, so this read
                // depends on the projection order.
                song.duration = cursor.getInt(3);
                song.artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                // The path is copied only when DATA is non-null, so a song without one keeps its
                // default path.
                if (cursor
                        .getString(cursor
                                .getColumnIndex(MediaStore.Audio.Media.DATA)) != null) {
                    song.path = cursor
                            .getString(cursor
                                    .getColumnIndex(MediaStore.Audio.Media.DATA));
                }
                song.status = 0;
                localSongs.add(song);

            } while (cursor.moveToNext());
        }
        // The cursor is closed before the adapter is built; an empty result still yields an empty
        // list and a working adapter.
        cursor.close();
        localAdapter = new SongAdapter(context, localSongs);
        localAdapter.listener = this;
    }

    /**
     * Builds one Song per configured URL, taking name and artist from the parallel arrays at the
     * same index, so those arrays must be at least as long as the URL array. A stored download
     * record whose file still exists gives status 0 and that path; any other case gives status 1,
     * which onItemSelected treats as needing a download.
     */
    private void loadOnlineSongs() {
        try {
            onlineSongs = new ArrayList<>();
            dbHelper = new MusicDbHelper(context.getApplicationContext());
            final List<Song> songs = new ArrayList<>();

            for (int i = 0; i < BgmConfig.SONG_URLS.length; i++) {
                String url = BgmConfig.SONG_URLS[i];
                Song song = new Song();
                song.url = url;
                song.name = BgmConfig.SONG_NAMES[i];
                song.artist = BgmConfig.SONG_AUTHORS[i];
                //查询下载记录
                DownloadRecord record;
                if (url == null) {
                    record = null;
                } else {
                    // A readable database is opened and closed again for each URL looked up.
                    SQLiteDatabase db = dbHelper.openHelper.getReadableDatabase();
                    Cursor cursor = db.query(MusicDb.DownloadTable.TABLE_NAME, null, "url=?",
                            new String[]{url}, null, null, null);
                    if (cursor.moveToFirst()) {
                        record = new DownloadRecord();
                        record.id = cursor.getString(cursor.getColumnIndex(MusicDb.DownloadTable.COLUMN_ID));
                        record.url = cursor.getString(cursor.getColumnIndex(MusicDb.DownloadTable.COLUMN_URL));
                        record.path = cursor.getString(cursor.getColumnIndex(MusicDb.DownloadTable.COLUMN_PATH));
                        record.status = cursor.getInt(cursor.getColumnIndex(MusicDb.DownloadTable.COLUMN_STATUS));
                        record.progress = cursor.getInt(cursor.getColumnIndex(MusicDb.DownloadTable.COLUMN_PROGRESS));
                    } else {
                        record = null;
                    }
                    cursor.close();
                    db.close();
                }
                if (record != null) {
                    File file = new File(record.path);
                    if (file.exists()) {
                        song.path = record.path;
                        song.status = 0;
                    } else {
                        song.status = 1;
                    }
                } else {
                    song.status = 1;
                }
                songs.add(song);

            }
            // Songs are gathered in a local list and added to onlineSongs in a posted runnable on
            // the main thread, while the adapter below is built on the same list object, so it
            // shows them once the runnable has run.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onlineSongs.addAll(songs);
                    // An explicit notify is needed only when the online page is already on screen;
                    // otherwise the next tab switch sets the adapter on the filled list.
                    if (popupWindow.isShowing() && currentTab == 1) {
                        onlineAdapter.notifyDataSetChanged();
                    }
                }
            });
            onlineAdapter = new SongAdapter(context, onlineSongs);
            onlineAdapter.listener = this;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Confirm and submit both just dismiss the popup; back returns from the song pager to the
        // first layer.
        int id = v.getId();
        if (id == R.id.iv_confirm) {
            popupWindow.dismiss();
        } else if (id == R.id.iv_back) {
            flSecondLayer.setVisibility(View.INVISIBLE);
            llFirstLayer.setVisibility(View.VISIBLE);
            ivBack.setVisibility(View.INVISIBLE);
            // The delete button returns on the first layer only if a song is selected, which keeps
            // the delete branch from running without a currentSong.
            if (currentSong != null)
                ivDelete.setVisibility(View.VISIBLE);
        } else if (id == R.id.ll_local) {
            flSecondLayer.setVisibility(View.VISIBLE);
            llFirstLayer.setVisibility(View.INVISIBLE);
            ivBack.setVisibility(View.VISIBLE);
            // Delete is hidden while the pager is shown and only comes back through the back
            // branch.
            ivDelete.setVisibility(View.INVISIBLE);
            vpContent.setAdapter(localAdapter);
            currentTab = 0;
            updateDots();
        } else if (id == R.id.ll_online) {
            flSecondLayer.setVisibility(View.VISIBLE);
            llFirstLayer.setVisibility(View.INVISIBLE);
            ivBack.setVisibility(View.VISIBLE);
            ivDelete.setVisibility(View.INVISIBLE);
            vpContent.setAdapter(onlineAdapter);
            currentTab = 1;
            updateDots();
        } else if (id == R.id.iv_delete) {
            // Clears the selection and tells the listener with null, then stops the disc rotation,
            // hides the volume controls and shows the alert text in their place.
            currentSong.selected = false;
            currentSong = null;
            if (selectionListener != null) selectionListener.onSongChanged(currentSong);
            ivDelete.setVisibility(View.INVISIBLE);
            //动画
            animationRotate.reset();
            //隐藏音量控制
            rlVolumeContainer.setVisibility(View.INVISIBLE);
            tvAlert.setVisibility(View.VISIBLE);
        } else if (id == R.id.iv_submit) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Dots were added in page order by updateDots, so the child at the pager position is the one
     * marked selected and all others are cleared.
     */
    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < llDotContainer.getChildCount(); i++) {
            View iv = llDotContainer.getChildAt(i);
            if (i == position) {
                iv.setSelected(true);
            } else {
                iv.setSelected(false);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * The position indexes the list of the current tab. Choosing the song that is already current
     * returns early with no notification. A local song or an already downloaded online song
     * becomes current and is reported and shown; an online song with status 1 starts a download
     * instead and is reported as null.
     */
    @Override
    public void onItemSelected(int position) {
        if (currentTab == 0) {
            Song song = localSongs.get(position);
            if (song.equals(currentSong))
                return;
            if (currentSong != null) {
                currentSong.selected = false;
            }
            currentTab = 0;
            currentPosition = position;
            currentSong = song;
            currentSong.selected = true;
            localAdapter.refresh();
        } else if (currentTab == 1) {
            Song song = onlineSongs.get(position);
            if (song.equals(currentSong))
                return;
            if (song.status == 1) {
                //点击时正在下载,不作操作
                if (song.downloadState == 1)
                    return;
                String path = BgmConfig.getBasePath() + "video/bgm/";
                File dest = new File(path);
                if (!dest.exists()) {
                    dest.mkdirs();
                }
                // The file name carries the current time in milliseconds so separate downloads do
                // not overwrite one another in the bgm folder.
                String fileName = "bgm" + System.currentTimeMillis();
                DownLoadService.startDownload(song.url, path, fileName);
                currentTab = 1;
                currentPosition = position;
                if (currentSong != null) {
                    currentSong.selected = false;
                }
                song.selected = true;
                currentSong = song;
                onlineAdapter.refresh();
                // The listener gets null because no playable file exists yet; the finish event
                // reports the song once its file is saved.
                if (selectionListener != null) selectionListener.onSongChanged(null);
                return;
            } else {
                if (currentSong != null) {
                    currentSong.selected = false;
                }
                currentTab = 1;
                currentPosition = position;
                currentSong = song;
                currentSong.selected = true;
                onlineAdapter.refresh();
            }
        }
        // showSong runs only when a listener is set, so the song panel stays unchanged without
        // one.
        if (selectionListener != null) {
            selectionListener.onSongChanged(currentSong);
            this.showSong(currentSong);
        }
    }

    /**
     * Marks the first online song whose URL matches as downloaded and saves a record for it, which
     * loadOnlineSongs reads to mark it status 0 when the popup is next built.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadFinishEvent evt) {
        String url = evt.url;
        for (int i = 0; i < onlineSongs.size(); i++) {
            Song s = onlineSongs.get(i);
            if (url.equals(s.url)) {
                s.downloadState = 2;
                s.status = 0;
                // The directory and file name are joined without a separator, which works because
                // the download directory passed in onItemSelected ends with a slash.
                s.path = evt.dir + evt.fileName;
                DownloadRecord record = new DownloadRecord();
                record.id = s.id;
                record.url = s.url;
                record.path = s.path;
                record.progress = 100;
                record.status = 2;
                //保存下载记录
                SQLiteDatabase db = dbHelper.openHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put(MusicDb.DownloadTable.COLUMN_ID, record.id);
                values.put(MusicDb.DownloadTable.COLUMN_URL, record.url);
                values.put(MusicDb.DownloadTable.COLUMN_PATH, record.path);
                values.put(MusicDb.DownloadTable.COLUMN_STATUS, record.status);
                values.put(MusicDb.DownloadTable.COLUMN_PROGRESS, record.progress);
                // replace inserts the row, or replaces an existing row that conflicts with it, so
                // a re-download of the same URL leaves a single record.
                db.replace(MusicDb.DownloadTable.TABLE_NAME, null, values);
                db.close();
                // The song is selected and reported only while the user is still on the online tab
                // at that position, so a download finishing after the user moved elsewhere does
                // not take over the selection.
                if (currentTab == 1 && currentPosition == i) {
                    currentSong = s; // also after the selection was deleted while it downloaded
                    s.selected = true;
                    if (selectionListener != null) {
                        selectionListener.onSongChanged(s);
                        this.showSong(currentSong);
                    }
                }
                onlineAdapter.refresh();
                break;
            }
        }

    }

    /**
     * Records download progress on the matching online song and refreshes the list only when
     * progress has moved by more than 5 from the stored value, e.g. a stored 10 refreshes at 16
     * but not at 15, which limits redraws during a download.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DownloadProgressEvent p) {
        String url = p.url;
        for (int i = 0; i < onlineSongs.size(); i++) {
            Song s = onlineSongs.get(i);
            if (url.equals(s.url)) {
                // Setting downloadState 1 here is what makes onItemSelected ignore further clicks
                // on this song.
                s.downloadState = 1;
                s.totalSize = p.totalSize;
                if (Math.abs(p.progress - s.progress) > 5) {
                    s.progress = p.progress;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onlineAdapter.refresh();
                        }
                    });
                }
                break;
            }
        }
    }

    /**
     * Fills the song panel, restarts the disc rotation from its start, and swaps the alert text
     * for the volume controls.
     */
    private void showSong(Song song) {
        tvSong.setText(song.name);
        tvAuthor.setText(song.artist);
        //重新转动
        animationRotate.reset();
        ivCdIcon.startAnimation(animationRotate);
        tvAlert.setVisibility(View.INVISIBLE);
        rlVolumeContainer.setVisibility(View.VISIBLE);

    }
}
