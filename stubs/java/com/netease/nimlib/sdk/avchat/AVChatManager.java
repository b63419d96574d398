// Stand-in for the IM SDK's AVChatManager: audio/video calls. No calls reach this in-memory
// service: no call is ever incoming or running.
package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.avchat.model.AVChatData;

public class AVChatManager {
    private static final AVChatManager instance = new AVChatManager();

    public static AVChatManager getInstance() {
        return instance;
    }

    public void observeIncomingCall(Observer<AVChatData> observer, boolean register) {
    }

    /**
     * 0: no call running.
     */
    public long getCurrentChatId() {
        return 0;
    }

    public void sendControlCommand(long chatId, byte command, RequestCallback<Void> callback) {
    }
}
