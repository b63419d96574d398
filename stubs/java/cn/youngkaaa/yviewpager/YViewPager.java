// Stand-in for YViewPager (cn.youngkaaa.yviewpager): a vertical pager on top of the support
// ViewPager. Pages are drawn stacked top to bottom and a drag is read with its x and y swapped, so
// an upward drag turns to the next page. onInterceptTouchEvent(false) stops paging by touch (while a
// page's own panel takes the touches), onInterceptTouchEvent(true) resumes it.
package cn.youngkaaa.yviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class YViewPager extends ViewPager {
    private boolean paging = true;

    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    public YViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setPageTransformer(false, (page, position) -> {
            page.setTranslationX(-position * page.getWidth());
            page.setTranslationY(position * page.getHeight());
        });
    }

    public void onInterceptTouchEvent(boolean paging) {
        this.paging = paging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!paging) {
            return false;
        }
        boolean intercept = super.onInterceptTouchEvent(swapXY(ev));
        swapXY(ev);
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return paging && super.onTouchEvent(swapXY(ev));
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
        return ev;
    }
}
