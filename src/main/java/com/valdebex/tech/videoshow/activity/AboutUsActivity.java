/*
 * Calls initViews itself after setting the layout, because BaseActivity's onCreate only prepares
 * shared state. The version label is the current_version string followed by AppVersion's version
 * name.
 */
package com.valdebex.tech.videoshow.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.valdebex.tech.videoshow.R;
import com.valdebex.tech.videoshow.util.AppVersion;

/**
 * About screen: the app's version.
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        initViews();
    }

    @Override
    protected void initViews() {
        TextView versionText = findViewById(R.id.tv_about_version);
        versionText.setText(getString(R.string.current_version) + AppVersion.getVersionName(context));
    }
}
