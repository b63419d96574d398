/*
 * Shows a title and a block of text passed in the intent, and closes when the back header is
 * tapped.
 */
package com.zentazo.welvarel.activity.lottery;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.zentazo.welvarel.R;
import com.zentazo.welvarel.activity.BaseActivity;
import com.zentazo.welvarel.extend.module.Common;

/**
 * 玩法说明/赔率说明：标题取自 "title"，内容取自 "content"（可含 HTML）
 */
public class LotteryExplainActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery_explain);
        ((TextView) findViewById(R.id.head_back_title)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.v_content)).setText(Html.fromHtml(Common.NS(getIntent().getStringExtra("content"), "")));
        findViewById(R.id.head_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the back header has this listener, so any click lands here and closes the page.
        finish();
    }
}
