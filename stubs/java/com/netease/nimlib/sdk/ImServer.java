// Stand-in for the IM service behind the SDK: all its state (accounts, online status, friends,
// teams, chat rooms, messages) kept in memory, in this process. The services read and change it.
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ImServer {

    /** The answer to a call that needs a signed-in account while none is. */
    public static final int NOT_SIGNED_IN = 403;

    static String account;
    static StatusCode status = StatusCode.UNLOGIN;

    /** Every message posted, oldest first (room messages sent with skipHistory are not kept). */
    public static final List<IMMessage> messages = new ArrayList<>();
    /** Friends of each account. */
    public static final Map<String, Set<String>> friends = new HashMap<>();
    /** Teams by id, and the accounts in each. */
    public static final Map<String, Team> teams = new HashMap<>();
    public static final Map<String, Set<String>> teamMembers = new HashMap<>();
    /** Teams that take members only on approval, with the accounts that applied to each. */
    public static final Map<String, Set<String>> teamApplications = new HashMap<>();
    /** Chat rooms by id, and the accounts now in each with their member type. */
    public static final Map<String, ChatRoomInfo> rooms = new HashMap<>();
    public static final Map<String, Map<String, ChatRoomMember>> roomMembers = new HashMap<>();

    public static MsgAttachmentParser parser;
    public static IMMessageFilter filter;

    public static final List<Observer<StatusCode>> statusObservers = new ArrayList<>();
    public static final List<Observer<List<IMMessage>>> receiveObservers = new ArrayList<>();
    public static final List<Observer<List<ChatRoomMessage>>> roomObservers = new ArrayList<>();
    public static final List<Observer<ChatRoomStatusChangeData>> roomStatusObservers = new ArrayList<>();
    public static final List<Observer<ChatRoomKickOutEvent>> kickOutObservers = new ArrayList<>();

    /** For a test: forgets every account, message, friend, team, room and observer. */
    public static void reset() {
        account = null;
        status = StatusCode.UNLOGIN;
        parser = null;
        filter = null;
        for (java.util.Collection<?> c : java.util.Arrays.asList(messages, statusObservers, receiveObservers, roomObservers, roomStatusObservers, kickOutObservers)) {
            c.clear();
        }
        friends.clear();
        teams.clear();
        teamMembers.clear();
        teamApplications.clear();
        rooms.clear();
        roomMembers.clear();
    }

    /** The signed-in account, null when none. */
    public static String account() {
        return account;
    }

    public static <T> void observe(List<Observer<T>> observers, Observer<T> observer, boolean register) {
        observers.remove(observer);
        if (register) {
            observers.add(observer);
        }
    }

    public static <T> void fire(List<Observer<T>> observers, T event) {
        for (Observer<T> observer : new ArrayList<>(observers)) {
            observer.onEvent(event);
        }
    }

    static void setStatus(StatusCode code) {
        status = code;
        fire(statusObservers, code);
    }

    /**
     * Any non-empty account with a non-empty token signs in; the observers hear LOGINING, then
     * LOGINED, which (as from the SDK's own process) comes on the main thread after the login's
     * callback.
     */
    public static InvocationFuture<LoginInfo> login(LoginInfo info) {
        if (TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())) {
            return new InvocationFuture<>(NOT_SIGNED_IN, null);
        }
        setStatus(StatusCode.LOGINING);
        account = info.getAccount();
        status = StatusCode.LOGINED;
        new Handler(Looper.getMainLooper()).post(() -> fire(statusObservers, StatusCode.LOGINED));
        return new InvocationFuture<>(200, info);
    }

    public static void logout() {
        account = null;
        setStatus(StatusCode.UNLOGIN);
    }

    /**
     * For a test playing the same account signing in on another device: this one is put out of
     * its chat rooms and signed out with KICKOUT.
     */
    public static void kickOut() {
        for (Map.Entry<String, Map<String, ChatRoomMember>> room : roomMembers.entrySet()) {
            if (room.getValue().remove(account) != null) {
                fire(kickOutObservers, new ChatRoomKickOutEvent("账号在其他设备登录"));
            }
        }
        account = null;
        setStatus(StatusCode.KICKOUT);
    }

    /**
     * For a test playing another account: posts the message as sent by that account.
     */
    public static void sendAs(String from, IMMessage message) {
        post(from, message);
    }

    /**
     * Keeps a message sent by an account. Its attachment travels as JSON and is rebuilt by the
     * registered parser. The signed-in account hears it when it is another's and reaches it.
     */
    public static void post(String from, IMMessage message) {
        message.setFromAccount(from);
        if (message.getAttachment() != null && parser != null) {
            message.setAttachment(parser.parse(message.getAttachment().toJson(true)));
        }
        boolean mine = isMine(message);
        if (!mine && filter != null && filter.shouldIgnore(message)) {
            return;
        }
        if (!(message instanceof ChatRoomMessage) || !((ChatRoomMessage) message).getChatRoomConfig().skipHistory) {
            messages.add(message);
        }
        if (mine || !reaches(message)) {
            return;
        }
        if (message instanceof ChatRoomMessage) {
            fire(roomObservers, Collections.singletonList((ChatRoomMessage) message));
        } else {
            fire(receiveObservers, Collections.singletonList(asSeen(message)));
        }
    }

    /**
     * For a test playing a chat room's admin: ChatRoomManagerAdd/Remove make the targets in the
     * room managers or plain members again, ChatRoomInfoUpdated sets the room's extension. Those in
     * the room hear the notification.
     */
    public static void roomNotify(String roomId, NotificationType type, List<String> targets, Map<String, Object> extension) {
        Map<String, ChatRoomMember> members = roomMembers.get(roomId);
        for (String target : targets) {
            if (members.containsKey(target) && type != NotificationType.ChatRoomInfoUpdated) {
                members.get(target).setMemberType(type == NotificationType.ChatRoomManagerAdd ? MemberType.ADMIN : MemberType.NORMAL);
            }
        }
        if (type == NotificationType.ChatRoomInfoUpdated) {
            rooms.put(roomId, new ChatRoomInfo(roomId, rooms.get(roomId).getAnnouncement(), extension));
        }
        if (members.containsKey(account)) {
            ChatRoomMessage message = new ChatRoomMessage(roomId, null, new ChatRoomNotificationAttachment(type, targets, targets, extension));
            fire(roomObservers, Collections.singletonList(message));
        }
    }

    /**
     * The messages of one session of the signed-in account, oldest first: P2P with that account,
     * a team or a chat room.
     */
    public static List<IMMessage> history(String sessionId, SessionTypeEnum type) {
        List<IMMessage> list = new ArrayList<>();
        for (IMMessage message : messages) {
            IMMessage seen = asSeen(message);
            if (seen.getSessionType() == type && seen.getSessionId().equals(sessionId)
                    && (type != SessionTypeEnum.P2P || isMine(message) || reaches(message))) {
                list.add(seen);
            }
        }
        return list;
    }

    /**
     * The P2P and team sessions of the signed-in account, newest first, each with its last
     * message's text.
     */
    public static List<RecentContact> recentContacts() {
        Map<String, RecentContact> recents = new LinkedHashMap<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            IMMessage message = messages.get(i);
            IMMessage seen = asSeen(message);
            String key = seen.getSessionType() + ":" + seen.getSessionId();
            if (seen.getSessionType() != SessionTypeEnum.ChatRoom && (isMine(message) || reaches(message)) && !recents.containsKey(key)) {
                recents.put(key, new RecentContact(seen.getSessionId(), seen.getSessionType(), seen.getContent()));
            }
        }
        return new ArrayList<>(recents.values());
    }

    private static boolean isMine(IMMessage message) {
        return account != null && account.equals(message.getFromAccount());
    }

    /** Whether the signed-in account is a receiver of the message. */
    private static boolean reaches(IMMessage message) {
        if (account == null) {
            return false;
        }
        String id = message.getSessionId();
        switch (message.getSessionType()) {
            case P2P:
                return account.equals(id);
            case Team:
                return teamMembers.containsKey(id) && teamMembers.get(id).contains(account);
            default:
                return roomMembers.containsKey(id) && roomMembers.get(id).containsKey(account);
        }
    }

    /**
     * A P2P message is addressed to the peer; its receiver finds it in the session with the sender.
     */
    private static IMMessage asSeen(IMMessage message) {
        if (message.getSessionType() != SessionTypeEnum.P2P || isMine(message) || !reaches(message)) {
            return message;
        }
        IMMessage seen = new IMMessage(message.getFromAccount(), SessionTypeEnum.P2P, message.getContent(), message.getAttachment());
        seen.setFromAccount(message.getFromAccount());
        return seen;
    }
}
