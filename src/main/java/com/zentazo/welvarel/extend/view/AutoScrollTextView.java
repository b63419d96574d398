/*
 * Scrolls one line of text sideways as an endless marquee. init must run first to set single-line
 * mode, marquee ellipsizing and unlimited repeats. After that, startScroll and stopScroll start
 * and stop the scrolling by setting and clearing the selected state that a TextView marquee runs
 * on.
 */
package com.zentazo.welvarel.extend.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 单行横向滚动的公告文字（跑马灯）
 */
public class AutoScrollTextView extends TextView {

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设为单行无限跑马灯，滚动宽度即本视图宽度
     */
    public void init(WindowManager windowManager) {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A repeat limit of -1 makes the marquee loop without end instead of stopping after a set
        // number of passes.
        setMarqueeRepeatLimit(-1);
    }

    public void startScroll() {
        setSelected(true);
    }

    public void stopScroll() {
        setSelected(false);
    }
}
