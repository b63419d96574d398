// Stand-in for the IM UI kit's TFragment: a support Fragment that knows the container it is placed
// in, with a main-thread handler.
package com.netease.nim.uikit.common.fragment;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

public abstract class TFragment extends Fragment {
    private int containerId;
    private Handler handler;

    public int getContainerId() {
        return containerId;
    }

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    protected final Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
