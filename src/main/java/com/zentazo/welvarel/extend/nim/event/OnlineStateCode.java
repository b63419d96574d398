/*
 * Maps the NIM online state codes 0, 1 and 2 to enum constants and back again.
 */
package com.zentazo.welvarel.extend.nim.event;

/**
 * 云信的在线状态，0表示在线，1表示忙碌，2表示离线
 */
public enum OnlineStateCode {

    Online(0),
    Busy(1),
    Offline(2);

    private int value;

    OnlineStateCode(int netState) {
        this.value = netState;
    }

    public int getValue() {
        return value;
    }

    public static OnlineStateCode getOnlineStateCode(int value) {
        switch (value) {
            case 0:
                return Online;
            case 1:
                return Busy;
            case 2:
                return Offline;
            // Any other code, such as 3 or -1, yields null, so callers must check the result.
            default:
                return null;
        }
    }
}
