/*
 * Shows live videos in a vertical pager made of four reused fragments that cycle over a longer
 * list. The list, current index, page number and has-more flag come from Common's shared variables
 * under homeLive_ keys. Each page selection moves liveIndex one step in the swipe direction and
 * wraps it. It then fills the current slot and its two neighbours, and requests the next server
 * page when the index is within ten items of the end.
 */
package com.zentazo.welvarel.activity.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import cn.youngkaaa.yviewpager.YFragmentPagerAdapter;
import cn.youngkaaa.yviewpager.YViewPager;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.zentazo.welvarel.R;
import com.zentazo.welvarel.activity.BaseActivity;
import com.zentazo.welvarel.activity.home.fragment.LiveVideoFragment;
import com.zentazo.welvarel.bean.VideoLists;
import com.zentazo.welvarel.extend.module.Common;
import com.zentazo.welvarel.extend.module.Ihttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LiveVideoActivity extends BaseActivity {
    private static final String TAG = "LiveVideoActivity";

    private YViewPager verticalViewPager;
    private ArrayList<LiveVideoFragment> viewFragments;
    /**
     * Replaced in initData by the list stored under homeLive_Data; loadVideoLists appends to it.
     */
    private ArrayList<VideoLists.ListsBean> liveData = new ArrayList<>();
    private int loadPage = 0;
    /**
     * Index into liveData of the video in the current slot; currentPosition is the pager slot,
     * from 0 to 3.
     */
    private int liveIndex = 0;
    private int currentPosition = 0;
    /**
     * True while the server reports more pages and no page request is pending.
     */
    private boolean loadHavePage;

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_livevideo);
        initView();
        initData();
        initAdapter();
    }

    private void initView() {
        verticalViewPager = findViewById(R.id.viewpager);
    }

    private void initData() {
        liveData = (ArrayList<VideoLists.ListsBean>) Common.getVariate("homeLive_Data");
        liveIndex = Common.getVariateInt("homeLive_Index");
        loadPage = Common.getVariateInt("homeLive_LoadPage");
        // All four homeLive_ entries must be stored before this screen opens; unboxing a missing
        // LoadHavePage entry would throw.
        loadHavePage = (boolean) Common.getVariate("homeLive_LoadHavePage");
        viewFragments = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            LiveVideoFragment tempFragment = new LiveVideoFragment();
            tempFragment.addFragment(verticalViewPager);
            viewFragments.add(tempFragment);
        }
        // With position and currentPosition both 0, no step is taken, so the stored index is only
        // wrapped and shown.
        loadData(0);
    }

    private void initAdapter() {
        verticalViewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
        verticalViewPager.addOnPageChangeListener(new YViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                loadData(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void loadData(int position) {
        int viewLast = viewFragments.size() - 1;
        int dataLast = liveData.size() - 1;
        // A jump from slot 0 to the last slot counts as a step back, and from the last slot to 0
        // as a step forward. Otherwise the direction follows slot order.
        if (position == viewLast && currentPosition == 0) {
            liveIndex--;
        } else if (position == 0 && currentPosition == viewLast) {
            liveIndex++;
        } else if (position > currentPosition) {
            liveIndex++;
        } else if (position < currentPosition) {
            liveIndex--;
        }
        // Wraps at both ends. With 20 items (dataLast 19), index 20 becomes 0, and the previous
        // index of 0, which is -1, becomes 19.
        liveIndex = frontBack(liveIndex, dataLast);
        int prevIndex = frontBack(liveIndex - 1, dataLast);
        int nextIndex = frontBack(liveIndex + 1, dataLast);
        // Fetches the next page once the index passes dataLast - 10, for example index 10 or more
        // with 20 items. Clearing the flag stops a second request until the response sets it
        // again.
        if (loadHavePage && liveIndex > dataLast - 10) {
            loadHavePage = false;
            loadPage += 1;
            loadVideoLists();
        }
        Common.setVariate("homeLive_Index", liveIndex);
        currentPosition = position;
        // Neighbour slots wrap over the four fragments, so slot 3 comes before slot 0. Filling
        // them keeps the adjacent pages ready before a swipe.
        int prevPosition = frontBack(currentPosition - 1, viewLast);
        int nextPosition = frontBack(currentPosition + 1, viewLast);
        viewFragments.get(prevPosition).setData(liveData.get(prevIndex));
        viewFragments.get(currentPosition).setData(liveData.get(liveIndex));
        viewFragments.get(nextPosition).setData(liveData.get(nextIndex));
    }

    /**
     * Corrects only one step out of range: a value above size gives 0, exactly -1 gives size, and
     * any other value passes through unchanged.
     */
    private int frontBack(int index, int size) {
        if (index > size) {
            index = 0;
        } else if (index == -1) {
            index = size;
        }
        return index;
    }

    /**
     * 加载数据：直播视频列表
     */
    private void loadVideoLists() {
        Map<String, Object> data = new HashMap<>();
        data.put("sortord", "rand");
        data.put("class", "live");
        data.put("page", loadPage);
        Ihttp.get(getPageIdentify(), "video/lists", data, new Ihttp.simpliCall() {
            @Override
            public void request(int ret, String msg, String data) {
                // Appends the new page to liveData and sets loadHavePage from hasMorePages. An
                // error only shows the message and leaves the flag false, so no further pages are
                // requested.
                if (ret == 1) {
                    Gson gson = new Gson();
                    VideoLists videolists = gson.fromJson(data, VideoLists.class);
                    for (VideoLists.ListsBean item : videolists.getLists()) {
                        liveData.add(item);
                    }
                    loadHavePage = videolists.isHasMorePages();
                } else {
                    Common.toast(getApplicationContext(), msg);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a swipe-back is in progress. Otherwise the current fragment
        // handles it, and the activity closes only when that returns true.
        if (mSwipeBackHelper.isSliding()) {
            return;
        }
        LiveVideoFragment vFragment = viewFragments.get(currentPosition);
        if (vFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Serves the fixed four fragments by slot.
     */
    private class FragmentAdapter extends YFragmentPagerAdapter {

        FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return viewFragments.get(position);
        }

        @Override
        public int getCount() {
            return viewFragments.size();
        }
    }
}
