// Stand-in for YViewPager (cn.youngkaaa.yviewpager): a vertical pager on top of the support
// ViewPager. Pages are drawn stacked top to bottom and a drag is read with its x and y swapped, so
// an upward drag turns to the next page. onInterceptTouchEvent(false) stops paging by touch (while a
// page's own panel takes the touches), onInterceptTouchEvent(true) resumes it. The pages loop: past
// the last page comes the first and before the first comes the last; listeners and getAdapter()
// see the caller's adapter and its page numbers.
package cn.youngkaaa.yviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class YViewPager extends ViewPager {
    /** Rounds of the caller's pages laid out one after another; the pager starts in the middle one. */
    private static final int ROUNDS = 1000;
    private boolean paging = true;
    private PagerAdapter pages;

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

    @Override
    public void setAdapter(PagerAdapter adapter) {
        pages = adapter;
        super.setAdapter(adapter == null ? null : new Loop(adapter));
        if (adapter != null) {
            setCurrentItem(ROUNDS / 2 * adapter.getCount(), false);
        }
    }

    @Override
    public PagerAdapter getAdapter() {
        return pages;
    }

    @Override
    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        super.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.onPageScrolled(position % pages.getCount(), positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(position % pages.getCount());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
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

    /** The caller's pages round after round: page p of the loop is page p % count of the caller's. */
    private static class Loop extends PagerAdapter {
        private final PagerAdapter pages;

        Loop(PagerAdapter pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.getCount() * ROUNDS;
        }

        @Override
        public void startUpdate(ViewGroup container) {
            pages.startUpdate(container);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return pages.instantiateItem(container, position % pages.getCount());
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            pages.destroyItem(container, position % pages.getCount(), object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            pages.setPrimaryItem(container, position % pages.getCount(), object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            pages.finishUpdate(container);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return pages.isViewFromObject(view, object);
        }
    }
}
