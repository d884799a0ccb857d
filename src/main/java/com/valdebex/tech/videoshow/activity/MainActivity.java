/*
 * Sets the layout, wires four buttons to this screen and starts the matching screen on a click.
 * Nothing is finished here, so back returns to this screen.
 */
package com.valdebex.tech.videoshow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valdebex.tech.videoshow.R;

/**
 * Home screen: opens the upload, live wallpaper, "mine" and settings screens.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Only listeners are set: this screen keeps no views and loads no data.
        initListeners();
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.btn_main_upload).setOnClickListener(this);
        findViewById(R.id.btn_main_wallpaper).setOnClickListener(this);
        findViewById(R.id.btn_main_mine).setOnClickListener(this);
        findViewById(R.id.btn_main_setting).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any view other than the four buttons match no case and do nothing.
        switch (v.getId()) {
            case R.id.btn_main_upload:
                // context is this screen, set by BaseActivity before initListeners runs.
                startActivity(new Intent(context, UpLoadVideoActivity.class));
                break;
            case R.id.btn_main_wallpaper:
                startActivity(new Intent(context, VideoLiveWallPaperLoaderActivity.class));
                break;
            case R.id.btn_main_mine:
                startActivity(new Intent(context, MineActivity.class));
                break;
            case R.id.btn_main_setting:
                startActivity(new Intent(context, SettingActivity.class));
                break;
        }
    }
}
