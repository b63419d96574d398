/*
 * The friends page: a tab strip above a ViewPager that holds one child fragment for each FriendTab
 * value. The view is inflated once in onCreate and returned from every onCreateView. The pager and
 * its pages are built only on the first fragmentVisible call with isFirstVisible true. Later
 * visible calls ask the contacts page to reload. The else branch uses the adapter that findViews
 * creates, so the first call must come with isFirstVisible true.
 */
package com.zentazo.welvarel.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zentazo.welvarel.R;
import com.zentazo.welvarel.extend.adapter.ViewPagerAdapter;
import com.zentazo.welvarel.extend.module.Common;
import com.zentazo.welvarel.extend.nim.friend.model.FriendTab;
import com.zentazo.welvarel.fragment.friend.FriendContacts;

/**
 * 好友：最近会话、通讯录、查找会员
 */
public class FragmentFriend extends BaseFragmentT {

    private View view;
    private ViewPagerAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent at creation, so onCreateView can hand back the same view each
        // time it runs.
        view = getActivity().getLayoutInflater().inflate(R.layout.fragment_friend, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return view;
    }

    @Override
    public void fragmentVisible(boolean isFirstVisible) {
        if (isFirstVisible) {
            // Sets the placeholder view to full width and the status bar's height, so the content
            // below it starts under the status bar.
            Common.setViewWidthHeight(view.findViewById(R.id.fakeStatusBar), LinearLayout.LayoutParams.MATCH_PARENT, Common.getStatusBarHeight(getContext()));
            findViews();
        } else {
            // 再次显示时通讯录按当前登录的会员刷新
            ((FriendContacts) adapter.getItem(FriendTab.CONTACT.tabIndex)).RefreshLists();
        }
    }

    /**
     * Builds the pager. It must run once before any later fragmentVisible call, because that
     * branch reads adapter.
     */
    private void findViews() {
        ViewPager viewPager = view.findViewById(R.id.viewpager);
        TabLayout tabLayout = view.findViewById(R.id.tablayout);
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        for (FriendTab tab : FriendTab.values()) {
            try {
                // Each tab's fragment is made by reflection through its no-argument constructor,
                // in enum order, so page positions follow the order of FriendTab.values(). A class
                // that cannot be instantiated stops the page with an IllegalStateException
                // wrapping the cause.
                adapter.addFragment(tab.clazz.newInstance());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        viewPager.setAdapter(adapter);
        // A limit equal to the number of tabs keeps every page alive while switching, so the
        // contacts page fetched by index later still has its state.
        viewPager.setOffscreenPageLimit(FriendTab.values().length);
        // setupWithViewPager会按页数重建标签，标题之后再设
        tabLayout.setupWithViewPager(viewPager);
        for (FriendTab tab : FriendTab.values()) {
            // Titles are set by each tab's tabIndex, so tabIndex must match the tab's position in
            // values(). getTabAt returns null for an index past the tab count.
            tabLayout.getTabAt(tab.tabIndex).setText(tab.resId);
        }
    }
}
