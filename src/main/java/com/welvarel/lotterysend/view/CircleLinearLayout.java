/*
 * A LinearLayout whose background is a single oval GradientDrawable with a 2-pixel numberColor
 * ring and a white fill at start. setColor repaints only the fill and keeps the ring.
 */
package com.welvarel.lotterysend.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.welvarel.lotterysend.R;

/**
 * 圆形按钮（内含文字），setColor改变圆的填充色
 */
public class CircleLinearLayout extends LinearLayout {

    private GradientDrawable circle = new GradientDrawable();

    public CircleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        circle.setShape(GradientDrawable.OVAL);
        // The stroke width is in raw pixels, not dp.
        circle.setStroke(2, getResources().getColor(R.color.numberColor));
        setColor(getResources().getColor(R.color.white));
        setBackground(circle);
    }

    public void setColor(int color) {
        circle.setColor(color);
    }
}
