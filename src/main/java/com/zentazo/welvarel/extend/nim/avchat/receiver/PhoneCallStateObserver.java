/*
 * A single shared holder of the device phone call state, read through getPhoneCallState. The state
 * is one of four enum values and starts as IDLE.
 */
package com.zentazo.welvarel.extend.nim.avchat.receiver;

/**
 * 本机电话状态
 */
public class PhoneCallStateObserver {

    public enum PhoneCallStateEnum {
        IDLE,           // 空闲
        INCOMING_CALL,  // 来电
        DIALING_OUT,    // 拨出
        DIALING_IN      // 通话中
    }

    private static final PhoneCallStateObserver instance = new PhoneCallStateObserver();
    private PhoneCallStateEnum stateEnum = PhoneCallStateEnum.IDLE;

    public static PhoneCallStateObserver getInstance() {
        return instance;
    }

    public PhoneCallStateEnum getPhoneCallState() {
        return stateEnum;
    }
}
