// Stand-in for the IM SDK's ChatRoomMember: an account in a chat room, with its role.
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.chatroom.constant.MemberType;

public class ChatRoomMember {
    private final String account;
    private MemberType memberType = MemberType.NORMAL;

    public ChatRoomMember(String account) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }

    public MemberType getMemberType() {
        return memberType;
    }

    public void setMemberType(MemberType memberType) {
        this.memberType = memberType;
    }
}
