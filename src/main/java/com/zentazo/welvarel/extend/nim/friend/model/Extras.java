/*
 * String key constants for an account, its source, attached data, a P2P jump and notification
 * origin.
 */
package com.zentazo.welvarel.extend.nim.friend.model;

public interface Extras {
    String EXTRA_JUMP_P2P = "EXTRA_JUMP_P2P";

    String EXTRA_ACCOUNT = "account";
    String EXTRA_FROM = "from";
    String EXTRA_DATA = "data";
    String EXTRA_FROM_NOTIFICATION = "from_notification";    // 判断从通知栏跳转而来
}
