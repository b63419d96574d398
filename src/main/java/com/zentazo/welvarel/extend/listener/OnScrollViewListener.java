/*
 * Callback receiving an ObservableScrollView with its new and previous horizontal and vertical
 * scroll positions.
 */
package com.zentazo.welvarel.extend.listener;

import com.zentazo.welvarel.extend.view.ObservableScrollView;

public interface OnScrollViewListener {

    void onScrollChanged(ObservableScrollView scrollView, int x, int y,
                         int oldx, int oldy);
}
