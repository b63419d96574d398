/*
 * Shared paging for the user-centre lists. A subclass fills listData, then calls initLists from
 * onCreate with a title, a URL and an adapter. That call sets the layout, wires pull-to-refresh
 * and scroll-to-end, and loads page 1. Each successful reply goes to the subclass's addLists, then
 * the adapter is refreshed and either the empty text or the list is shown. listPage and
 * listHasNext are the only paging state, and both change before each request.
 */
package com.zentazo.welvarel.activity.user;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zentazo.welvarel.R;
import com.zentazo.welvarel.activity.BaseActivity;
import com.zentazo.welvarel.extend.module.Common;
import com.zentazo.welvarel.extend.module.Ihttp;
import com.zentazo.welvarel.extend.module.Json;
import com.zentazo.welvarel.extend.module.users.Users;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户中心分页列表（账户明细、消息、提现记录）：下拉刷新第1页，滚动到底部加载下一页
 */
abstract class UserListsActivity extends BaseActivity {

    /**
     * Query parameters sent with every page. page is overwritten on each load; the other keys
     * belong to the subclass.
     */
    protected final Map<String, Object> listData = new HashMap<>();
    private String listUrl;
    private BaseAdapter listAdapter;
    private TextView noText;
    private ListView listView;
    private SwipeRefreshLayout swipeRefreshWidget;
    private int listPage;
    private boolean listHasNext;

    protected void initLists(String title, String url, BaseAdapter adapter) {
        setContentView(R.layout.activity_user_lists);
        ((TextView) findViewById(R.id.head_back_title)).setText(title);
        findViewById(R.id.head_back).setOnClickListener(v -> finish());
        listUrl = url;
        listAdapter = adapter;
        noText = findViewById(R.id.noText);
        listView = findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads more only when scrolling stops with the last row visible and the last
                // reply said more pages exist. For example, with 20 rows the last visible position
                // must be 19.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1 && listHasNext) {
                    loadLists(true);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        swipeRefreshWidget = findViewById(R.id.swipe_refresh_widget);
        swipeRefreshWidget.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        swipeRefreshWidget.setOnRefreshListener(() -> loadLists(false));
        swipeRefreshWidget.setRefreshing(true);
        // The spinner is turned on by hand because a load started from code does not fire the
        // refresh listener.
        loadLists(false);
    }

    /**
     * 加入一页数据，第1页先清空
     */
    protected abstract void addLists(String data, boolean isFirst);

    private void loadLists(boolean isNext) {
        listPage = isNext ? listPage + 1 : 1;
        // Cleared before the request so that scroll stops while it is in flight cannot start a
        // second next-page load. A failed reply leaves it false, which stops paging until a
        // refresh.
        listHasNext = false;
        listData.put("page", listPage);
        Ihttp.get(getPageIdentify(), listUrl, listData, new Ihttp.simpliCall() {
            @Override
            public void request(int ret, String msg, String data) {
                if (swipeRefreshWidget.isRefreshing()) {
                    swipeRefreshWidget.setRefreshing(false);
                }
                if (ret == 1) {
                    // listPage is read when the reply arrives. For example, if page 2 had loaded
                    // and a pull-to-refresh set the page back to 1, this reply clears the rows.
                    addLists(data, listPage == 1);
                    // hasMorePages in the reply decides whether reaching the bottom next time
                    // loads listPage plus 1.
                    listHasNext = Json.parseObject(data).getBooleanValue("hasMorePages");
                    listAdapter.notifyDataSetChanged();
                    noText.setVisibility(listAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
                    listView.setVisibility(listAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
                } else {
                    Common.toastError(getBaseContext(), msg);
                }
                // A ret of -1 also shows the message above, then opens the login flow.
                if (ret == -1) {
                    Users.Login(UserListsActivity.this);
                }
            }
        });
    }
}
