/*
 * Receives login, logout and connection-status events forwarded by UsersInstance.
 */
package com.zentazo.welvarel.extend.module.users;

import com.netease.nimlib.sdk.StatusCode;

public interface UsersListener {

    void usersLogout(boolean isKout);

    void usersLogin();

    void userStatus(StatusCode code, String codeMsg);
}
