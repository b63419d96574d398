// Stand-in for the IM SDK's ChatRoomService: chat rooms of the in-memory server, made on first use
// under the id the app's API server hands out.
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.ImServer;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChatRoomService {

    /**
     * Puts the signed-in account in the room: the one the app's API server set up under the rid
     * it hands out (with the announcement and extension of its settings), or a bare one made on
     * first entry; the room's status observers hear LOGINED.
     */
    public InvocationFuture<EnterChatRoomResultData> enterChatRoomEx(EnterChatRoomData data, int retryCount) {
        String account = ImServer.account();
        if (account == null) {
            return new InvocationFuture<>(ImServer.NOT_SIGNED_IN, null);
        }
        String roomId = data.getRoomId();
        ImServer.rooms.putIfAbsent(roomId, new ChatRoomInfo(roomId, null, null));
        ImServer.roomMembers.computeIfAbsent(roomId, k -> new LinkedHashMap<>()).putIfAbsent(account, new ChatRoomMember(account));
        ImServer.fire(ImServer.roomStatusObservers, new ChatRoomStatusChangeData(roomId, StatusCode.LOGINED));
        return new InvocationFuture<>(200, new EnterChatRoomResultData(ImServer.rooms.get(roomId), account));
    }

    public void exitChatRoom(String roomId) {
        if (ImServer.roomMembers.containsKey(roomId)) {
            ImServer.roomMembers.get(roomId).remove(ImServer.account());
        }
    }

    /**
     * The accounts now in the room (ONLINE_NORMAL), at most limit; time is where a later page
     * would start, and all fit in one here.
     */
    public InvocationFuture<List<ChatRoomMember>> fetchRoomMembers(String roomId, MemberQueryType type, long time, int limit) {
        Map<String, ChatRoomMember> members = ImServer.roomMembers.getOrDefault(roomId, new LinkedHashMap<>());
        List<ChatRoomMember> list = new ArrayList<>(members.values());
        return new InvocationFuture<>(200, list.subList(0, Math.min(limit, list.size())));
    }

    public InvocationFuture<Void> sendMessage(ChatRoomMessage message, boolean resend) {
        ImServer.post(ImServer.account(), message);
        return new InvocationFuture<>(200, null);
    }
}
