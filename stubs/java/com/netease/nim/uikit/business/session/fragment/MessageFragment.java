// Stand-in for the IM UI kit's MessageFragment: a P2P or team session (arguments "account" and
// "type"): its messages, the ones that arrive, and an input bar that sends text.
package com.netease.nim.uikit.business.session.fragment;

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
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

public class MessageFragment extends TFragment {
    protected String sessionId;
    protected SessionTypeEnum sessionType;
    private BaseMultiItemFetchLoadAdapter adapter;
    private EditText editTextMessage;

    private final Observer<List<IMMessage>> incomingMessageObserver = messages -> {
        for (IMMessage message : messages) {
            if (message.getSessionType() == sessionType && message.getSessionId().equals(sessionId)) {
                adapter.addMessage(message);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nim_message_fragment, container, false);
        sessionId = getArguments().getString("account");
        sessionType = (SessionTypeEnum) getArguments().getSerializable("type");
        adapter = new BaseMultiItemFetchLoadAdapter(view.findViewById(R.id.messageListView));
        editTextMessage = view.findViewById(R.id.editTextMessage);
        view.findViewById(R.id.buttonSendMessage).setOnClickListener(v -> {
            String text = editTextMessage.getText().toString();
            if (!TextUtils.isEmpty(text) && isAllowSendMessage()) {
                sendMessage(MessageBuilder.createTextMessage(sessionId, sessionType, text));
                editTextMessage.setText("");
            }
        });
        refreshMessageList();
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, true);
        return view;
    }

    @Override
    public void onDestroyView() {
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, false);
        super.onDestroyView();
    }

    /**
     * This stub always answers true and takes no message, so every non-empty text is sent; the
     * kit's fragment asks its session customization whether the message may go.
     */
    protected boolean isAllowSendMessage() {
        return true;
    }

    public void sendMessage(IMMessage message) {
        NIMClient.getService(MsgService.class).sendMessage(message, false);
        adapter.addMessage(message);
    }

    /** Shows the session's messages again, as the server keeps them. */
    public void refreshMessageList() {
        adapter.setMessages(NIMClient.getService(MsgService.class).queryMessageList(sessionId, sessionType));
    }

    public void doScrollToBottom() {
        adapter.scrollToBottom();
    }
}
