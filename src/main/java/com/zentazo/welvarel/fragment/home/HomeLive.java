/*
 * Shows one category's videos from "video/lists" as a two-column staggered grid, in random order,
 * with pull-to-refresh, paging at the bottom of the list and a retry panel on error. onCreate
 * inflates the view and onCreateView returns it. The adapter, the scroll listener and the first
 * load are only set up on the first fragmentVisible call. loadPage and loadHavePage hold the
 * paging state. Opening an item stores the list, the index and the paging state through
 * Common.setVariate for LiveVideoActivity. onResume reads the stored index back and scrolls to it.
 */
package com.zentazo.welvarel.fragment.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zentazo.welvarel.R;
import com.zentazo.welvarel.activity.home.LiveVideoActivity;
import com.zentazo.welvarel.activity.home.adapter.HomeLiveAdapter;
import com.zentazo.welvarel.activity.video.VideoRecordActivity;
import com.zentazo.welvarel.bean.VideoLists;
import com.zentazo.welvarel.extend.listener.OnBottomScrollListener;
import com.zentazo.welvarel.extend.module.Common;
import com.zentazo.welvarel.extend.module.Ihttp;
import com.zentazo.welvarel.fragment.BaseFragment;
import com.ldoublem.loadingviewlib.view.LVCircularJump;

import java.util.HashMap;
import java.util.Map;

/**
 * Tab分类项
 */
public class HomeLive extends BaseFragment implements View.OnClickListener {
    public final static String TAG = "HomeLive";
    private View view;
    private LinearLayout l_error;
    private TextView v_error;
    private ImageView v_recording;

    private LVCircularJump lvloading;
    private SwipeRefreshLayout swipeRefreshWidget;

    private RecyclerView recyclerView;
    private HomeLiveAdapter adapter;

    /**
     * The page last requested: set to 1 on the first load and on a refresh, and raised by one
     * before each bottom-of-list request.
     */
    private int loadPage;
    /**
     * True only while the last successful reply said more pages exist; it stays false before the
     * first reply and after a failed request.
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
        // The view is inflated here with no parent, so initView can find its children before
        // onCreateView runs; the same View is returned every time.
        view = getActivity().getLayoutInflater().inflate(R.layout.fragment_home_live, null);
        initView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return view;
    }

    @Override
    public void fragmentVisible(boolean isFirstVisible) {
        if (isFirstVisible) {
            // The adapter stays null until the fragment is first visible, which is why onResume
            // checks it before use.
            adapter = new HomeLiveAdapter();
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            recyclerView.setAdapter(adapter);
            recyclerView.addOnScrollListener(new OnBottomScrollListener() {
                @Override
                public void onBottom() {
                    super.onBottom();
                    // The flag is cleared before the request, so repeated bottom events cannot ask
                    // for the same page twice; the reply sets it again.
                    if (loadHavePage) {
                        loadHavePage = false;
                        lvloading.setVisibility(View.VISIBLE);
                        lvloading.startAnim();
                        loadVideoLists(false, true);
                    }
                }
            });
            adapter.setOnItemClickListener((position, info) -> {
                // These four values let LiveVideoActivity continue from the same list, position
                // and paging state that the grid shows.
                Common.setVariate("homeLive_Data", adapter.getData());
                Common.setVariate("homeLive_Index", position);
                Common.setVariate("homeLive_LoadPage", loadPage);
                Common.setVariate("homeLive_LoadHavePage", loadHavePage);
                Intent intent = new Intent(getActivity(), LiveVideoActivity.class);
                startActivity(intent);
            });
            swipeRefreshWidget.setRefreshing(true);
            // isRefresh is false on the first load, so nothing is cleared and no refresh toast is
            // shown.
            loadVideoLists(false, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume can run before the first fragmentVisible, while the adapter is still null.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (recyclerView != null) {
            // Scrolls back to the index last stored under homeLive_Index, for example by an item
            // click or by openVideo.
            int position = Common.getVariateInt("homeLive_Index");
            recyclerView.scrollToPosition(position);
        }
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

            //录制
            case R.id.v_recording:
                // The recording screen is started with the application context rather than the
                // activity.
                VideoRecordActivity.startActivity(getActivity().getApplicationContext());
                break;
        }
    }

    private void initView() {
        recyclerView = view.findViewById(R.id.recylerview);
        l_error = view.findViewById(R.id.l_error);
        v_error = view.findViewById(R.id.v_error);
        l_error.setOnClickListener(this);
        v_recording = view.findViewById(R.id.v_recording);
        v_recording.setOnClickListener(this);

        lvloading = view.findViewById(R.id.lv_loading);
        lvloading.setViewColor(Color.parseColor("#ffffff"));
        swipeRefreshWidget = view.findViewById(R.id.swipe_refresh_widget);
        swipeRefreshWidget.setColorSchemeResources(
                android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // A pull passes isRefresh true, so a successful reply clears the old rows and shows the
        // refresh toast.
        swipeRefreshWidget.setOnRefreshListener(() -> loadVideoLists(true, false));
    }

    private void loadVideoLists(final boolean isRefresh, final boolean isMore) {
        // Example: the first load asks for page 1, two bottom loads ask for pages 2 and 3, and a
        // refresh goes back to page 1.
        if (isMore) {
            loadPage++;
        } else {
            loadPage = 1;
        }
        Map<String, Object> data = new HashMap<>();
        data.put("sortord", "rand");
        data.put("typeid", typeid);
        data.put("page", loadPage);
        Ihttp.get(getPageIdentify(), "video/lists", data, (ret, msg, resData) -> {
            // The pull-to-refresh spinner is stopped whatever the reply, since a refresh or the
            // first load may have started it.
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
                    // Rows are cleared only once a refresh succeeds, so a failed refresh keeps the
                    // current rows and shows the error panel.
                    adapter.clearData();
                    Common.toast(getContext(), "刷新成功");
                }
                Gson gson = new Gson();
                VideoLists videolists = gson.fromJson(resData, VideoLists.class);
                for (VideoLists.ListsBean item : videolists.getLists()) {
                    adapter.addData(item);
                }
                // When this is false, later bottom scrolls stop requesting pages until a refresh
                // succeeds.
                loadHavePage = videolists.isHasMorePages();
                adapter.notifyDataSetChanged();
            } else {
                // The error panel is a click target; a tap on it reloads from page 1 as a refresh.
                l_error.setVisibility(View.VISIBLE);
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
        for (VideoLists.ListsBean item : adapter.getData()) {
            if (item.getId() == info.getId()) {
                position = i;
            }
            i++;
        }
        if (position == -1) {
            // When the item is not in the list it is put at the top, and index 0 is stored and
            // scrolled to.
            adapter.addData(0, info);
            position = 0;
        }
        recyclerView.smoothScrollToPosition(position);
        // The same four values as an item click are stored, so LiveVideoActivity sees the same
        // state either way.
        Common.setVariate("homeLive_Data", adapter.getData());
        Common.setVariate("homeLive_Index", position);
        Common.setVariate("homeLive_LoadPage", loadPage);
        Common.setVariate("homeLive_LoadHavePage", loadHavePage);
        Intent intent = new Intent(getActivity(), LiveVideoActivity.class);
        startActivity(intent);
    }

    /**
     * 回顶部
     */
    public void onBackTop() {
        // Scrolls smoothly to the first row.
        recyclerView.smoothScrollToPosition(0);
    }
}
