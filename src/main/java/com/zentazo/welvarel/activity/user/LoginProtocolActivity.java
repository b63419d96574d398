/*
 * Shows the user agreement. It fetches other/config with act=about and wraps the reply's
 * agreement_tt HTML in a page that uses ProgressWebView's shared style plus a 15px body margin and
 * 16px text, then loads that page into the web view. A loading indicator is shown until the
 * request returns with any result, and the back button closes the screen.
 */
package com.zentazo.welvarel.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zentazo.welvarel.R;
import com.zentazo.welvarel.activity.BaseActivity;
import com.zentazo.welvarel.extend.module.Common;
import com.zentazo.welvarel.extend.module.Ihttp;
import com.zentazo.welvarel.extend.module.Json;
import com.zentazo.welvarel.extend.view.ProgressWebView;

import java.util.HashMap;
import java.util.Map;

/**
 * 用途：用户协议
 */
public class LoginProtocolActivity extends BaseActivity {

    private String TAG = "ProtocolActivity";

    private ProgressWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_protocol);
        ((TextView) findViewById(R.id.head_back_title)).setText(R.string.privacy);
        findViewById(R.id.head_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        webView = findViewById(R.id.webview);
        // The indicator is shown before the request and hidden first thing in the callback,
        // whatever ret is.
        Common.Loading(this);
        Map<String, Object> data = new HashMap<>();
        data.put("act", "about");
        Ihttp.get(getPageIdentify(), "other/config", data, new Ihttp.simpliCall() {
            @Override
            public void request(int ret, String msg, String data) {
                Common.LoadingHide();
                if (ret == 1) {
                    // Only the agreement_tt field of the parsed reply is used.
                    JSONObject json = Json.parseObject(data);
                    // The shared style comes first and the body rule last in the same style block,
                    // so these margin and font size rules are added after the shared ones.
                    String linkCss = "<style type='text/css'> "+ProgressWebView.commonStyle()+"body {margin:15px;padding:0;font-size:16px;}</style>";
                    // The agreement HTML is inserted unchanged into the body and handed on
                    // as it is ('#' and '%' included), in UTF-8.
                    webView.loadDataWithBaseURL(null, "<html><header><meta charset='utf-8'><meta name='viewport' content='width=device-width, initial-scale=1, maximum-scale=1, minimum-scale=1, user-scalable=no'>"
                            + linkCss
                            + "</header><body>"
                            + json.getString("agreement_tt")
                            + "</body></html>", "text/html", "UTF-8", null);
                } else {
                    // On failure only the server message is shown, and the web view stays empty.
                    Common.toastWarning(LoginProtocolActivity.this, msg);
                }
            }
        });
    }
}
