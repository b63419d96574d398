/*
 * Holds back a fragment's fragmentVisible callback until two events have both happened, in either
 * order: the host activity is created, and the fragment is marked visible to the user.
 * __createdUserVisibleHint records that the first of the two has occurred; if onActivityCreated
 * comes second, it replays setUserVisibleHint(true). fragmentVisible gets true on its first call
 * and false afterwards, and fragmentGone is never called here. getPageIdentify creates a
 * 12-character random identifier on first use and then keeps returning it.
 */
package com.zentazo.welvarel;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zentazo.welvarel.extend.listener.OnBaseFragmentListener;
import com.zentazo.welvarel.extend.module.Common;

public abstract class BaseFragment extends Fragment implements OnBaseFragmentListener {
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
