/*
 * Supplies a card panel with its card layout, the number of items, data binding per card, the item
 * behind each index and the area a finger may drag a card by. The panel stores itself in the
 * package-private panel field when the adapter is set. Until then, notifyDataSetChanged does
 * nothing.
 */
package com.zentazo.welvarel.library;

import android.graphics.Rect;
import android.view.View;

/**
 * 卡片数据适配器：卡片布局、数量、绑定数据与可拖动区域
 */
public abstract class CardAdapter {

    /**
     * Set by CardSlidePanel.setAdapter; it links a data change back to the panel that shows it.
     */
    CardSlidePanel panel;

    public abstract int getLayoutId();

    public abstract int getCount();

    public abstract void bindView(View view, int index);

    public abstract Object getItem(int index);

    /**
     * 卡片上可以按住拖动的区域（父布局坐标）
     */
    public abstract Rect obtainDraggableArea(View view);

    /**
     * Rebinds the visible cards from the panel's current position. It does not reset which item is
     * on top.
     */
    public void notifyDataSetChanged() {
        if (panel != null) {
            panel.refresh();
        }
    }
}
