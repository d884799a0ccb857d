/*
 * Shows a splash screen with a countdown skip button and an optional ad image. initData runs a
 * worker thread that fetches user info, posts it to the config endpoint and saves the reply. If
 * the save succeeds, it reads the WelcomeInfo into a shared field and posts message 49, and the
 * handler then shows the skip view and loads the ad image on the main thread. When the countdown
 * reaches zero, or skip is tapped, the screen opens MainActivity and finishes. Tapping the ad
 * opens AdActivity or, for type 2, launches or downloads and installs the named app package.
 */
package com.valdebex.tech.videoshow.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.a.a.e;
import com.bumptech.glide.g_2;
import com.valdebex.tech.videoshow.R;
import com.valdebex.tech.videoshow.helper.AppHelper;
import com.valdebex.tech.videoshow.entity.request.UserInfo;
import com.valdebex.tech.videoshow.entity.response.WelcomeInfo;
import com.valdebex.tech.videoshow.util.DeviceInfo;
import com.valdebex.tech.videoshow.util.DownloadNotifier;
import com.valdebex.tech.videoshow.util.Md5Util;
import com.valdebex.tech.videoshow.util.ServerApi;
import com.valdebex.tech.videoshow.util.StringUtil;
import com.valdebex.tech.videoshow.view.CountDownProgressView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;

import java.io.File;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener {

    private CountDownProgressView countDownView;
    private ImageView adImage;
    /**
     * Points to this instance so that the anonymous classes, the worker thread and the download
     * listener can refer to the activity.
     */
    private WelcomeActivity activity;
    /**
     * Written by the worker thread and read by the handler and the click handlers; it stays null
     * until the config is saved, and until then ad taps do nothing.
     */
    private WelcomeInfo welcomeInfo;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 49:
                    // The skip view is shown only when an image URL is present; otherwise it is
                    // hidden.
                    if (welcomeInfo != null && !StringUtil.isBlank(welcomeInfo.getImgUrl())) {
                        try {
                            countDownView.setVisibility(View.VISIBLE);
                            g_2.a(activity)
                                    .a(welcomeInfo.getImgUrl())
                                    .c(R.drawable.logo_dark)
                                    .a(adImage);
                        } catch (Exception ex) {
                            e.a(ex, "ERR: " + ex.getMessage());
                            if (countDownView != null)
                                countDownView.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        countDownView.setVisibility(View.INVISIBLE);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        initViews();
        initData();
        initListeners();

    }

    @Override
    protected void initViews() {
        countDownView = findViewById(R.id.cdpv_skip);
        adImage = findViewById(R.id.iv_welcome_ad);
        if (countDownView != null)
            countDownView.setText(R.string.skip);
    }

    @Override
    protected void initData() {
        activity = this;
        // request server config
        // read welcome info
        new Thread(new Runnable() {
            @Override
            public void run() {
                UserInfo userInfo = ServerApi.getUserInfo(activity);


                // The request body is the user-info JSON, and the reply string is passed unchanged
                // to saveConfigJson.
                String config = ServerApi.postForResult("http://api.example:13330/getconfig.action", ServerApi.buildUserInfoJson(WelcomeActivity.this, userInfo));

                boolean isSaved = ServerApi.saveConfigJson(config);

                // If saving fails, no message is sent, so welcomeInfo stays null and ad taps are
                // ignored, while the countdown still leads to MainActivity.
                if (isSaved) {
                    welcomeInfo = ServerApi.getWelcomeInfo();
                    handler.sendEmptyMessage(49);
                }
            }
        }).start();
    }

    @Override
    protected void initListeners() {
        if (countDownView != null) {
            countDownView.reset();
            // Posting countDownTask to the view's queue after reset starts the countdown from its
            // initial value.
            countDownView.post(countDownView.countDownTask);
            countDownView.setProgressListener(new CountDownProgressView.OnCountDownListener() {
                @Override
                public void onCountDown(int time) {
                    if (time <= 0) {
                        // Navigation on timeout happens only when ActivityHelper allows it;
                        // otherwise the screen stays until skip is tapped.
                        if (ActivityHelper.canNavigate(WelcomeActivity.this)) {
                            startMainActivity(activity);
                            finish();
                        }
                    }
                }
            });

            countDownView.setOnClickListener(this);
            // Both click listeners are set only when the countdown view exists, so without it the
            // ad image is not clickable either.
            adImage.setOnClickListener(this);
        }
    }

    private void startMainActivity(Context context) {
        // go to the main screen
        Intent intent = new Intent(context, MainActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_welcome_ad:
                if (welcomeInfo != null && StringUtil.isNotBlank(welcomeInfo.getUrl())) {
                    if (welcomeInfo.getType() != 2) {
                        // MainActivity is started before AdActivity and this screen is finished,
                        // so MainActivity sits beneath the ad once it is closed.
                        startMainActivity(this);
                        Intent intent = new Intent(activity, AdActivity.class);
                        intent.putExtra("ad_url", welcomeInfo.getUrl());
                        startActivity(intent);
                        finish();
                    } else {
                        // Type 2 names an app package: if it is installed it is launched after
                        // opening MainActivity; otherwise the APK is downloaded from the URL.
                        if (StringUtil.isNotBlank(welcomeInfo.getPkgName()) && DeviceInfo.isAppInstalled(this, welcomeInfo.getPkgName())) {
                            startMainActivity(this);
                            DeviceInfo.launchApp(activity, welcomeInfo.getPkgName());
                            finish();
                        } else {
                            GetRequest request = OkGo.get(welcomeInfo.getUrl());// download url
                            // The task tag is the MD5 hex of the URL, so the same URL always maps
                            // to the same download task; the file is named after the package and
                            // saved in the external cache folder.
                            OkDownload.request(Md5Util.md5Hex(welcomeInfo.getUrl()), request)
                                    .fileName(welcomeInfo.getPkgName()) // customize fileName
                                    .folder(getExternalCacheDir().getAbsolutePath() + "/") // The folder where you want to save files
                                    .save()
                                    .register(new WelcomeActivity.DownloadLogListener())
                                    .start();
                        }
                    }
                }
                break;
            case R.id.cdpv_skip:
                countDownView.reset();
                startMainActivity(activity);
                finish();
                break;
        }
    }

    /**
     * download progress
     */
    public final class DownloadLogListener extends DownloadListener {
        /**
         * Gives the listener the tag "LogDownloadListener" through the superclass constructor.
         */
        public DownloadLogListener() {
            super("LogDownloadListener");
        }

        @Override
        public void onStart(Progress progress) {
            // The notification is keyed by the image id, so progress updates and the finish call
            // refer to the same notification.
            DownloadNotifier.showNotification(AppHelper.getContext(), welcomeInfo.getImgDes(), getString(R.string.start_download), welcomeInfo.getImgId());
        }

        @Override
        public void onProgress(Progress progress) {
            System.out.println("onProgress: " + progress.currentSize);
            // The fraction in the range 0 to 1 is scaled to a whole percent, e.g. 0.375 * 100 =
            // 37.5, which the cast truncates to 37.
            DownloadNotifier.updateProgress(welcomeInfo.getImgDes(), (int) (progress.fraction * 100), progress.totalSize, welcomeInfo.getImgId());
        }

        @Override
        public void onError(Progress progress) {
            System.out.println("onError: " + progress);
            progress.exception.printStackTrace();
        }

        @Override
        public void onFinish(Object o, Progress progress) {
            // The result passed to onFinish is cast to the downloaded File.
            File file = (File) o;
            DownloadNotifier.notifyFinished(welcomeInfo.getImgId());
            // The install starts only while the activity reference is set, which initData always
            // sets.
            if (activity != null)
                DownloadNotifier.installApk(activity, file.getAbsolutePath());

        }

        @Override
        public void onRemove(Progress progress) {
            System.out.println("onRemove: " + progress);
        }
    }

}
