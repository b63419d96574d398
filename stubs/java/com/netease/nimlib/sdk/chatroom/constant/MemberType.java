// Stand-in for the IM SDK's MemberType: the role of an account in a chat room.
package com.netease.nimlib.sdk.chatroom.constant;

public enum MemberType {
    CREATOR, ADMIN, NORMAL
}
