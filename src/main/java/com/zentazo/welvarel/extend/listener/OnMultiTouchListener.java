package com.zentazo.welvarel.extend.listener;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

/**
 * Counts presses that follow the previous release within multiTouchInterval and reports the
 * running count on each ACTION_UP.
 */
public abstract class OnMultiTouchListener implements View.OnTouchListener
{
    private long multiTouchInterval;
    private long lastTouchTime;
    private int touchCount;

    /**
     * Multi touch listener constructor with default touch interval.
     */
    public OnMultiTouchListener()
    {
        // A gap of up to 250 ms between a release and the next press keeps the same sequence
        // going.
        this(250);
    }

    /**
     * Multi touch listener constructor.
     *
     * @param multiTouchInterval touch interval used to detect 2x,3x,4x touches, etc.
     */
    public OnMultiTouchListener(long multiTouchInterval)
    {
        this.multiTouchInterval = multiTouchInterval;
        this.lastTouchTime = 0;
        this.touchCount = 0;
    }

    /**
     * Abstract method to be implemented by the sub classes
     *
     * @param v          the view that received the touch event
     * @param event      encapsulate the details of the touch event
     * @param touchCount 1 on 1x touch, 2x for 2x clicks and 3x for 3x clicks, etc
     *
     * @return true if the event was consumed, false otherwise
     */
    public abstract boolean onMultiTouch(View v, MotionEvent event, int touchCount);

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                lastTouchTime = System.currentTimeMillis();
                touchCount++;
                // onTouch below always returns true, so the view's own click would not fire; it is
                // triggered here instead, on press rather than release.
                v.performClick();
                break;
            case MotionEvent.ACTION_UP:
                long now = System.currentTimeMillis();
                lastTouchTime = now;
                // Only the timer from the latest touch resets the count. Example: a release at 0,
                // a press at 100 and a release at 180 report 2; the first timer fires at 250, sees
                // 180 and leaves the count alone.
                new Handler().postDelayed(() -> {
                    if(now == lastTouchTime){
                        touchCount = 0;
                    }
                }, multiTouchInterval);
                // The count is reported before any reset, so a first release passes 1 and a quick
                // second one passes 2.
                onMultiTouch(v, event, touchCount);
                break;
            default:
                break;
        }
        return true;
    }
}
