/*
 * Shows one web page. onCreate binds the header and the web view, then calls the overridable load,
 * which by default opens the url extra.
 */
package com.zentazo.welvarel.activity.other;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zentazo.welvarel.R;
import com.zentazo.welvarel.activity.BaseActivity;
import com.zentazo.welvarel.extend.view.ProgressWebView;

/**
 * 网页
 */
public class WebViewActivity extends BaseActivity {

    protected ProgressWebView webView;

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        findViewById(R.id.head_back).setOnClickListener(view -> finish());
        webView = findViewById(R.id.webview);
        // Called last so that a subclass override of load finds webView already set.
        load();
    }

    protected void load() {
        // Opens the url extra that start put in the intent.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
