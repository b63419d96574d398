/*
 * Exposes one custom permission name as a string constant, nested under a permission class.
 */
package com.zentazo.welvarel;

public final class Manifest {
    public static final class permission {
        public static final String RECEIVE_MSG = "com.zentazo.welvarel.permission.RECEIVE_MSG";
    }
}
