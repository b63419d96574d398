// Stand-in for the IM SDK's RTSData: an incoming whiteboard session. None reaches this in-memory
// service.
package com.netease.nimlib.sdk.rts.model;

public interface RTSData {
    String getAccount();
}
