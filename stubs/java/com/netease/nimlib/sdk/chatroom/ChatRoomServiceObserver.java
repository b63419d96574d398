// Stand-in for the IM SDK's ChatRoomServiceObserver: hears room status, kick-outs and room messages
// from others.
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.ImServer;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;

import java.util.List;

public class ChatRoomServiceObserver {

    public void observeOnlineStatus(Observer<ChatRoomStatusChangeData> observer, boolean register) {
        ImServer.observe(ImServer.roomStatusObservers, observer, register);
    }

    public void observeKickOutEvent(Observer<ChatRoomKickOutEvent> observer, boolean register) {
        ImServer.observe(ImServer.kickOutObservers, observer, register);
    }

    public void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register) {
        ImServer.observe(ImServer.roomObservers, observer, register);
    }
}
