/*
 * Home tab that asks the server for video categories and builds one pager page per category: a
 * HomeLive page for categories whose class is "live", and a HomeVideo page for the rest. Each page
 * gets its category id as "typeid". The work starts on the first visible call. After that,
 * fragmentList and tabTitleList stay index-aligned with the pager pages. openVideo and onBackTop
 * are called from outside and forward to the matching page, and viewPagerPosition, kept current by
 * the page listener, picks the page for onBackTop. A failed or empty load shows a tappable error
 * bar that retries the request.
 */
package com.zentazo.welvarel.fragment.index;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zentazo.welvarel.R;
import com.zentazo.welvarel.bean.VideoLists;
import com.zentazo.welvarel.bean.VideoType;
import com.zentazo.welvarel.extend.adapter.ViewPagerAdapter;
import com.zentazo.welvarel.extend.module.Common;
import com.zentazo.welvarel.extend.module.Ihttp;
import com.zentazo.welvarel.fragment.BaseFragment;
import com.zentazo.welvarel.fragment.home.HomeLive;
import com.zentazo.welvarel.fragment.home.HomeVideo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 主页
 */
public class FragmentHome extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "FragmentHome";

    private View view;
    private int viewPagerPosition = 0;
    private ArrayList<Fragment> fragmentList = new ArrayList<>();
    private ArrayList<String> tabTitleList = new ArrayList<>();

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private LinearLayout l_error;
    private TextView v_error;

    private boolean loadVideoType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated once here with no parent, so onCreateView returns this same
        // instance each time instead of inflating again.
        view = getActivity().getLayoutInflater().inflate(R.layout.fragment_home, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return view;
    }

    @Override
    public void fragmentVisible(boolean isFirstVisible) {
        if (isFirstVisible) {
            // Runs only on the first visibility: the placeholder view is sized to the status bar
            // height, the widgets are bound, and categories are requested. Later visibility
            // changes do nothing here.
            Common.setViewWidthHeight(view.findViewById(R.id.fakeStatusBar), ViewGroup.LayoutParams.MATCH_PARENT, Common.getStatusBarHeight(getContext()));
            initView();
            initVideoType();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.l_error:
                // Hiding the bar before retrying lets the load callback show it again, with the
                // new message, if the retry fails too.
                l_error.setVisibility(View.GONE);
                initVideoType();
                break;
        }
    }

    /**
     * 打开指定视频
     * Retries while the tabs are not built yet. Starting from openCount 0, the call repeats at
     * most 9 more times, 500 ms apart (about 4.5 s), then the request is dropped without notice.
     */
    public void openVideo(VideoLists.ListsBean info, final int openCount) {
        // Pages are matched on typeid. The first page of the video's category is selected and
        // receives the video.
        for (int i = 0; i < fragmentList.size(); i++) {
            if (fragmentList.get(i) instanceof HomeLive) {
                HomeLive temp = (HomeLive) fragmentList.get(i);
                if (temp.getTypeid() == info.getTypeid()) {
                    viewPager.setCurrentItem(i);
                    temp.openVideo(info);
                    return;
                }
            } else if (fragmentList.get(i) instanceof HomeVideo) {
                HomeVideo temp = (HomeVideo) fragmentList.get(i);
                if (temp.getTypeid() == info.getTypeid()) {
                    viewPager.setCurrentItem(i);
                    temp.openVideo(info);
                    return;
                }
            }
        }
        int nextCount = openCount + 1;
        if (nextCount < 10) {
            //如果 10 次都没获取到就算了
            new Handler().postDelayed(() -> FragmentHome.this.openVideo(info, nextCount), 500);
        }
    }

    public void onBackTop() {
        // There is nothing to forward before the categories have loaded and the list is filled.
        if (fragmentList == null || fragmentList.size() == 0) {
            return;
        }
        Fragment temp = fragmentList.get(viewPagerPosition);
        if (temp instanceof HomeLive) {
            ((HomeLive) temp).onBackTop();
        } else if (temp instanceof HomeVideo) {
            ((HomeVideo) temp).onBackTop();
        }
    }

    private void initView() {
        viewPager = view.findViewById(R.id.viewpager);
        tabLayout = view.findViewById(R.id.tablayout);
        l_error = view.findViewById(R.id.l_error);
        v_error = view.findViewById(R.id.v_error);
        l_error.setOnClickListener(this);
    }

    private void initVideoType() {
        // loadVideoType is set before the request and cleared in its callback, so a second call
        // while a request is pending is dropped.
        if (loadVideoType) {
            return;
        }

        loadVideoType = true;
        // Once tabs have been built, no new request is made.
        if (tabTitleList.size() > 0) {
            return;
        }

        Common.Loading(getActivity());
        Map<String, Object> data = new HashMap<>();
        data.put("class", "all");
        Ihttp.get(getPageIdentify(), "video/type", data, (ret, msg, resData) -> {
            loadVideoType = false;
            Common.LoadingHide();

            // Only ret 0 is treated as failure here; any other value is parsed as category data.
            if (ret == 0) {
                v_error.setText("数据加载失败，请点此刷新");
                l_error.setVisibility(View.VISIBLE);
                return;
            }

            Gson gson = new Gson();
            VideoType videotype = gson.fromJson(resData, VideoType.class);
            // A successful reply with a count of 0 gets its own message through the same error
            // bar.
            if (videotype.getCount() == 0) {
                v_error.setText("暂无视频分类，请点此刷新");
                l_error.setVisibility(View.VISIBLE);
                return;
            }

            for (VideoType.ListsBean item : videotype.getLists()) {
                Bundle bundle = new Bundle();
                bundle.putInt("typeid", item.getId());
                // Example: a category with class "live" and id 3 yields a HomeLive whose arguments
                // hold typeid 3, while any other class with id 3 yields a HomeVideo with the same
                // argument.
                if (item.getClassX().equals("live")) {
                    HomeLive homeLive = new HomeLive();
                    homeLive.setArguments(bundle);
                    fragmentList.add(homeLive);
                } else {
                    HomeVideo homeVideo = new HomeVideo();
                    homeVideo.setArguments(bundle);
                    fragmentList.add(homeVideo);
                }
                tabTitleList.add(item.getTitle());
                tabLayout.addTab(tabLayout.newTab());
            }

            setupViewPager();
            // setupWithViewPager replaces the tabs with ones built from the adapter, so the titles
            // are applied to those tabs afterward, by index.
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            for (int i = 0; i < tabTitleList.size(); i++) {
                tabLayout.getTabAt(i).setText(tabTitleList.get(i));
            }
        });
    }

    private void setupViewPager() {
        // The child fragment manager is used because the pages are fragments nested inside this
        // one.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        // Pages are added in the same order as tabTitleList, so tab i, page i and fragmentList
        // entry i all refer to the same category.
        for (int i = 0; i < tabTitleList.size(); i++) {
            adapter.addFragment(fragmentList.get(i));
        }
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Records the selected page so onBackTop can reach it; it starts at 0, matching
                // the pager's first page.
                viewPagerPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
}
