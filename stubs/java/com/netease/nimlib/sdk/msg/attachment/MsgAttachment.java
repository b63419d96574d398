// Stand-in for the IM SDK's MsgAttachment: the content of a non-text message, sent as JSON.
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachment {
    String toJson(boolean send);
}
