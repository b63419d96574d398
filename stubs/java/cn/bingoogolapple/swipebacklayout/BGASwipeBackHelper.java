// Stand-in for BGASwipeBackLayout's BGASwipeBackHelper. The swipe gesture itself is left out:
// nothing slides, so isSliding() is always false and the look settings are accepted unused;
// swipeBackward() finishes the activity.
package cn.bingoogolapple.swipebacklayout;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import java.util.List;

public class BGASwipeBackHelper {

    private final Activity activity;

    public static void init(Application application, List<Class<? extends View>> problemViewClassList) {
    }

    public BGASwipeBackHelper(Activity activity, Delegate delegate) {
        this.activity = activity;
    }

    public void setSwipeBackEnable(boolean swipeBackEnable) {
    }

    public void setIsOnlyTrackingLeftEdge(boolean isOnlyTrackingLeftEdge) {
    }

    public void setIsWeChatStyle(boolean isWeChatStyle) {
    }

    public void setShadowResId(int shadowResId) {
    }

    public void setIsNeedShowShadow(boolean isNeedShowShadow) {
    }

    public void setIsShadowAlphaGradient(boolean isShadowAlphaGradient) {
    }

    public void setSwipeBackThreshold(float threshold) {
    }

    public void setIsNavigationBarOverlap(boolean overlap) {
    }

    public boolean isSliding() {
        return false;
    }

    public void swipeBackward() {
        activity.finish();
    }

    public interface Delegate {
        boolean isSupportSwipeBack();

        void onSwipeBackLayoutSlide(float slideOffset);

        void onSwipeBackLayoutCancel();

        void onSwipeBackLayoutExecuted();
    }
}
