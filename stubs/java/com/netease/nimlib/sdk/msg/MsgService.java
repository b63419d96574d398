// Stand-in for the IM SDK's MsgService: sends, keeps and looks up P2P and team messages.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.ImServer;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;

import java.util.List;

public class MsgService {

    /**
     * Messages from others that the filter ignores are neither kept nor heard.
     */
    public void registerIMMessageFilter(IMMessageFilter filter) {
        ImServer.filter = filter;
    }

    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        ImServer.parser = parser;
    }

    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        ImServer.post(ImServer.account(), message);
        return new InvocationFuture<>(200, null);
    }

    /**
     * The messages of one session (P2P peer, team or chat room), oldest first.
     */
    public List<IMMessage> queryMessageList(String sessionId, SessionTypeEnum sessionType) {
        return ImServer.history(sessionId, sessionType);
    }

    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        return new InvocationFuture<>(200, ImServer.recentContacts());
    }
}
