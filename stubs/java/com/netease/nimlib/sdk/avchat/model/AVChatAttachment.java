// Stand-in for the IM SDK's AVChatAttachment: the record of a call in a session. No calls reach
// this in-memory service, so none is ever made.
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public abstract class AVChatAttachment implements MsgAttachment {
}
