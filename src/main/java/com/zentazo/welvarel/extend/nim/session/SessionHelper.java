package com.zentazo.welvarel.extend.nim.session;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.zentazo.welvarel.extend.nim.session.extension.CustomAttachParser;

/**
 * 会话模块：自定义消息注册与打开会话
 */
public class SessionHelper {

    public static void init() {
        // 注册自定义消息附件解析器
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
    }
}
