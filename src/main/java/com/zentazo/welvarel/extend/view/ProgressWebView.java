/*
 * A WebView that lays a thin horizontal progress bar over its top edge. A WebChromeClient moves
 * the bar with page-load progress and hides it when loading is complete. JavaScript and DOM
 * storage are switched on in the constructor. commonStyle returns a CSS snippet that keeps images
 * within the page width and wraps long words in paragraphs.
 */
package com.zentazo.welvarel.extend.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * 带加载进度条的WebView
 */
public class ProgressWebView extends WebView {

    private ProgressBar progressbar;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // WebView's absolute LayoutParams take width, height, x and y. Here that is full width, 6
        // pixels tall, at 0,0, so the bar sits along the top of the content.
        progressbar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 6, 0, 0));
        addView(progressbar);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // Setting a plain WebViewClient makes links load inside this view instead of being handed
        // to an outside browser.
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressbar.setProgress(newProgress);
                // For example, a report of 40 shows the bar at 40. A report of 100 takes the bar
                // out of layout with GONE, and the next report below 100 shows it again.
                progressbar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * 页面公共样式
     */
    public static String commonStyle() {
        return "img {max-width:100%;height:auto;} p {word-wrap:break-word;line-height:1.6;} ";
    }
}
