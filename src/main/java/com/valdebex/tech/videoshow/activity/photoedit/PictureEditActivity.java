/*
 * Drives the upload screen through one click handler. The cover image opens PictureSourceDialog,
 * whose choices take a frame from the video, an image from another app or a camera picture. The
 * title text opens EditTextDialog. The next button checks cover and title and then opens
 * LabelsDialog, whose go button starts the upload. Every route to a cover ends in setCover, which
 * sets coverPath, and that field and title are the only state next checks. Frames come back one by
 * one from FrameExtractThread through frameHandler on the main thread. The multipart upload runs
 * on OkHttp's thread and reports failures back with runOnUiThread.
 */
package com.valdebex.tech.videoshow.activity.photoedit;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.a.a.e;
import com.valdebex.tech.videoshow.R;
import com.valdebex.tech.videoshow.activity.BaseActivity;
import com.valdebex.tech.videoshow.dialog.EditTextDialog;
import com.valdebex.tech.videoshow.dialog.LabelsDialog;
import com.valdebex.tech.videoshow.dialog.PictureSourceDialog;
import com.valdebex.tech.videoshow.dialog.ProgressDialog2;
import com.valdebex.tech.videoshow.dialog.ShapeLoadingDialog;
import com.valdebex.tech.videoshow.download.CallbackWithFeedback;
import com.valdebex.tech.videoshow.download.listener.FailureListener;
import com.valdebex.tech.videoshow.download.listener.progress.AbstractProgressListener;
import com.valdebex.tech.videoshow.entity.response.MenuInfo;
import com.valdebex.tech.videoshow.entity.response.VideoEditInfo;
import com.valdebex.tech.videoshow.entity.response.VideoInfo;
import com.valdebex.tech.videoshow.helper.AppHelper;
import com.valdebex.tech.videoshow.progress.body.ProgressRequestBody;
import com.valdebex.tech.videoshow.util.FrameExtractThread;
import com.valdebex.tech.videoshow.util.ServerApi;
import com.valdebex.tech.videoshow.util.StringUtil;
import com.valdebex.tech.videoshow.util.VideoMetadata;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The upload screen: the video picked in UpLoadVideoActivity ("videoinfo") gets a cover, a title
 * and a category, then goes to the server with its progress shown in ProgressDialog2.
 */
public class PictureEditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Target of the multipart post in upload.
     */
    private static final String UPLOAD_URL = "http://api.example:13330/upload.action";
    /**
     * Request codes for startActivityForResult; REQUEST_CAMERA is also used as the camera
     * permission request code.
     */
    private static final int REQUEST_FILE = 1;
    private static final int REQUEST_CAMERA = 2;
    // FrameExtractThread takes ten frames from the start to the end of the video.
    private static final int FRAME_COUNT = 10;

    private ImageView coverImage;
    private LinearLayout frameLayout;
    private TextView titleText;
    private Button nextButton;

    private PictureSourceDialog sourceDialog;
    private EditTextDialog titleDialog;
    private LabelsDialog labelsDialog;
    private ShapeLoadingDialog loadingDialog;

    private VideoInfo videoInfo;
    private List<MenuInfo> menuList;
    /**
     * Null until a cover is set; btn_next will not go on while it is null.
     */
    private String coverPath;
    /**
     * Starts as the video's name and is replaced by whatever the title dialog holds when its sure
     * button is tapped.
     */
    private String title;
    /**
     * Non-null once frames have been requested, which stops extractFrames from starting a second
     * extraction.
     */
    private FrameExtractThread extractThread;
    // ProgressHandler holds its listener weakly, so the screen keeps it while the upload runs.
    private AbstractProgressListener uploadListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_edit);
        initViews();
        initData();
        initListeners();
    }

    @Override
    protected void initViews() {
        super.initViews();
        coverImage = findViewById(R.id.iv_cover);
        frameLayout = findViewById(R.id.ll_frames);
        titleText = findViewById(R.id.tv_video_title);
        nextButton = findViewById(R.id.btn_next);
        Toolbar toolbar = findViewById(R.id.main_toolbar);
        toolbar.setNavigationIcon(R.drawable.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        sourceDialog = new PictureSourceDialog(this);
        titleDialog = new EditTextDialog(this);
        labelsDialog = new LabelsDialog(this);
        loadingDialog = new ShapeLoadingDialog(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // The screen needs a VideoInfo passed as a Serializable under "videoinfo"; the next line
        // reads it straight away.
        videoInfo = (VideoInfo) getIntent().getSerializableExtra("videoinfo");
        title = videoInfo.getName();
        titleText.setText(title);
        // The labels show the same menu with its first entry left out, in the same order.
        menuList = ServerApi.getMenuList();
        // The size check keeps an empty menu from throwing on remove(0).
        if (menuList.size() > 0) {
            menuList.remove(0);
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        coverImage.setOnClickListener(this);
        titleText.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // The dialogs' views are wired here too, so their clicks arrive in onClick by id,
        // alongside the screen's own views.
        sourceDialog.fromVideoText.setOnClickListener(this);
        sourceDialog.fileText.setOnClickListener(this);
        sourceDialog.cameraText.setOnClickListener(this);
        sourceDialog.cancelText.setOnClickListener(this);
        titleDialog.sureText.setOnClickListener(this);
        titleDialog.cancelText.setOnClickListener(this);
        labelsDialog.closeButton.setOnClickListener(this);
        labelsDialog.goButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cover:
                sourceDialog.show();
                break;
            case R.id.tv_from_video:
                sourceDialog.dismiss();
                extractFrames();
                break;
            case R.id.tv_file:
                sourceDialog.dismiss();
                // ACTION_GET_CONTENT lets any app that offers images answer. The chosen uri comes
                // back in onActivityResult under REQUEST_FILE.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_FILE);
                break;
            case R.id.tv_camera:
                sourceDialog.dismiss();
                openCamera();
                break;
            case R.id.tv_cancel:
                sourceDialog.dismiss();
                break;
            case R.id.tv_video_title:
                titleDialog.show();
                break;
            case R.id.tv_sure:
                // The title may be left blank here; the blank check happens only when next is
                // tapped.
                title = titleDialog.editText.getText().toString();
                titleText.setText(title);
                titleDialog.dismiss();
                break;
            case R.id.tv_cancle:
                titleDialog.dismiss();
                break;
            case R.id.btn_next:
                // Checks run in order: cover first, then title, and only then does the category
                // dialog open.
                if (coverPath == null) {
                    showToast(context, R.string.upload_choose_cover);
                } else if (StringUtil.isBlank(title)) {
                    showToast(context, R.string.upload_title_hint);
                } else {
                    labelsDialog.show();
                }
                break;
            case R.id.btn_labelsview_close:
                labelsDialog.dismiss();
                break;
            case R.id.btn_go:
                // The picked label is the selected child; the labels follow menuList's order.
                int index = -1;
                for (int i = 0; i < labelsDialog.labelsView.getChildCount(); i++) {
                    if (labelsDialog.labelsView.getChildAt(i).isSelected()) {
                        // There is no break, so if several labels are selected the last one wins;
                        // index -1 means none is selected.
                        index = i;
                    }
                }
                if (index < 0) {
                    showToast(context, R.string.upload_choose_category);
                } else {
                    labelsDialog.dismiss();
                    upload(menuList.get(index));
                }
                break;
            default:
                break;
        }
    }

    /** Takes the frames once; they stay in the strip below the cover to be picked. */
    private void extractFrames() {
        if (extractThread != null) {
            return;
        }
        // The duration is read from the file's metadata first, and the retriever is released
        // before extraction starts.
        VideoMetadata metadata = new VideoMetadata(videoInfo.getPath());
        String duration = metadata.extractDuration();
        try {
            metadata.retriever.release();
        } catch (IOException ex) {
            e.a(ex, "release#ERR: " + ex.getMessage());
        }
        File dir = new File(getCacheDir(), "frames");
        dir.mkdirs();
        int width = getResources().getDisplayMetrics().widthPixels;
        // The first two arguments come from the screen width: on a 1080-pixel screen they are 1080
        // * 9 / 16 = 607 and 1080. A blank duration passes 0.
        extractThread = new FrameExtractThread(width * 9 / 16, width, frameHandler, videoInfo.getPath(),
                dir.getPath(), StringUtil.isBlank(duration) ? 0L : Long.parseLong(duration));
        // The loading dialog stays up until frameHandler has added FRAME_COUNT frames to the
        // strip.
        loadingDialog.show();
        extractThread.start();
    }

    /**
     * Created on the main thread along with the screen, so each frame message from
     * FrameExtractThread is handled there; msg.obj must be a VideoEditInfo holding the frame's
     * file path.
     */
    Handler frameHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            final VideoEditInfo info = (VideoEditInfo) msg.obj;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The strip decodes each frame at a quarter of each side, a sixteenth of the pixels. A
            // tap decodes the file again at full size for the cover.
            options.inSampleSize = 4;
            ImageView frame = new ImageView(context);
            frame.setScaleType(ImageView.ScaleType.CENTER_CROP);
            frame.setImageBitmap(BitmapFactory.decodeFile(info.path, options));
            frame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The frame file itself becomes coverPath, so nothing new is written.
                    setCover(info.path, BitmapFactory.decodeFile(info.path));
                }
            });
            // Converts 128 dp by hand: 384 px at density 3.
            int width = (int) (getResources().getDisplayMetrics().density * 128);
            frameLayout.addView(frame, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
            // The strip holds only frames, so its child count tells how many have arrived.
            if (frameLayout.getChildCount() == FRAME_COUNT) {
                loadingDialog.dismiss();
            }
        }
    };

    /**
     * Without the camera permission, this asks for it instead. Once the permission is granted,
     * onRequestPermissionsResult calls back here, and the camera then starts.
     */
    private void openCamera() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denied or dismissed request, which gives empty results, shows the no-permission toast.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            showToast(context, R.string.no_camera_permission);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an empty result leaves the current cover as it is.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        try {
            if (requestCode == REQUEST_FILE) {
                // Reads the picked image through the content resolver, because the uri need not be
                // a file path.
                InputStream in = getContentResolver().openInputStream(data.getData());
                saveCover(BitmapFactory.decodeStream(in));
                in.close();
            } else if (requestCode == REQUEST_CAMERA) {
                // Without EXTRA_OUTPUT the camera returns its picture as the "data" Bitmap.
                saveCover((Bitmap) data.getExtras().get("data"));
            }
        } catch (IOException ex) {
            e.a(ex, "cover#ERR: " + ex.getMessage());
        }
    }

    /**
     * Picked and camera pictures both end up as cover.jpg in the cache folder at JPEG quality 90,
     * so each new pick overwrites the last one.
     */
    private void saveCover(Bitmap bitmap) throws IOException {
        File file = new File(getCacheDir(), "cover.jpg");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        setCover(file.getPath(), bitmap);
    }

    /**
     * The one place where coverPath and the shown image change together: frames pass their own
     * file, and picks pass cover.jpg.
     */
    private void setCover(String path, Bitmap bitmap) {
        coverPath = path;
        coverImage.setImageBitmap(bitmap);
    }

    /** Posts the video with its title, category and cover; the bar follows the bytes sent. */
    private void upload(MenuInfo menu) {
        // Shown first, so the bar is visible from the start of the upload.
        final ProgressDialog2 dialog = new ProgressDialog2(this);
        dialog.show();
        File video = new File(videoInfo.getPath());
        File cover = new File(coverPath);
        // Four form parts: the title, the category's menu id as text, the cover as image/jpeg, and
        // the video typed from its mime type (a mime type of mp4 gives video/mp4). Each file is
        // sent under its own name.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("title", title)
                .addFormDataPart("category", String.valueOf(menu.getMenuId()))
                .addFormDataPart("cover", cover.getName(), RequestBody.create(MediaType.parse("image/jpeg"), cover))
                .addFormDataPart("video", video.getName(),
                        RequestBody.create(MediaType.parse("video/" + videoInfo.getMimeType()), video))
                .build();
        // Reaching 100 turns the bar to its finished state.
        uploadListener = new AbstractProgressListener() {
            @Override
            public void onProgressChanged(long progress, long total) {
                // Example: 5242880 of 20971520 bytes gives 25.
                dialog.progressBar.setProgress(progress * 100 / total);
            }
        };
        Request request = new Request.Builder().url(UPLOAD_URL)
                .post(new ProgressRequestBody(body, uploadListener)).build();
        // Only failures are handled here, because CallbackWithFeedback is given just a
        // FailureListener.
        AppHelper.getHttpClient().newCall(request).enqueue(new CallbackWithFeedback(new FailureListener() {
            @Override
            public void onFailure(final IOException ex) {
                e.a(ex, "upload#ERR: " + ex.getMessage());
                // The failure arrives on OkHttp's thread, so the bar and the toast are changed on
                // the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.progressBar.setStop(true);
                        showToast(context, R.string.upload_failed);
                    }
                });
            }
        }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (extractThread != null) {
            // FrameExtractThread stops at its next frame once the extractor is marked running.
            extractThread.extractor.running = true;
        }
    }
}
