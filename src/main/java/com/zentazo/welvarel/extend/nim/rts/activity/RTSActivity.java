/*
 * Whiteboard session screen. incomingSession starts it from any context in a new task with the
 * peer account and source, and onCreate shows that account with a button that only finishes the
 * screen.
 */
package com.zentazo.welvarel.extend.nim.rts.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.netease.nimlib.sdk.rts.model.RTSData;
import com.zentazo.welvarel.R;
import com.zentazo.welvarel.activity.BaseActivity;
import com.zentazo.welvarel.extend.module.Common;

/**
 * 白板会话页面：对方账号与结束
 */
public class RTSActivity extends BaseActivity {

    /**
     * NEW_TASK lets a non-activity context start the screen. The source extra is stored but not
     * read in onCreate.
     */
    public static void incomingSession(Context context, RTSData data, int source) {
        Intent intent = new Intent(context, RTSActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("account", data.getAccount());
        intent.putExtra("source", source);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the audio/video call layout, which supplies the account text and the hang-up
        // button.
        setContentView(R.layout.activity_avchat);
        ((TextView) findViewById(R.id.v_account)).setText(Common.NS(getIntent().getStringExtra("account")));
        // Unlike AVChatActivity, ending here does not touch the shared call flag.
        findViewById(R.id.v_hangup).setOnClickListener(v -> finish());
    }
}
