// Stand-in for the IM UI kit's NimUIKit: the kit's account, observables, chat-room members and message
// item view holders, over the in-memory IM service.
package com.netease.nim.uikit.api;

import android.content.Context;
import android.util.DisplayMetrics;

import com.netease.nim.uikit.api.model.chatroom.ChatRoomProvider;
import com.netease.nim.uikit.api.model.contact.ContactChangedObservable;
import com.netease.nim.uikit.api.model.location.LocationProvider;
import com.netease.nim.uikit.api.model.team.TeamChangedObservable;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.ImServer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public class NimUIKit {
    private static String account;
    private static final TeamChangedObservable teamChangedObservable = new TeamChangedObservable();
    private static final ContactChangedObservable contactChangedObservable = new ContactChangedObservable();
    private static final ChatRoomProvider chatRoomProvider = new ChatRoomProvider();

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        ScreenUtil.screenWidth = metrics.widthPixels;
        ScreenUtil.screenHeight = metrics.heightPixels;
    }

    /**
     * The kit's panels offer no location messages, so the provider is never asked.
     */
    public static void setLocationProvider(LocationProvider provider) {
    }

    public static void setAccount(String account) {
        NimUIKit.account = account;
    }

    public static String getAccount() {
        return account;
    }

    public static void login(LoginInfo info, RequestCallback<LoginInfo> callback) {
        ImServer.login(info).setCallback(callback);
    }

    public static void logout() {
        account = null;
    }

    public static TeamChangedObservable getTeamChangedObservable() {
        return teamChangedObservable;
    }

    public static ContactChangedObservable getContactChangedObservable() {
        return contactChangedObservable;
    }

    public static ChatRoomProvider getChatRoomProvider() {
        return chatRoomProvider;
    }

    // The room and its members stay on the in-memory server, where the provider reads them: the
    // kit caches nothing on entering or leaving.
    public static void enterChatRoomSuccess(EnterChatRoomResultData result, boolean independent) {
    }

    public static void exitedChatRoom(String roomId) {
    }

    /** Messages whose attachment is of this class show through this item view holder. */
    public static void registerMsgItemViewHolder(Class<? extends MsgAttachment> attach, Class<? extends MsgViewHolderBase> viewHolder) {
        BaseMultiItemFetchLoadAdapter.holders.put(attach, viewHolder);
    }
}
