/*
 * A base for pages built on the IM kit's UI activity. It has the same lazy 12-character page id
 * and the same request cancel on destroy as the swipe-back base. Its status-bar hook also runs
 * after each setContentView(int), but does nothing unless a subclass overrides it.
 */
package com.zentazo.welvarel.activity;

import android.view.View;
import android.view.ViewGroup;

import com.netease.nim.uikit.common.activity.UI;
import com.zentazo.welvarel.extend.module.Common;
import com.zentazo.welvarel.extend.module.Ihttp;

/**
 * 基于云信 UI 的页面基类：状态栏、页面标识（销毁时取消该页的请求）、根视图
 */
public class BaseActivityUI extends UI {

    public String pageIdentify;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setStatusBar();
    }

    /**
     * 设置状态栏（子类按需覆盖）
     */
    protected void setStatusBar() {
    }

    @Override
    protected void onDestroy() {
        Ihttp.cancel(getPageIdentify());
        super.onDestroy();
    }

    /**
     * 返回页面唯一标识
     */
    public String getPageIdentify() {
        if (pageIdentify == null) {
            pageIdentify = Common.randomString(12);
        }
        return pageIdentify;
    }

    /**
     * 返回 setContentView 设置的根视图
     */
    public View getContentView() {
        // The first child of the system content frame is the root that setContentView inflated. It
        // is null before any layout is set.
        return ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
    }
}
