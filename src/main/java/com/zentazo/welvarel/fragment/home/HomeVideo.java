/*
 * Shows one category's videos from "video/lists" in a ListView whose HomeVideoAdapter plays videos
 * inline. Paging, pull-to-refresh and the retry panel follow the same rules as the live grid: page
 * 1 on the first load and on a refresh, the next page when the list comes to rest on its last row.
 * Lifecycle calls and visibility hints are passed to the adapter's onResume, onPause and
 * onDestroy. The scroll listener also stops playback once the playing row leaves the screen.
 * openVideo hands a single video to VideoInfoActivity through Common.setVariate.
 */
package com.zentazo.welvarel.fragment.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zentazo.welvarel.R;
import com.zentazo.welvarel.activity.home.VideoInfoActivity;
import com.zentazo.welvarel.activity.home.adapter.HomeVideoAdapter;
import com.zentazo.welvarel.bean.VideoLists;
import com.zentazo.welvarel.extend.module.Common;
import com.zentazo.welvarel.extend.module.Ihttp;
import com.zentazo.welvarel.fragment.BaseFragment;
import com.ldoublem.loadingviewlib.view.LVCircularJump;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tab分类项
 */
public class HomeVideo extends BaseFragment implements View.OnClickListener {
    public final static String TAG = "HomeVideo";
    private View view;
    private LinearLayout l_error;
    private TextView v_error;

    private LVCircularJump lvloading;
    private SwipeRefreshLayout swipeRefreshWidget;

    private ListView videoList;
    /**
     * The backing list is handed to the adapter when the adapter is built in initAdapter.
     */
    private List<VideoLists.ListsBean> videoData = new ArrayList<>();
    private HomeVideoAdapter videoAdapter;

    /**
     * The page last requested: 1 after the first load or a refresh, then raised by one for each
     * bottom load.
     */
    private int loadPage;
    /**
     * Set from the last successful reply; it stays false before the first reply and after a failed
     * request.
     */
    private boolean loadHavePage;

    //分类id
    private int typeid;
    /**
     * typeid comes from the "typeid" argument and stays 0 when the fragment has no arguments.
     */
    public int getTypeid() {
        return typeid;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            typeid = getArguments().getInt("typeid");
        }
        // Inflated here with no parent, so the views and the adapter exist before onCreateView
        // returns this same View.
        view = getActivity().getLayoutInflater().inflate(R.layout.fragment_home_video, null);
        initView();
        // initAdapter has to follow initView, because it attaches the adapter and the scroll
        // listener to videoList, which initView finds.
        initAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return view;
    }

    @Override
    public void fragmentVisible(boolean isFirstVisible) {
        if (isFirstVisible) {
            // The first load shows the pull spinner and uses isRefresh false, so nothing is
            // cleared.
            swipeRefreshWidget.setRefreshing(true);
            loadVideoLists(false, false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The hint can arrive before onCreate has built the adapter, hence the null check;
        // otherwise visibility resumes or pauses the adapter.
        super.setUserVisibleHint(isVisibleToUser);
        if (videoAdapter != null) {
            if (isVisibleToUser) {
                videoAdapter.onResume();
            } else {
                videoAdapter.onPause();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume, onPause and onDestroy call the adapter without a check, relying on onCreate
        // having built it earlier in the lifecycle.
        videoAdapter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        videoAdapter.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        videoAdapter.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            //出错
            case R.id.l_error:
                // A refresh: page 1 replaces the rows already shown once it arrives.
                l_error.setVisibility(View.GONE);
                swipeRefreshWidget.setRefreshing(true);
                loadVideoLists(true, false);
                break;
        }
    }

    private void initView() {
        videoList = view.findViewById(R.id.video_list);
        l_error = view.findViewById(R.id.l_error);
        v_error = view.findViewById(R.id.v_error);
        l_error.setOnClickListener(this);

        lvloading = view.findViewById(R.id.lv_loading);
        lvloading.setViewColor(Color.parseColor("#ff3a3a"));
        swipeRefreshWidget = view.findViewById(R.id.swipe_refresh_widget);
        swipeRefreshWidget.setColorSchemeResources(
                android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipeRefreshWidget.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull passes isRefresh true, so a successful reply clears the old rows and
                // shows the refresh toast.
                loadVideoLists(true, false);
            }
        });
    }

    private void initAdapter() {
        videoAdapter = new HomeVideoAdapter(getActivity(), getContext(), videoData);
        videoList.setAdapter(videoAdapter);
        videoList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Pages only when scrolling stops on the last row and more pages exist. Example:
                // with 20 rows the last visible position must be 19.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1 && loadHavePage) {
                    // The flag is cleared before the request, so a second idle event cannot ask
                    // for the same page again.
                    loadHavePage = false;
                    lvloading.setVisibility(View.VISIBLE);
                    lvloading.startAnim();
                    loadVideoLists(false, true);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // lastVisibleIndex is exclusive. Example: first 3 with 4 visible rows means rows 3
                // to 6 are on screen and the index is 7.
                int lastVisibleIndex = firstVisibleItem + visibleItemCount;
                //大于等于0说明有播放
                if (GSYVideoManager.instance().getPlayPosition() >= 0) {
                    //当前播放的位置
                    int position = GSYVideoManager.instance().getPlayPosition();
                    //对应的播放列表TAG
                    if (GSYVideoManager.instance().getPlayTag().equals("VideoListAdapter")) {
                        // A playing row with the "VideoListAdapter" tag that falls outside that
                        // range stops every video, and the list is then redrawn.
                        if (position < firstVisibleItem || position >= lastVisibleIndex) {
                            GSYVideoPlayer.releaseAllVideos();
                            videoAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    private void loadVideoLists(final boolean isRefresh, final boolean isMore) {
        if (isMore) {
            // Example: the first load asks for page 1, two bottom loads ask for pages 2 and 3, and
            // a refresh goes back to page 1.
            loadPage++;
        } else {
            loadPage = 1;
        }
        Map<String, Object> data = new HashMap<>();
        data.put("sortord", "rand");
        data.put("typeid", typeid);
        data.put("page", loadPage);
        Ihttp.get(getPageIdentify(), "video/lists", data, new Ihttp.simpliCall() {
            @Override
            public void request(int ret, String msg, String data) {
                // The pull spinner is stopped whatever the reply, since the first load or a
                // refresh may have started it.
                if (swipeRefreshWidget.isRefreshing()) {
                    swipeRefreshWidget.setRefreshing(false);
                }
                if (isMore) {
                    // The footer loader is only shown for bottom loads, so only those hide it.
                    lvloading.setVisibility(View.GONE);
                    lvloading.stopAnim();
                }
                if (ret == 1) {
                    if (isRefresh) {
                        // Rows are cleared only once a refresh succeeds, so a failed refresh keeps
                        // the current rows and shows the error panel.
                        videoAdapter.clearData();
                        Common.toast(getContext(), "刷新成功");
                    }
                    Gson gson = new Gson();
                    VideoLists videolists = gson.fromJson(data, VideoLists.class);
                    for (VideoLists.ListsBean item : videolists.getLists()) {
                        videoAdapter.addData(item);
                    }
                    loadHavePage = videolists.isHasMorePages();
                    videoAdapter.notifyDataSetChanged();
                } else {
                    // The error panel is a click target; a tap on it reloads from page 1 as a
                    // refresh.
                    l_error.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 调用外部打开视频
     */
    public void openVideo(VideoLists.ListsBean info) {
        // openVideo looks the item up by id in the adapter's data. The loop does not break, so
        // with duplicate ids the last match wins.
        int position = -1;
        int i = 0;
        for (VideoLists.ListsBean item : videoAdapter.getData()) {
            if (item.getId() == info.getId()) {
                position = i;
            }
            i++;
        }
        if (position == -1) {
            // When the item is not in the list it is put at the top, and the list scrolls to index
            // 0.
            videoAdapter.addData(0, info);
            position = 0;
        }
        videoList.smoothScrollToPosition(position);
        // VideoInfoActivity gets the video itself and a play position of 0, not the list or the
        // paging state.
        Common.setVariate("VideoCommentActivity_info", info);
        Common.setVariate("VideoCommentActivity_play_position", 0);
        Intent intent = new Intent();
        intent.setClass(getActivity(), VideoInfoActivity.class);
        getActivity().startActivity(intent);
    }

    /**
     * 回顶部
     */
    public void onBackTop() {
        // Scrolls smoothly to the first row of the list.
        videoList.smoothScrollToPosition(0);
    }
}
