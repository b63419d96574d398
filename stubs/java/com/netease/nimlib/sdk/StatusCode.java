// Stand-in for the IM SDK's StatusCode: the online status of the signed-in account.
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN, NET_BROKEN, CONNECTING, LOGINING, LOGINED, KICKOUT, FORBIDDEN, PWD_ERROR;

    /**
     * True when the account was put out (signed in elsewhere, barred, wrong token): no new sign-in
     * follows by itself.
     */
    public boolean wontAutoLogin() {
        return this == KICKOUT || this == FORBIDDEN || this == PWD_ERROR;
    }
}
