/*
 * A single-line TextView with an endless marquee that is set up in the constructor. It reports
 * itself as focused on every check, so the marquee runs without the view ever holding real focus
 * or being selected.
 */
package com.zentazo.welvarel.extend.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯文字：单行，始终视为获得焦点
 */
public class FocusedTextView extends TextView {

    public FocusedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
