/*
 * Pager adapter whose pages are exactly the fragments passed to addFragment, in the order of the
 * calls.
 */
package com.zentazo.welvarel.extend.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager的Fragment适配器
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> mFragmentList = new ArrayList<>();

    public ViewPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside the list throws IndexOutOfBoundsException.
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    /**
     * Add pages before the adapter is set, or call notifyDataSetChanged afterwards, because
     * getCount reads the list size directly.
     */
    public void addFragment(Fragment fragment) {
        mFragmentList.add(fragment);
    }
}
