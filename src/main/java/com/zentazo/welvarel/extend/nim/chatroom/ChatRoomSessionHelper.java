/*
 * Chat room module initialization hook; init has an empty body, so calling it has no effect.
 */
package com.zentazo.welvarel.extend.nim.chatroom;

/**
 * 聊天室模块初始化
 */
public class ChatRoomSessionHelper {

    public static void init() {
    }
}
