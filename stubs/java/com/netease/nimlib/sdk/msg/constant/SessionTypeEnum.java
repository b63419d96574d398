// Stand-in for the IM SDK's SessionTypeEnum: whom a message goes to.
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    P2P, Team, ChatRoom
}
