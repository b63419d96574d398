/*
 * Single no-argument callback for reaching the bottom, named onBottom.
 */
package com.zentazo.welvarel.extend.listener;

public interface OnBottomListener {
    void onBottom();
}
