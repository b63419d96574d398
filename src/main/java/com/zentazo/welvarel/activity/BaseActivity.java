/*
 * A base activity that adds swipe-back, a red status bar and a per-page request tag. The swipe
 * helper is configured before super.onCreate, as the existing note requires. The status bar is
 * styled after each setContentView(int). onDestroy cancels the Ihttp requests tagged with
 * getPageIdentify, so subclasses should pass that id when they send requests.
 */
package com.zentazo.welvarel.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cn.bingoogolapple.swipebacklayout.BGASwipeBackHelper;

import com.jaeger.library.StatusBarUtil;
import com.zentazo.welvarel.R;
import com.zentazo.welvarel.extend.module.Common;
import com.zentazo.welvarel.extend.module.Ihttp;

/**
 * 页面基类：滑动返回、状态栏颜色、页面标识（销毁时取消该页的请求）
 */
public class BaseActivity extends AppCompatActivity implements BGASwipeBackHelper.Delegate {

    protected BGASwipeBackHelper mSwipeBackHelper;
    public String pageIdentify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 在super.onCreate(savedInstanceState);之前调用该方法
        mSwipeBackHelper = new BGASwipeBackHelper(this, this);
        // Reads the overridable isSupportSwipeBack, so a subclass that returns false turns swiping
        // off for its page.
        mSwipeBackHelper.setSwipeBackEnable(isSupportSwipeBack());
        mSwipeBackHelper.setIsOnlyTrackingLeftEdge(true);
        mSwipeBackHelper.setIsWeChatStyle(true);
        mSwipeBackHelper.setShadowResId(R.drawable.bga_sbl_shadow);
        mSwipeBackHelper.setIsNeedShowShadow(true);
        mSwipeBackHelper.setIsShadowAlphaGradient(true);
        mSwipeBackHelper.setSwipeBackThreshold(0.3f);
        mSwipeBackHelper.setIsNavigationBarOverlap(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after every layout set through this overload, so a subclass override of
        // setStatusBar is applied each time.
        setStatusBar();
    }

    /**
     * 设置状态栏颜色
     */
    protected void setStatusBar() {
        // Tints the bar #ff3a3a, with alpha 0 so no dark overlay is drawn on top.
        StatusBarUtil.setColorForSwipeBack(this, Color.parseColor("#ff3a3a"), 0);
    }

    @Override
    protected void onDestroy() {
        // Runs before super. If no request has asked for the id yet, this call creates a fresh one
        // that matches no request.
        Ihttp.cancel(getPageIdentify());
        super.onDestroy();
    }

    /**
     * 返回页面唯一标识
     */
    public String getPageIdentify() {
        if (pageIdentify == null) {
            // Created lazily as 12 random characters and kept for the activity's life, so every
            // request from this page shares one tag.
            pageIdentify = Common.randomString(12);
        }
        return pageIdentify;
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a swipe is in progress, so it cannot finish the page mid-slide.
        if (!mSwipeBackHelper.isSliding()) {
            super.onBackPressed();
        }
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
        // Called once the drag passes the 0.3 threshold set in onCreate; it lets the helper close
        // the page.
        mSwipeBackHelper.swipeBackward();
    }
}
