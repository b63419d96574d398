/*
 * Base for a canvas drawing stroke holding start and stop points, color and size; subclasses
 * decide how moves update it and how it is drawn.
 */
package com.zentazo.welvarel.extend.nim.rts.doodle.action;

import android.graphics.Canvas;
import android.graphics.Color;

public abstract class Action {

    protected int color = Color.BLACK;
    protected int size;

    protected float startX;
    protected float startY;
    protected float stopX;
    protected float stopY;

    Action(float startX, float startY, int color, int size) {
        this.startX = startX;
        this.startY = startY;
        // Stop begins equal to start, so a stroke with no move yet has zero length.
        this.stopX = startX;
        this.stopY = startY;
        this.color = color;
        this.size = size;
    }

    public void onStart(Canvas canvas) {
    }

    public abstract void onDraw(Canvas canvas);

    public boolean isSequentialAction() {
        return false;
    }

    public abstract void onMove(float x, float y);
}
