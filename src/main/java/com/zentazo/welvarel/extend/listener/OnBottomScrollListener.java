/*
 * Scroll listener whose onBottom does nothing until a subclass overrides it.
 */
package com.zentazo.welvarel.extend.listener;

import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView 滑动到底部时回调 onBottom
 */
public class OnBottomScrollListener extends RecyclerView.OnScrollListener implements OnBottomListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // dy > 0 limits the check to downward scrolls, and canScrollVertically(1) returning false
        // means no content is left below.
        if (dy > 0 && !recyclerView.canScrollVertically(1)) {
            onBottom();
        }
    }

    @Override
    public void onBottom() {
    }
}
