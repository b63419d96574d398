// Stand-in for the IM SDK's ChatRoomMessage: a message of a chat room.
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class ChatRoomMessage extends IMMessage {
    private CustomChatRoomMessageConfig chatRoomConfig = new CustomChatRoomMessageConfig();

    public ChatRoomMessage(String roomId, String content, MsgAttachment attachment) {
        super(roomId, SessionTypeEnum.ChatRoom, content, attachment);
    }

    public CustomChatRoomMessageConfig getChatRoomConfig() {
        return chatRoomConfig;
    }

    public void setChatRoomConfig(CustomChatRoomMessageConfig chatRoomConfig) {
        this.chatRoomConfig = chatRoomConfig;
    }
}
