/*
 * Plays one video file full-screen and lets the user set it as the live wallpaper or delete it.
 * The path comes from the "uri" extra. onStart creates a MediaPlayer once and attaches a
 * VideoSurfaceCallback, which sets looping, sets volume from the "voice" preference and starts
 * playback after an async prepare once the surface exists. onPause stores the position and pauses,
 * and onResume seeks back and restarts. The download button stores the path and hands it to
 * WallpaperHelper with VideoService, and onActivityResult reports the outcome. The trash button
 * asks for confirmation, removes the database rows and the file, then returns to MainActivity.
 */
package com.valdebex.tech.videoshow.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.a.a.e;
import com.valdebex.tech.videoshow.R;
import com.valdebex.tech.videoshow.helper.CancelListener;
import com.valdebex.tech.videoshow.helper.WallpaperHelper;
import com.valdebex.tech.videoshow.entity.response.VideoInfo;
import com.valdebex.tech.videoshow.service.wallpaper.VideoService;
import com.valdebex.tech.videoshow.util.AnalyticsHelper;
import com.valdebex.tech.videoshow.util.FileUtil;
import com.valdebex.tech.videoshow.util.PreferenceHelper;
import com.valdebex.tech.videoshow.util.StringUtil;
import com.valdebex.tech.videoshow.util.ToastUtil;
import com.valdebex.tech.videoshow.view.DownloadProgressButton;

import java.io.File;

import org.litepal.crud.DataSupport;

public class VideoLoaderActivity extends BaseActivity implements View.OnClickListener{

    SurfaceView surfaceView;
    MediaPlayer mediaPlayer;
    /**
     * Read again on every onStart, but only applied when surfaceCreated configures the player.
     */
    boolean voiceEnabled;
    private DownloadProgressButton downloadButton;
    private ImageView backButton;
    private ImageView trashButton;
    /**
     * Playback position in milliseconds, saved in onPause and restored in onResume; it is 0 before
     * the first pause.
     */
    private int playbackPosition = 0;
    private String videoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_loader);
        initViews();
        initListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Read on every start, but the surface callback keeps the path it was given on the first
        // start, since later starts return early below.
        videoPath = getIntent().getStringExtra("uri");
        // Defaults to true, so sound is on when the preference was never set; the cast requires
        // the stored value to be a Boolean.
        voiceEnabled = (boolean) PreferenceHelper.getPreference(this, "live_wallpaper", "voice", true);
        if (mediaPlayer != null) {
            return; // a restart keeps the player and its surface callback
        }
        // media player instantiation
        mediaPlayer = new MediaPlayer();
        // keep the screen on while the video is shown
        surfaceView.getHolder().setKeepScreenOn(true);
        // start playback once the surface is created
        surfaceView.getHolder().addCallback(new VideoSurfaceCallback(videoPath));
    }

    @Override
    protected void initViews() {
        surfaceView = findViewById(R.id.sf_video_loader);
        downloadButton = findViewById(R.id.dpb_download);
        backButton = findViewById(R.id.iv_head_back);
        downloadButton.setState(4);
        trashButton = findViewById(R.id.tv_head_trash);
        trashButton.setImageResource(R.drawable.icon_trash);
        trashButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(this);
        trashButton.setOnClickListener(this);
        downloadButton.setOnDownLoadClickListener(new DownloadProgressButton.OnDownLoadClickListener() {
            @Override
            public void onDownLoadClick() {
                AnalyticsHelper.getInstance(VideoLoaderActivity.this);
                AnalyticsHelper.logStringEvent("", "", videoPath);
                // Writes the same "live_wallpaper"/"uri" preference as the picker screen before
                // the wallpaper is set.
                PreferenceHelper.putPreference(VideoLoaderActivity.this.context, "live_wallpaper", "uri", videoPath);
                WallpaperHelper.setLiveWallpaper(VideoLoaderActivity.this, VideoService.class, null, videoPath);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head_back:
                finish();
                break;
            case R.id.tv_head_trash:
                DialogInterface.OnClickListener confirmDeleteListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // delete from the database and the file system
                        if(!StringUtil.isBlank(videoPath)){
                            // The database rows are removed first, whatever happens to the file
                            // afterwards.
                            DataSupport.deleteAll(VideoInfo.class, "path = ?", videoPath);
                            if(FileUtil.fileExists(videoPath)){
                                File file = FileUtil.toFile(videoPath);
                                // The success toast shows when the file is already gone or a
                                // regular file was deleted; a directory or a failed delete shows
                                // no toast, but the return to MainActivity below still happens.
                                if(file != null && (!file.exists() || file.isFile() && file.delete()))
                                    ToastUtil.showToast(context, R.string.delete_success);
                            }
                        }
                        // go to home
                        Intent intent = new Intent(context, MainActivity.class);
                        // MainActivity is started and this screen finished whether or not the
                        // delete succeeded.
                        startActivity(intent);
                        finish();
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.delete);
                builder.setMessage(R.string.confirm_delete);
                builder.setPositiveButton(R.string.ok, confirmDeleteListener);
                // The negative button only closes the dialog, so nothing is deleted.
                builder.setNegativeButton(R.string.cancel, new CancelListener());
                builder.create().show();

                break;
        }
    }

    @Override
    protected void onPause() {
        if(mediaPlayer != null){
            // The position is saved before pausing so onResume can seek back to it.
            playbackPosition = mediaPlayer.getCurrentPosition();
            e.a("" + playbackPosition + " ,duration: " + mediaPlayer.getDuration());
            if(mediaPlayer.isPlaying())
                mediaPlayer.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if(mediaPlayer != null) {
            // Seeks to the saved position, which is 0 on the first resume, before starting
            // playback.
            mediaPlayer.seekTo(playbackPosition);
            mediaPlayer.start();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The player is stopped only if it is playing, then released and set to null, so a new
        // onStart would build a fresh player.
        if(mediaPlayer.isPlaying()) mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = null;
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The unsupported result is checked before the request code, so it is reported whichever
        // request produced it.
        if (resultCode == WallpaperHelper.RESULT_NOT_SUPPORTED){
            ToastUtil.showToast(context, R.string.device_not_support_video_desktop);
        }else{
            if (requestCode == WallpaperHelper.REQUEST_SET_WALLPAPER){
                ActivityHelper.notifyWallpaperSet();
            }
        }
    }

    /**
     * Ties playback to the surface's life cycle and keeps the path it was constructed with.
     */
    private final class VideoSurfaceCallback implements SurfaceHolder.Callback {

        String path;

        public VideoSurfaceCallback(String path) {
            this.path = path;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {
            // no need to implement
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {

            try {
                // reset puts the player back into the idle state, so setDataSource works even when
                // the surface is created again.
                mediaPlayer.reset();
                File file = new File(path);
                // If the file is missing, no data source is set; prepareAsync on an idle player
                // then throws IllegalStateException, which the catch below turns into a toast.
                if (file.exists() && file.isFile()) {
                    mediaPlayer.setDataSource(path);
                }
                if (voiceEnabled) {
                    mediaPlayer.setVolume(1.0f, 1.0f);
                } else {
                    mediaPlayer.setVolume(0.0f, 0.0f);
                }
                mediaPlayer.setLooping(true);
                // Output goes to this activity's surface holder, which exists now because this
                // runs in surfaceCreated.
                mediaPlayer.setDisplay(surfaceView.getHolder());

                // start playing once the player is prepared
                mediaPlayer.prepareAsync();
                // The listener is set right after prepareAsync; it still runs because the prepared
                // callback arrives later, not during the call.
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer player) {
                        mediaPlayer.start();
                    }
                });

            } catch (Exception ex) {
                e.a(ex, "ERR: " + ex.getMessage());
                ToastUtil.showToast(context, R.string.small_problem);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // no need to implement
        }

    }

}
