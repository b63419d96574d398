/*
 * Shows the peer account passed by AVChatProfile.launchActivity and offers a hang-up button that
 * ends the call state.
 */
package com.zentazo.welvarel.extend.nim.avchat.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.zentazo.welvarel.R;
import com.zentazo.welvarel.activity.BaseActivity;
import com.zentazo.welvarel.extend.module.Common;
import com.zentazo.welvarel.extend.nim.avchat.AVChatProfile;

/**
 * 音视频通话页面：对方账号与挂断
 */
public class AVChatActivity extends BaseActivity {

    /**
     * Extra keys shared with AVChatProfile.launchActivity. The source extra is written there but
     * not read here.
     */
    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_SOURCE = "source";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avchat);
        ((TextView) findViewById(R.id.v_account)).setText(Common.NS(getIntent().getStringExtra(EXTRA_ACCOUNT)));
        // Hang-up clears the shared call flag before closing, so other code sees no call in
        // progress.
        findViewById(R.id.v_hangup).setOnClickListener(v -> {
            AVChatProfile.getInstance().setAVChatting(false);
            finish();
        });
    }
}
