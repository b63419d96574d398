// Stand-in for the IM SDK's NotificationType: the kinds of chat-room notification.
package com.netease.nimlib.sdk.msg.constant;

public enum NotificationType {
    ChatRoomManagerAdd, ChatRoomManagerRemove, ChatRoomInfoUpdated
}
