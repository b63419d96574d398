// Stand-in for the IM SDK's AuthService: signing out of the in-memory IM service.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.ImServer;

public class AuthService {

    public void logout() {
        ImServer.logout();
    }
}
