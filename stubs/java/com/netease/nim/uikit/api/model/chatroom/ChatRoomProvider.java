// Stand-in for the IM UI kit's chat-room provider: reads chat-room members from the in-memory server.
package com.netease.nim.uikit.api.model.chatroom;

import com.netease.nimlib.sdk.ImServer;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;

public class ChatRoomProvider {

    /**
     * The account as a member of the room, null when it is not in the room.
     */
    public ChatRoomMember getChatRoomMember(String roomId, String account) {
        return ImServer.roomMembers.containsKey(roomId) ? ImServer.roomMembers.get(roomId).get(account) : null;
    }
}
