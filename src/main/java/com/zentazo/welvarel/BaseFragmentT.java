/*
 * Gives TFragment subclasses a lazy-visibility hook: fragmentVisible runs only once the activity
 * has been created and setUserVisibleHint(true) has also arrived, whichever comes first. The flag
 * __createdUserVisibleHint marks that one of the two has happened, and onActivityCreated re-sends
 * setUserVisibleHint(true) when the hint came earlier. __fragmentVisible turns false after the
 * first callback, so only the first call gets isFirstVisible true. getPageIdentify fills
 * pageIdentify with a 12-character random string once, unless it has already been set.
 */
package com.zentazo.welvarel;

import android.os.Bundle;

import com.zentazo.welvarel.extend.listener.OnBaseFragmentListener;
import com.zentazo.welvarel.extend.module.Common;
import com.netease.nim.uikit.common.fragment.TFragment;

/**
 * Fragment 基类，封装了懒加载机制
 */
public abstract class BaseFragmentT extends TFragment implements OnBaseFragmentListener {
    private boolean __createdUserVisibleHint = false;
    private boolean __firstActivityCreated = true;
    private boolean __fragmentVisible = true;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (__firstActivityCreated) {
            __firstActivityCreated = false;
            if (__createdUserVisibleHint) {
                setUserVisibleHint(true);
            } else {
                __createdUserVisibleHint = true;
            }
        }
    }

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
        }
    }

    @Override
    public void fragmentVisible(boolean isFirstVisible) {

    }

    @Override
    public void fragmentGone() {
    }

    public String pageIdentify;

    public String getPageIdentify() {
        if (pageIdentify == null) {
            pageIdentify = Common.randomString(12);
        }
        return pageIdentify;
    }

}
