/*
 * An abstract base for chat pages. It keeps a lazy 12-character page id, cancels requests tagged
 * with it in onDestroy before the parent tears down, and exposes the root view.
 */
package com.zentazo.welvarel.activity;

import android.view.View;
import android.view.ViewGroup;

import com.netease.nim.uikit.business.session.activity.BaseMessageActivityCustom;
import com.zentazo.welvarel.extend.module.Common;
import com.zentazo.welvarel.extend.module.Ihttp;

/**
 * 云信会话页面基类（滑动返回）：页面标识（销毁时取消该页的请求）、根视图
 */
public abstract class BaseActivityUIMessage extends BaseMessageActivityCustom {

    public String pageIdentify;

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
        // Returns null until a layout has been set, since the content frame has no child yet.
        return ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
    }
}
