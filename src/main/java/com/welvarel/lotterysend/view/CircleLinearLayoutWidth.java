/*
 * Like the round button, but the shape is a rectangle with rounded ends, so it stretches with its
 * width instead of staying a circle. setColor changes only the fill.
 */
package com.welvarel.lotterysend.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.welvarel.lotterysend.R;

/**
 * 圆角按钮（随宽度拉伸，第一个子View为文字），setColor改变填充色
 */
public class CircleLinearLayoutWidth extends LinearLayout {

    private GradientDrawable round = new GradientDrawable();

    public CircleLinearLayoutWidth(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is 18 dp in pixels: at density 2 it is 36 px, so a view up to 36 dp tall gets
        // fully round ends.
        round.setCornerRadius(getResources().getDisplayMetrics().density * 18);
        round.setStroke(2, getResources().getColor(R.color.numberColor));
        setColor(getResources().getColor(R.color.white));
        setBackground(round);
    }

    public void setColor(int color) {
        round.setColor(color);
    }
}
