/*
 * Same visibility dispatch, MobclickAgent page tracking and Ihttp cancellation as BaseFragment,
 * built on TFragment instead of the support Fragment. A true hint is only passed to
 * fragmentVisible once onActivityCreated has run. getPageIdentify supplies the key for both the
 * analytics calls and the request cancellation.
 */
package com.zentazo.welvarel.fragment;

import android.os.Bundle;

import com.zentazo.welvarel.extend.listener.OnBaseFragmentListener;
import com.zentazo.welvarel.extend.module.Common;
import com.zentazo.welvarel.extend.module.Ihttp;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * @name： BaseFragmentT
 * @describe： TFragment基础类
 */

public abstract class BaseFragmentT extends TFragment implements OnBaseFragmentListener {

    private boolean __createdUserVisibleHint = false;
    private boolean __firstActivityCreated = true;
    /**
     * Marks whether the next fragmentVisible is the first; it is cleared after the first dispatch.
     */
    private boolean __fragmentVisible = true;

    public String pageIdentify;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(__firstActivityCreated){
            __firstActivityCreated = false;
            // A true hint that arrives before creation only sets __createdUserVisibleHint; this
            // branch then replays it and fragmentVisible(true) fires. With no earlier hint this
            // branch is skipped, and the next true hint fires it.
            if(__createdUserVisibleHint){
                setUserVisibleHint(true);
            }else{
                __createdUserVisibleHint = true;
            }
        }
    }

    /**
     * 可见时分发fragmentVisible（首次为true），不可见时分发fragmentGone
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (!__createdUserVisibleHint) {
                __createdUserVisibleHint = true;
            } else {
                fragmentVisible(__fragmentVisible);
                __fragmentVisible = false;
            }
        } else {
            fragmentGone();
        }
    }

    @Override
    public void fragmentVisible(boolean isFirstVisible) {
    }

    @Override
    public void fragmentGone() {
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getPageIdentify());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getPageIdentify());
    }

    @Override
    public void onDestroy() {
        Ihttp.cancel(getPageIdentify());
        super.onDestroy();
    }

    /**
     * 返回页面唯一标识
     */
    public String getPageIdentify() {
        // Generated lazily with Common.randomString(12) and then reused, so onResume, onPause and
        // onDestroy all use the same key unless a subclass sets pageIdentify itself.
        if (this.pageIdentify == null) {
            pageIdentify = Common.randomString(12);
        }
        return pageIdentify;
    }
}
