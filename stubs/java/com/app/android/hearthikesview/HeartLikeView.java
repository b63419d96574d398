// Stand-in for HeartLikeView (com.app.android.hearthikesview): a transparent layer that shows a
// red heart where it is tapped (showHeartView), rising and fading out within 600 ms.
package com.app.android.hearthikesview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class HeartLikeView extends View {
    private static final long SHOW = 600;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float x;
    private float y;
    private long shownAt = -SHOW;

    public HeartLikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xffff3a3a);
    }

    public void showHeartView(MotionEvent event) {
        x = event.getX();
        y = event.getY();
        shownAt = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long age = SystemClock.uptimeMillis() - shownAt;
        if (age >= SHOW) {
            return;
        }
        float r = 24 * getResources().getDisplayMetrics().density;
        float up = y - r * 2 * age / SHOW;
        paint.setAlpha((int) (255 * (SHOW - age) / SHOW));
        canvas.drawCircle(x - r / 2, up - r / 2, r / 2, paint);
        canvas.drawCircle(x + r / 2, up - r / 2, r / 2, paint);
        canvas.drawRect(x - r / 2, up - r / 2, x + r / 2, up + r / 3, paint);
        postInvalidateOnAnimation();
    }
}
