/*
 * Registers custom message support with the messaging SDK and the UI kit, and opens conversations.
 * init must run before custom messages arrive or are shown. After it runs, incoming attachments
 * are parsed by CustomAttachParser and lottery card attachments get their own list row view.
 */
package com.zentazo.welvarel.extend.nim.session;

import android.content.Context;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.zentazo.welvarel.extend.module.Common;
import com.zentazo.welvarel.extend.nim.session.extension.CustomAttachParser;
import com.zentazo.welvarel.extend.nim.session.extension.LotteryAttachment;
import com.zentazo.welvarel.extend.nim.session.viewholder.MsgViewHolderLottery;

/**
 * 会话模块：自定义消息注册与打开会话
 */
public class SessionHelper {

    public static void init() {
        // 注册自定义消息附件解析器
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
        // 注单卡片消息的显示
        NimUIKit.registerMsgItemViewHolder(LotteryAttachment.class, MsgViewHolderLottery.class);
    }

    /**
     * 打开单聊
     */
    public static void startP2PSession(Context context, String account) {
        // Delegates to the UI kit's one-to-one message screen.
        P2PMessageActivity.start(context, account);
    }

    /**
     * 打开群聊（彩票群组房间）
     */
    public static void startTeamSession(Context context, String tid) {
        // Team chats open through Common rather than through the UI kit.
        Common.startTeamSession(context, tid);
    }
}
