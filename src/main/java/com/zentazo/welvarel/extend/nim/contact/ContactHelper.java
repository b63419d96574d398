/*
 * A single static init() hook; its body is empty, so calling it changes nothing.
 */
package com.zentazo.welvarel.extend.nim.contact;

/**
 * 通讯录模块初始化
 */
public class ContactHelper {

    public static void init() {
    }
}
