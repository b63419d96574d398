// Stand-in for the IM SDK's AVChatData: an incoming audio/video call. No calls reach this
// in-memory service, so none is ever made.
package com.netease.nimlib.sdk.avchat.model;

public interface AVChatData {
    String getAccount();

    String getExtra();

    long getChatId();
}
