// Stand-in for the IM SDK's VerifyType: how a friend is added (here only directly).
package com.netease.nimlib.sdk.friend.constant;

public enum VerifyType {
    DIRECT_ADD
}
