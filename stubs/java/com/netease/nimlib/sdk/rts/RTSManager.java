// Stand-in for the IM SDK's RTSManager: whiteboard sessions. None reaches this in-memory service,
// so there is nothing to hear.
package com.netease.nimlib.sdk.rts;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.rts.model.RTSData;

public class RTSManager {
    private static final RTSManager instance = new RTSManager();

    public static RTSManager getInstance() {
        return instance;
    }

    public void observeIncomingSession(Observer<RTSData> observer, boolean register) {
    }
}
