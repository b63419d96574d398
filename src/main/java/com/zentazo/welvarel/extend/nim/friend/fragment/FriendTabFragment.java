/*
 * Base for friend page tabs. The container id doubles as a FriendTab index that picks the layout
 * to inflate, and subclasses do their setup in onInit.
 */
package com.zentazo.welvarel.extend.nim.friend.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nim.uikit.common.fragment.TFragment;
import com.zentazo.welvarel.extend.nim.friend.model.FriendTab;

/**
 * 好友页的分页基类：容器id即FriendTab的序号，按它加载布局，视图建好后调用onInit
 */
public abstract class FriendTabFragment extends TFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment must be placed in a container whose id is a valid FriendTab index, since
        // that id selects the layout.
        return inflater.inflate(FriendTab.fromTabIndex(getContainerId()).layoutId, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onInit runs after the activity is created, when the inflated views already exist.
        onInit();
    }

    protected abstract void onInit();
}
