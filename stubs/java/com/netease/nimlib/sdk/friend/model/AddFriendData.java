// Stand-in for the IM SDK's AddFriendData: whom to add as a friend. Only direct adds exist here,
// so the type and the note ask nothing of the other side.
package com.netease.nimlib.sdk.friend.model;

import com.netease.nimlib.sdk.friend.constant.VerifyType;

public class AddFriendData {
    private final String account;

    public AddFriendData(String account, VerifyType verifyType, String msg) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }
}
