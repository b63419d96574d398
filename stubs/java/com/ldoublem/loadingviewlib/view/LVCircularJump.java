// Stand-in for LoadingView's LVCircularJump (com.ldoublem.loadingviewlib): a row of four dots in
// the view's colour that jump one after another between startAnim and stopAnim.
package com.ldoublem.loadingviewlib.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class LVCircularJump extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float phase;

    public LVCircularJump(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void startAnim() {
        stopAnim();
        animator = ValueAnimator.ofFloat(0, 4);
        animator.setDuration(1200);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(a -> {
            phase = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stopAnim() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth() / 10f, getHeight() / 4f);
        for (int i = 0; i < 4; i++) {
            float jump = (int) phase == i ? (float) Math.sin((phase - i) * Math.PI) * r * 2 : 0;
            canvas.drawCircle(getWidth() * (2 * i + 1) / 8f, getHeight() - r - jump, r, paint);
        }
    }
}
