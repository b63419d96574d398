// Stand-in for the IM SDK's MemberQueryType: which members of a chat room a query lists.
package com.netease.nimlib.sdk.chatroom.constant;

public enum MemberQueryType {
    ONLINE_NORMAL
}
