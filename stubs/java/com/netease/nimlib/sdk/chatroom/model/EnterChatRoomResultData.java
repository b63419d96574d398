// Stand-in for the IM SDK's EnterChatRoomResultData: the room entered and the account that entered.
package com.netease.nimlib.sdk.chatroom.model;

public class EnterChatRoomResultData {
    private final ChatRoomInfo roomInfo;
    private final String account;

    public EnterChatRoomResultData(ChatRoomInfo roomInfo, String account) {
        this.roomInfo = roomInfo;
        this.account = account;
    }

    public ChatRoomInfo getRoomInfo() {
        return roomInfo;
    }

    public String getAccount() {
        return account;
    }
}
