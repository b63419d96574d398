/*
 * Holds the process-wide audio/video call flag and opens the incoming-call screen. The flag is a
 * plain stored boolean set by callers such as AVChatActivity's hang-up; launchActivity does not
 * change it.
 */
package com.zentazo.welvarel.extend.nim.avchat;

import android.content.Intent;

import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.zentazo.welvarel.extend.nim.Nim;
import com.zentazo.welvarel.extend.nim.avchat.activity.AVChatActivity;

/**
 * 音视频通话状态
 */
public class AVChatProfile {

    private static final AVChatProfile instance = new AVChatProfile();
    private boolean isAVChatting = false;

    public static AVChatProfile getInstance() {
        return instance;
    }

    public boolean isAVChatting() {
        return isAVChatting;
    }

    public void setAVChatting(boolean chatting) {
        isAVChatting = chatting;
    }

    /**
     * 打开来电页面
     */
    public void launchActivity(AVChatData data, int source) {
        // FLAG_ACTIVITY_NEW_TASK is needed because Nim's context, not an activity, starts the
        // screen. Only the caller's account and source are passed on.
        Intent intent = new Intent(Nim.getContext(), AVChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(AVChatActivity.EXTRA_ACCOUNT, data.getAccount());
        intent.putExtra(AVChatActivity.EXTRA_SOURCE, source);
        Nim.getContext().startActivity(intent);
    }
}
