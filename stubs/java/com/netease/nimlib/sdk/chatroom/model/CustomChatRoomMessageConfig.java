// Stand-in for the IM SDK's CustomChatRoomMessageConfig: skipHistory keeps a message out of the
// room's history (it is still heard by those in the room).
package com.netease.nimlib.sdk.chatroom.model;

import java.io.Serializable;

public class CustomChatRoomMessageConfig implements Serializable {
    public boolean skipHistory;
}
