/*
 * Reports itself as always focused, so a single-line marquee keeps scrolling even while another
 * view holds real focus.
 */
package com.welvarel.lotterysend.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 始终获得焦点的TextView，使单行长文字跑马灯滚动
 */
public class FocusedTextView extends TextView {

    public FocusedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
