/*
 * Adds edge swipe-to-close and resizing on visible-window changes to the message screen. The swipe
 * helper is built before super.onCreate, and each setContentView then tints the status bar for
 * swipe-back. While the activity is resumed, a layout listener on the decor view compares the
 * visible window height with the last one recorded. When it changes, such as when the soft
 * keyboard opens or closes, the listener sets the root message layout's height to that visible
 * height minus the toolbar height. Back presses are ignored while a swipe is in progress, and a
 * completed swipe calls the helper's swipeBackward.
 */
package com.netease.nim.uikit.business.session.activity;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.swipebacklayout.BGASwipeBackHelper;

import com.jaeger.library.StatusBarUtil;
import com.netease.nim.uikit.R;

public abstract class BaseMessageActivityCustom extends BaseMessageActivity implements BGASwipeBackHelper.Delegate {

    /**
     * Created in initSwipeBackFinish before super.onCreate, so it is already set when
     * onBackPressed and the delegate callbacks run.
     */
    protected BGASwipeBackHelper mSwipeBackHelper;

    private View messageActivityLayout;  //activity的xml根布局
    /**
     * Starts at 0, so the first layout pass with a nonzero visible height always applies a resize.
     */
    private int messageLayoutHeight;  //上次记录的窗口可见区域高度

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Tinting after the layout is set means every layout passed in gets the swipe-back status
        // bar color.
        setStatusBar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 在super.onCreate(savedInstanceState);之前调用该方法
        initSwipeBackFinish();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //开启软键盘弹起收起监听
        initViewListener(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //关闭软键盘弹起收起监听
        initViewListener(true);
    }

    /**
     * 设置状态栏颜色
     */
    protected void setStatusBar() {
        StatusBarUtil.setColorForSwipeBack(this, Color.parseColor("#ff3a3a"), 0);
    }

    /**
     * 监听
     **/
    private void initViewListener(boolean isRemove) {
        if (isRemove) {
            // Removing the listener in onPause pairs with adding it in onResume, so it is attached
            // once per resume and copies never pile up.
            getWindow().getDecorView().removeOnLayoutChangeListener(viewChangeListener);
        } else {
            getWindow().getDecorView().addOnLayoutChangeListener(viewChangeListener);
        }
    }

    private View.OnLayoutChangeListener viewChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            Rect rect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            // The root view is looked up lazily and retried on each layout pass until it is found;
            // if no view has that id, it stays null and no resize happens.
            if (messageActivityLayout == null) {
                try {
                    messageActivityLayout = findViewById(R.id.messageActivityLayout);
                } catch (NullPointerException e) {
                    messageActivityLayout = null;
                }
            }
            // setLayoutParams triggers another layout pass, so without the height check this would
            // resize again on every pass. Example: a visible height of 1800 with a 150 toolbar
            // gives 1650; if the frame shrinks to 1000, the next pass sets 850.
            if (messageActivityLayout != null && messageLayoutHeight != rect.height()) {
                messageLayoutHeight = rect.height();
                //改变数值
                ViewGroup.LayoutParams tParams = messageActivityLayout.getLayoutParams();
                tParams.height = rect.height() - getToolBarHeight();
                messageActivityLayout.setLayoutParams(tParams);
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Back is ignored mid-swipe, so only the swipe decides whether the screen closes.
        if (!mSwipeBackHelper.isSliding()) {
            super.onBackPressed();
        }
    }

    /**
     * 滑动返回设置
     */
    private void initSwipeBackFinish() {
        mSwipeBackHelper = new BGASwipeBackHelper(this, this);

        // 设置滑动返回是否可用
        mSwipeBackHelper.setSwipeBackEnable(true);
        // 设置是否仅仅跟踪左侧边缘的滑动返回
        mSwipeBackHelper.setIsOnlyTrackingLeftEdge(true);
        // 设置是否是微信滑动返回样式
        mSwipeBackHelper.setIsWeChatStyle(true);
        // 设置阴影资源 id
        mSwipeBackHelper.setShadowResId(R.drawable.bga_sbl_shadow);
        // 设置是否显示滑动返回的阴影效果
        mSwipeBackHelper.setIsNeedShowShadow(true);
        // 设置阴影区域的透明度是否根据滑动的距离渐变
        mSwipeBackHelper.setIsShadowAlphaGradient(true);
        // 设置触发释放后自动滑动返回的阈值
        mSwipeBackHelper.setSwipeBackThreshold(0.3f);
        // 设置底部导航条是否悬浮在内容上
        mSwipeBackHelper.setIsNavigationBarOverlap(false);
    }

    @Override
    public boolean isSupportSwipeBack() {
        return true;
    }

    @Override
    public void onSwipeBackLayoutSlide(float slideOffset) {
    }

    @Override
    public void onSwipeBackLayoutCancel() {
    }

    @Override
    public void onSwipeBackLayoutExecuted() {
        // Runs once the swipe has gone past the threshold set above.
        mSwipeBackHelper.swipeBackward();
    }
}
