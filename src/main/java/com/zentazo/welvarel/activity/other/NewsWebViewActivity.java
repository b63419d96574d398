/*
 * A web page whose title and address come from a bean stored earlier under the
 * OtherNewsActivity_Data variable, not from the intent.
 */
package com.zentazo.welvarel.activity.other;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.zentazo.welvarel.R;
import com.zentazo.welvarel.bean.OtherNewsActivity;
import com.zentazo.welvarel.extend.module.Common;

/**
 * 活动页：打开变量 OtherNewsActivity_Data 中的活动
 */
public class NewsWebViewActivity extends WebViewActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, NewsWebViewActivity.class));
    }

    @Override
    protected void load() {
        // A ListsBean must be stored under this key before start is called. load reads it during
        // the base onCreate.
        OtherNewsActivity.ListsBean item = (OtherNewsActivity.ListsBean) Common.getVariate("OtherNewsActivity_Data");
        ((TextView) findViewById(R.id.head_back_title)).setText(item.getTitle());
        webView.loadUrl(item.getUrl());
    }
}
