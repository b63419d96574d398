/*
 * Adds no behaviour to GridView. It is a separate type for layouts where the grid scrolls by
 * itself rather than expanding.
 */
package com.welvarel.lotterysend.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 普通GridView：在所在页内自行滚动
 */
public class MeasureGridViewNormal extends GridView {

    public MeasureGridViewNormal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
