/*
 * A TextView drawn as a numbered ball. setBackgroundColor is overridden to recolour one oval
 * drawable instead of replacing the whole background.
 */
package com.welvarel.lotterysend.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.welvarel.lotterysend.R;

/**
 * 圆形号码：setBackgroundColor改变圆的填充色
 */
public class CircleView extends TextView {

    private GradientDrawable circle;

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(getResources().getColor(R.color.white));
    }

    @Override
    public void setBackgroundColor(int color) {
        // The drawable is built on the first call, whoever makes it. Later calls reuse it and only
        // change the fill.
        if (circle == null) {
            circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setStroke(2, getResources().getColor(R.color.numberColor));
            setBackground(circle);
        }
        circle.setColor(color);
    }
}
