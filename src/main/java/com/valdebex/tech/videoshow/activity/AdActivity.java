/*
 * onCreate sets the layout and then runs initViews before initData. The order matters because
 * initData loads the extra's url into the WebView that initViews looks up.
 */
package com.valdebex.tech.videoshow.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valdebex.tech.videoshow.R;

/**
 * Shows the page of the welcome screen's ad (extra "ad_url").
 */
public class AdActivity extends BaseActivity {

    /**
     * Set in initViews and used in initData.
     */
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        initViews();
        initData();
    }

    @Override
    protected void initViews() {
        webView = findViewById(R.id.wv_ad);
        // links open inside this screen
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initData() {
        webView.loadUrl(getIntent().getStringExtra("ad_url"));
    }
}
