/*
 * Fragment showing a paged, pull-to-refresh list of pay records fetched from the pay/record
 * endpoint and filtered by a status value. The owner calls addRecordLists first to set the status
 * and a click listener; the layout and adapter are built in onCreate, and onCreateView returns
 * that same view. The first time the fragment becomes visible page 1 is loaded; pulling down
 * reloads page 1, and scrolling to the last row while more pages exist loads the next page. Each
 * successful reply appends to PayRecordAdapter, and row taps are relayed to the owner's listener.
 */
package com.zentazo.welvarel.activity.pay.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zentazo.welvarel.R;
import com.zentazo.welvarel.activity.pay.adapter.PayRecordAdapter;
import com.zentazo.welvarel.bean.PayRecord;
import com.zentazo.welvarel.extend.module.Common;
import com.zentazo.welvarel.extend.module.Ihttp;
import com.zentazo.welvarel.fragment.BaseFragment;

import java.util.HashMap;
import java.util.Map;

public class PayRecordLists extends BaseFragment {

    public static final String TAG = "PayRecordLists";

    private View view;
    private TextView noText;
    private ListView listView;
    private SwipeRefreshLayout swipeRefreshWidget;

    // 充值记录列表
    private int listPage;
    /**
     * Set from the server's hasMorePages flag and cleared at the start of every load, so no
     * further next-page load fires until a successful reply sets it again.
     */
    private boolean listHasNext;
    private RecordListsClickListener recordListsClickListener;
    public abstract static class RecordListsClickListener {
        public abstract void OnClick(int position, PayRecord.ListsBean info);
    }
    private PayRecordAdapter payRecordAdapter;

    /**
     * Sent as the status query parameter; it stays 0 unless addRecordLists sets it before the
     * first load.
     */
    private int status;

    /**
     * Must run before the fragment first becomes visible, because the first load reads status and
     * row taps read the listener.
     */
    public void addRecordLists(RecordListsClickListener recordListsClickListener, int status){
        this.recordListsClickListener = recordListsClickListener;
        this.status = status;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        view = getActivity().getLayoutInflater().inflate(R.layout.activity_pay_record_lists, null);
        initView();
        initAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return view;
    }

    @Override
    public void fragmentVisible(boolean isFirstVisible) {
        // Only the first visibility triggers a load; later visibility keeps the rows already
        // shown.
        if (isFirstVisible) {
            //开始加载数据
            swipeRefreshWidget.setRefreshing(true);
            loadLists(false);
        }
    }

    private void initView() {
        noText = view.findViewById(R.id.noText);
        listView = view.findViewById(R.id.listView);
        // 下拉刷新
        swipeRefreshWidget = view.findViewById(R.id.swipe_refresh_widget);
        swipeRefreshWidget.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        swipeRefreshWidget.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadLists(false);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A next page loads only when scrolling stops with the last row visible and the
                // server reported more pages; with 20 rows, getLastVisiblePosition() must return
                // 19.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1 && listHasNext) {
                    loadLists(true);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void initAdapter() {
        payRecordAdapter = new PayRecordAdapter(getContext(), new PayRecordAdapter.PayClickListener() {
            @Override
            public void OnClick(int position, PayRecord.ListsBean info) {
                if (recordListsClickListener != null) {
                    recordListsClickListener.OnClick(position, info);
                }
            }
        });
        listView.setAdapter(payRecordAdapter);
    }

    /**
     * isNext true advances the page and false restarts at 1; the page number is captured in page
     * so the callback can compare it with listPage.
     */
    public void loadLists(boolean isNext) {
        if (isNext) {
            listPage++;
        } else {
            listPage = 1;
        }
        listHasNext = false;
        Map<String, Object> data = new HashMap<>();
        data.put("status", status);
        data.put("page", listPage);
        final int page = listPage;
        Ihttp.get(this.getPageIdentify(), "pay/record", data, new Ihttp.simpliCall() {
            @Override
            public void request(int ret, String msg, String data) {
                // A reply for a page that a refresh has since replaced is dropped.
                if (page != listPage) return;
                if (swipeRefreshWidget.isRefreshing()) {
                    swipeRefreshWidget.setRefreshing(false);
                }
                if (ret == 1) {
                    // Rows are cleared only when page 1 answers, so during a refresh the old rows
                    // stay on screen until the new first page arrives.
                    if (listPage == 1) {
                        payRecordAdapter.clearData();
                    }
                    Gson gson = new Gson();
                    PayRecord listData = gson.fromJson(data, PayRecord.class);

                    listHasNext = listData.isHasMorePages();
                    for (PayRecord.ListsBean item : listData.getLists()) {
                        payRecordAdapter.addData(item);
                    }
                    payRecordAdapter.notifyDataSetChanged();
                    // The empty message follows the server's total count, not the number of rows
                    // received in this reply.
                    if (listData.getTotal() > 0) {
                        noText.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    } else {
                        noText.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                } else {
                    // On failure the message is shown and the rows are left unchanged; listHasNext
                    // stays false, so scrolling requests no more pages until a later load
                    // succeeds.
                    Common.toastError(getActivity(), msg);
                }
            }
        });
    }
}
