// Stand-in for YViewPager's YFragmentPagerAdapter: the fragment pages of the vertical pager.
package cn.youngkaaa.yviewpager;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public abstract class YFragmentPagerAdapter extends FragmentPagerAdapter {
    public YFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
