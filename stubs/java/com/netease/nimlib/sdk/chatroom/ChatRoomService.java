// Stand-in for the IM SDK's ChatRoomService: chat rooms of the in-memory server, made on first use
// under the id the app's API server hands out.
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.ImServer;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;

import java.util.LinkedHashMap;

public class ChatRoomService {

    /**
     * Puts the signed-in account in the room (made, without announcement or extension, if
     * unknown); the room's status observers hear LOGINED.
     */
    public InvocationFuture<EnterChatRoomResultData> enterChatRoomEx(EnterChatRoomData data, int retryCount) {
        String account = ImServer.account();
        if (account == null) {
            return new InvocationFuture<>(ImServer.NOT_SIGNED_IN, null);
        }
        String roomId = data.getRoomId();
        if (!ImServer.rooms.containsKey(roomId)) {
            ImServer.rooms.put(roomId, new ChatRoomInfo(roomId, null, null));
            ImServer.roomMembers.put(roomId, new LinkedHashMap<>());
        }
        ImServer.roomMembers.get(roomId).putIfAbsent(account, new ChatRoomMember());
        ImServer.fire(ImServer.roomStatusObservers, new ChatRoomStatusChangeData(roomId, StatusCode.LOGINED));
        return new InvocationFuture<>(200, new EnterChatRoomResultData(ImServer.rooms.get(roomId), account));
    }

    public void exitChatRoom(String roomId) {
        if (ImServer.roomMembers.containsKey(roomId)) {
            ImServer.roomMembers.get(roomId).remove(ImServer.account());
        }
    }

    public InvocationFuture<Void> sendMessage(ChatRoomMessage message, boolean resend) {
        ImServer.post(ImServer.account(), message);
        return new InvocationFuture<>(200, null);
    }
}
