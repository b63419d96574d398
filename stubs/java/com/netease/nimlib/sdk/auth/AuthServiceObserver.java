// Stand-in for the IM SDK's AuthServiceObserver: hears the online status of the signed-in account.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.ImServer;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;

public class AuthServiceObserver {

    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        ImServer.observe(ImServer.statusObservers, observer, register);
    }
}
