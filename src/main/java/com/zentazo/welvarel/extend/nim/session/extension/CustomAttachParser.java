/*
 * Converts custom message JSON of the form {type, data} to and from attachments. parse reads the
 * integer type and hands the data object to the matching attachment class. packData builds the
 * same envelope that CustomAttachment.toJson sends, so the two sides stay compatible.
 */
package com.zentazo.welvarel.extend.nim.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

/**
 * 自定义消息解析：按type还原附件
 */
public class CustomAttachParser implements MsgAttachmentParser {

    private static final String KEY_TYPE = "type";
    private static final String KEY_DATA = "data";

    @Override
    public MsgAttachment parse(String json) {
        try {
            JSONObject object = JSONObject.parseObject(json);
            JSONObject data = object.getJSONObject(KEY_DATA);
            // Types other than the two handled here yield null, as does any parse error caught
            // below.
            switch (object.getIntValue(KEY_TYPE)) {
                case CustomAttachmentType.SnapChat:
                    return new SnapChatAttachment(data);
                case CustomAttachmentType.LotteryCard:
                    CustomAttachment attachment = new LotteryAttachment();
                    attachment.fromJson(data);
                    return attachment;
                default:
                    return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The data key is left out when data is null, so parse then passes a null data object to the
     * attachment.
     */
    public static String packData(int type, JSONObject data) {
        JSONObject object = new JSONObject();
        object.put(KEY_TYPE, type);
        if (data != null) {
            object.put(KEY_DATA, data);
        }
        return object.toJSONString();
    }
}
