/*
 * File attachment for snap-chat messages. toJson writes the path, md5, url and size into JSON
 * wrapped with the SnapChat type, and the JSON constructor reads the same keys back.
 */
package com.zentazo.welvarel.extend.nim.session.extension;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;

/**
 * 自定义消息-阅后即焚
 */
public class SnapChatAttachment extends FileAttachment {
    private static final String KEY_MD5 = "md5";
    private static final String KEY_URL = "url";
    private static final String KEY_PATH = "path";
    private static final String KEY_SIZE = "size";


    public SnapChatAttachment() {
        super();
    }

    public SnapChatAttachment(JSONObject json) {
        this();
        parseJson(json);
    }

    @Override
    public String toJson(boolean send) {
        JSONObject data = new JSONObject();
        try {
            // The local path is written only when not sending, so it stays on this device and
            // never enters the outgoing payload.
            if (!send && !TextUtils.isEmpty(path)) {
                data.put(KEY_PATH, path);
            }

            if (!TextUtils.isEmpty(md5)) {
                data.put(KEY_MD5, md5);
            }

            data.put(KEY_URL, url);
            data.put(KEY_SIZE, size);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return CustomAttachParser.packData(CustomAttachmentType.SnapChat, data);
    }

    private void parseJson(JSONObject data) {
        path = data.getString(KEY_PATH);
        md5 = data.getString(KEY_MD5);
        url = data.getString(KEY_URL);
        // Size resets to 0 and is read only when its key is present, so JSON without a size yields
        // 0.
        size = 0;
        if (data.containsKey(KEY_SIZE)) {
            size = data.getLong(KEY_SIZE);
        }
    }
}
