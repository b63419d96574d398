/*
 * Holds a static provide hook whose body does no work.
 */
package com.zentazo.welvarel.extend.nim.config;

public class ExtraOptions {

    public static void provide() {
    }

}
