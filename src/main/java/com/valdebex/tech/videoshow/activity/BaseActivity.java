/*
 * Every screen extends this class. onCreate sets context to the screen itself, registers the
 * screen with ActivityHelper and makes the record folder, and onDestroy unregisters it before the
 * framework's teardown. The three init methods do nothing here; each screen calls the ones it
 * overrides from its own onCreate, after setContentView.
 */
package com.valdebex.tech.videoshow.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import java.io.File;

/**
 * Base of the app's screens: shared state, the init steps the screens fill in, and the record
 * and download folders.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * The screen itself, so subclasses can pass it wherever a Context is wanted.
     */
    protected Context context;
    protected ProgressDialog progressDialog;
    protected ProgressDialog checkingDialog;
    protected boolean voiceEnabled;
    protected boolean lockScreenVoiceEnabled;
    /** Where recorded videos are saved. */
    protected File recordDir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        ActivityHelper.add(this);
        // mkdirs creates the whole path on first run and does nothing when the folder already
        // exists.
        recordDir = new File(Environment.getExternalStorageDirectory(), "happyvideo/video/record/");
        recordDir.mkdirs();
    }

    @Override
    protected void onDestroy() {
        ActivityHelper.remove(this);
        super.onDestroy();
    }

    /** Looks up the screen's views; screens override it. */
    protected void initViews() {
    }

    /** Loads the screen's data; screens override it. */
    protected void initData() {
    }

    /** Sets the screen's listeners; screens override it. */
    protected void initListeners() {
    }

    public void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /** Folder of the downloaded videos and of the update package. */
    public File getDownloadDir() {
        // Made on every call, so callers can write into it at once.
        File dir = new File(Environment.getExternalStorageDirectory(), "happyvideo/video/download/");
        dir.mkdirs();
        return dir;
    }

    /** Removes a downloaded update package once no newer version is offered. */
    public void deleteUpdateFile() {
        new File(getDownloadDir(), "update.apk").delete();
    }
}
