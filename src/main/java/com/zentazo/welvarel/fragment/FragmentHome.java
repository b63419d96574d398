/*
 * Shows two tab pages, HomeLive and HomeVideo, in a ViewPager and creates them only the first time
 * the fragment becomes visible rather than in onCreate. The layout is inflated once in onCreate,
 * and onCreateView returns that same view. On first visibility, findViews builds the page list and
 * titles, attaches the adapter and binds the TabLayout to the ViewPager. A page-change listener
 * stores the selected index in viewPagerPosition, and onBackTop reads it to forward the call to
 * the visible page, so onBackTop should only run after findViews has filled fragmentList.
 */
package com.zentazo.welvarel.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zentazo.welvarel.BaseFragment;
import com.zentazo.welvarel.R;
import com.zentazo.welvarel.extend.adapter.ViewPagerAdapter;
import com.zentazo.welvarel.extend.module.Common;
import com.zentazo.welvarel.fragment.home.HomeLive;
import com.zentazo.welvarel.fragment.home.HomeVideo;

import java.util.ArrayList;

public class FragmentHome extends BaseFragment {

    private final static String TAG = "FragmentHome";

    private View view;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ArrayList<Fragment> fragmentList = new ArrayList<>();
    private ArrayList<String> tabTitleList = new ArrayList<>();

    /**
     * Selected page index; starts at 0 to match the ViewPager's initial page and changes only in
     * onPageSelected.
     */
    private int viewPagerPosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent, kept for the fragment's lifetime and handed back by
        // onCreateView.
        view = getActivity().getLayoutInflater().inflate(R.layout.fragment_home, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return view;
    }

    @Override
    public void fragmentVisible(boolean isFirstVisible) {
        // Guarded by isFirstVisible so pages, titles and tabs are not appended a second time on
        // later visibility callbacks.
        if (isFirstVisible) {
            Common.setViewWidthHeight(view.findViewById(R.id.fakeStatusBar), LinearLayout.LayoutParams.MATCH_PARENT, Common.getStatusBarHeight(getContext()));
            findViews();
        }
    }

    public void onBackTop() {
        // Indices 0 and 1 follow the order pages are added in findViews; any other index does
        // nothing.
        if (viewPagerPosition == 0) {
            ((HomeLive) fragmentList.get(0)).onBackTop();
        } else if (viewPagerPosition == 1) {
            ((HomeVideo) fragmentList.get(1)).onBackTop();
        }
    }

    private void findViews() {
        viewPager = view.findViewById(R.id.viewpager);
        tabLayout = view.findViewById(R.id.tablayout);
        fragmentList.add(new HomeLive());
        fragmentList.add(new HomeVideo());
        tabTitleList.add("直播");
        tabTitleList.add("视频");

        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        setupViewPager();
        // Titles are set by tab index after binding, so tab order must stay in step with
        // fragmentList and tabTitleList.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.getTabAt(0).setText(tabTitleList.get(0));
        tabLayout.getTabAt(1).setText(tabTitleList.get(1));

        //调整下划线长度
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                Common.setIndicator(tabLayout, 50, 50);
            }
        });
    }

    private void setupViewPager() {
        // Uses the child fragment manager because the pages are nested inside this fragment.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(fragmentList.get(0));
        adapter.addFragment(fragmentList.get(1));
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                viewPagerPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
}
