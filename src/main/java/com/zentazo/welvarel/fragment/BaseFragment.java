/*
 * Base fragment that turns setUserVisibleHint calls into fragmentVisible and fragmentGone
 * callbacks for subclasses. It also reports page start and end to MobclickAgent and cancels its
 * Ihttp requests on destroy. All three use getPageIdentify as the page key.
 */
package com.zentazo.welvarel.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zentazo.welvarel.extend.listener.OnBaseFragmentListener;
import com.zentazo.welvarel.extend.module.Common;
import com.zentazo.welvarel.extend.module.Ihttp;
import com.umeng.analytics.MobclickAgent;

/**
 * @name： BaseFragment
 * @describe： Fragment基础类
 */

public abstract class BaseFragment extends Fragment implements OnBaseFragmentListener {

    private boolean __createdUserVisibleHint = false;
    private boolean __firstActivityCreated = true;
    /**
     * True until the first fragmentVisible call, so only that call receives isFirstVisible = true.
     */
    private boolean __fragmentVisible = true;

    public String pageIdentify;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(__firstActivityCreated){
            __firstActivityCreated = false;
            // If a visible hint arrived before this point it was held back, and replaying it now
            // delivers the first fragmentVisible once the activity exists. Otherwise the flag is
            // set so that the next visible hint dispatches directly.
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
            // Called for every false hint, including one that arrives before onActivityCreated.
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
        // Requests tagged with this page's identifier are cancelled before the fragment is torn
        // down.
        Ihttp.cancel(getPageIdentify());
        super.onDestroy();
    }

    /**
     * 返回页面唯一标识
     */
    public String getPageIdentify() {
        if (this.pageIdentify == null) {
            pageIdentify = Common.randomString(12);
        }
        return pageIdentify;
    }
}
