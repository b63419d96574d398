// Stand-in for the IM UI kit's ChatRoomMessageFragment: a chat room's messages, the ones that arrive,
// and the input panel (text input, bet button, mute bar) that the lottery room drives.
package com.netease.nim.uikit.business.chatroom.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.List;

public class ChatRoomMessageFragment extends TFragment {
    private String roomId;
    private BaseMultiItemFetchLoadAdapter adapter;
    private EditText editTextMessage;

    // Room notifications are for the room screen, not for the list.
    private final Observer<List<ChatRoomMessage>> incomingMessageObserver = messages -> {
        for (ChatRoomMessage message : messages) {
            if (message.getSessionId().equals(roomId) && !(message.getAttachment() instanceof ChatRoomNotificationAttachment)) {
                adapter.addMessage(message);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nim_chat_room_message_fragment, container, false);
        adapter = new BaseMultiItemFetchLoadAdapter(view.findViewById(R.id.messageListView));
        editTextMessage = view.findViewById(R.id.editTextMessage);
        view.findViewById(R.id.buttonSendMessage).setOnClickListener(v -> {
            String text = editTextMessage.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                sendMessage(ChatRoomMessageBuilder.createChatRoomTextMessage(roomId, text));
                editTextMessage.setText("");
            }
        });
        return view;
    }

    /** Shows the room's kept messages and those that arrive from now on. */
    public void init(String roomId) {
        this.roomId = roomId;
        adapter.setMessages(NIMClient.getService(MsgService.class).queryMessageList(roomId, SessionTypeEnum.ChatRoom));
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(incomingMessageObserver, true);
    }

    @Override
    public void onDestroyView() {
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(incomingMessageObserver, false);
        super.onDestroyView();
    }

    public void sendMessage(ChatRoomMessage message) {
        NIMClient.getService(ChatRoomService.class).sendMessage(message, false);
        adapter.addMessage(message);
    }

    /** The panel opens no emoticon or actions panel, so Back has nothing to close here. */
    public boolean onBackPressed() {
        return false;
    }
}
