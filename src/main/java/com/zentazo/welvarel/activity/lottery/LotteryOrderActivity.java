/*
 * Lists the user's lottery bet records as a paged, pull-to-refresh list filtered by lottery type
 * and by day. Choosing a type, confirming or clearing a date, pulling to refresh, and scrolling to
 * the bottom all lead into loadLists. loadLists sends type, day and page to "lottery/order" and
 * fills the adapter from the reply. The shared state is lottery_type_select, lottery_time_val and
 * listPage, and each reply is checked against them before it is used. Tapping a row passes the row
 * as JSON to LotteryOrderInfoActivity.
 */
package com.zentazo.welvarel.activity.lottery;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.welvarel.lotterysend.module.LotteryCommon;
import com.google.gson.Gson;
import com.zentazo.welvarel.R;
import com.zentazo.welvarel.activity.BaseActivity;
import com.zentazo.welvarel.activity.lottery.adapter.LotteryOrderAdapter;
import com.zentazo.welvarel.bean.LotteryOrder;
import com.zentazo.welvarel.extend.module.Common;
import com.zentazo.welvarel.extend.module.Ihttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LotteryOrderActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "LotteryOrderActivity";

    /**
     * Labels shown in the type spinner. Position in this list is the spinner index.
     */
    private List<String> lottery_type = new ArrayList<>();
    private Spinner v_lottery_type;
    private ArrayAdapter<String> lottery_type_adapter;
    /**
     * Type value from the "lottery" extra, used only to preselect the spinner.
     */
    private String lottery_type_extra;
    /**
     * Type code sent as "type". An empty string means no type filter.
     */
    private String lottery_type_select;

    /**
     * Holds exactly one entry: the placeholder label or the chosen date. The spinner therefore
     * always shows a single item.
     */
    private List<String> lottery_time = new ArrayList<>();
    private Spinner v_lottery_time;
    private ArrayAdapter<String> lottery_time_adapter;
    /**
     * Day filter sent as "day", built without zero padding, so month 3 is written as "3" rather
     * than "03". Empty means no day filter, and it also decides whether the clear button appears.
     */
    private String lottery_time_val = "";

    private TextView noText;
    private ListView listView;
    private LotteryOrderAdapter mAdapter;
    private SwipeRefreshLayout swipeRefreshWidget;
    /**
     * listPage starts at 1. listHasNext comes from the last accepted reply and is false while a
     * request is pending.
     */
    private int listPage;
    private boolean listHasNext;

    /**
     * mMonth holds the calendar month 1 to 12. It is shifted to and from DatePicker's 0 to 11 at
     * the dialog.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lottery_order);
        ((TextView) findViewById(R.id.head_back_title)).setText(Common.NS(getIntent().getStringExtra("title"), "彩票注单"));

        // 时间部分
        String time = String.valueOf(Common.timeStamp());
        // Today's date seeds the date dialog. The type extra read below must be set before
        // initView, which uses it to preselect the spinner.
        mYear = Integer.parseInt(Common.formatDate(time, "yyyy"));
        mMonth = Integer.parseInt(Common.formatDate(time, "MM"));
        mDay = Integer.parseInt(Common.formatDate(time, "dd"));
        // 选择彩种
        lottery_type_extra = getIntent().getStringExtra("lottery");

        // 初始化
        initView();
        // 初始化Adapter
        initAdapter();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_back:
                finish();
                break;
        }
    }


    /**
     * Binds views and listeners before the spinners get their adapters. onCreate makes no direct
     * call to loadLists, so the first load comes from the type spinner's selection callback.
     */
    private void initView() {
        noText = findViewById(R.id.noText);
        listView = findViewById(R.id.listView);
        v_lottery_type = findViewById(R.id.v_lottery_type);
        v_lottery_time = findViewById(R.id.v_lottery_time);

        findViewById(R.id.head_back).setOnClickListener(this);
        v_lottery_type.setOnItemSelectedListener(new LotteryTypeSpinnerSelectedListener());
        v_lottery_time.setOnTouchListener(new LotteryTimeSpinnerTouchListener());

        swipeRefreshWidget = findViewById(R.id.swipe_refresh_widget);
        swipeRefreshWidget.setColorSchemeResources(
                android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // A pull resets to page 1 with the current filters.
        swipeRefreshWidget.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadLists(false);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads the next page only when scrolling stops with the last row visible. Because
                // loadLists clears listHasNext before sending, repeated idle events cannot fire a
                // second next-page request while one is pending.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    if (listHasNext) {
                        loadLists(true);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // List order is the index used by the setSelection cases below and gives the label passed
        // to typeEn. A new type needs an entry here and a case with the matching index. Index 0
        // means no type filter.
        lottery_type.add("全部彩种");
        lottery_type.add("重庆时时彩");
        lottery_type.add("红包时时彩");
        lottery_type.add("PC蛋蛋(北京28)");
        lottery_type.add("PC蛋蛋(幸运28)");
        lottery_type.add("北京赛车");
        lottery_type.add("新疆时时彩");
        lottery_type.add("三分时时彩");
        lottery_type.add("三分PK拾");
        lottery_type.add("香港六合彩");
        lottery_type.add("极速六合彩");
        lottery_type_adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, lottery_type);
        lottery_type_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        v_lottery_type.setAdapter(lottery_type_adapter);
        // typeCn turns the extra into a spinner label, and a matching label selects its index. If
        // no case matches, the spinner stays at index 0, "全部彩种" (no filter).
        switch (LotteryCommon.typeCn(lottery_type_extra)) {
            case "重庆时时彩":
                v_lottery_type.setSelection(1, true);
                break;
            case "红包时时彩":
                v_lottery_type.setSelection(2, true);
                break;
            case "PC蛋蛋(北京28)":
                v_lottery_type.setSelection(3, true);
                break;
            case "PC蛋蛋(幸运28)":
                v_lottery_type.setSelection(4, true);
                break;
            case "北京赛车":
                v_lottery_type.setSelection(5, true);
                break;
            case "新疆时时彩":
                v_lottery_type.setSelection(6, true);
                break;
            case "三分时时彩":
                v_lottery_type.setSelection(7, true);
                break;
            case "三分PK拾":
                v_lottery_type.setSelection(8, true);
                break;
            case "香港六合彩":
                v_lottery_type.setSelection(9, true);
                break;
            case "极速六合彩":
                v_lottery_type.setSelection(10, true);
                break;
        }

        // The time spinner never shows its own dropdown. The touch listener consumes the finger
        // release and opens a date dialog instead.
        lottery_time.add("选择日期");
        lottery_time_adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, lottery_time);
        lottery_time_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        v_lottery_time.setAdapter(lottery_time_adapter);
    }

    /**
     * Maps the chosen label to the type code sent to the server, with the all-types label giving
     * "". Any change shows the refresh indicator and reloads from page 1.
     */
    class LotteryTypeSpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (lottery_type.get(position).equals("全部彩种")) {
                lottery_type_select = "";
            } else {
                lottery_type_select = LotteryCommon.typeEn(lottery_type.get(position));
            }
            swipeRefreshWidget.setRefreshing(true);
            loadLists(false);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * A new dialog is built on every tap, opening on the last confirmed date, or on today's date
     * if none was confirmed.
     */
    class LotteryTimeSpinnerTouchListener implements View.OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // No date-set callback is passed. The confirm button reads the picker directly,
                // and mMonth - 1 converts to the picker's 0-based month.
                final DatePickerDialog mDialog = new DatePickerDialog(LotteryOrderActivity.this, null, mYear, mMonth - 1, mDay);

                mDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DatePicker datePicker = mDialog.getDatePicker();
                        mYear = datePicker.getYear();
                        mMonth = datePicker.getMonth() + 1;
                        mDay = datePicker.getDayOfMonth();
                        // Replaces the spinner's only entry with the chosen date so the spinner
                        // shows it. mMonth goes back to 1 to 12 before formatting.
                        lottery_time.remove(0);
                        lottery_time.add(String.format("%d-%d-%d", mYear, mMonth, mDay));
                        lottery_time_adapter.notifyDataSetChanged();
                        lottery_time_val = mYear + "-" + mMonth + "-" + mDay;
                        swipeRefreshWidget.setRefreshing(true);
                        loadLists(false);
                    }
                });
                mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                // The clear button appears only while a day filter is set. It restores the
                // placeholder and reloads without the day.
                if (!lottery_time_val.isEmpty()) {
                    mDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "清除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            lottery_time.remove(0);
                            lottery_time.add("选择日期");
                            lottery_time_adapter.notifyDataSetChanged();
                            lottery_time_val = "";
                            swipeRefreshWidget.setRefreshing(true);
                            loadLists(false);
                        }
                    });
                }
                mDialog.show();
                // Consuming the release stops the spinner from opening its dropdown.
                return true;
            }
            return false;
        }
    }

    /**
     * Rows are passed on as fastjson strings, and the detail screen parses them with Gson into
     * LotteryOrderInfo. Field names therefore have to match across both.
     */
    private void initAdapter() {
        mAdapter = new LotteryOrderAdapter(LotteryOrderActivity.this, new LotteryOrderAdapter.OnClickListener() {
            @Override
            public void OnClick(int position, LotteryOrder.ListsBean info) {
                LotteryOrderInfoActivity.start(LotteryOrderActivity.this, JSONObject.toJSONString(info));
            }
        });
        listView.setAdapter(mAdapter);
    }

    /**
     * 加载注单记录
     */
    public void loadLists(boolean is_next) {
        // A next-page call increments listPage. Any other call restarts at page 1 and hides the
        // empty-state text until the reply arrives.
        if (is_next) {
            listPage++;
        } else {
            listPage = 1;
            noText.setVisibility(View.GONE);
        }
        // Blocks further scroll-triggered loads until a reply sets this again.
        listHasNext = false;
        Map<String, Object> data = new HashMap<>();
        data.put("type", lottery_type_select);
        data.put("day", lottery_time_val);
        data.put("page", listPage);
        // Keeps the filters and page this request was sent with, so the reply can be compared with
        // the current ones.
        final String type = lottery_type_select, day = lottery_time_val;
        final int page = listPage;
        Ihttp.get(getPageIdentify(), "lottery/order", data, new Ihttp.simpliCall() {
            @Override
            public void request(int ret, String msg, String data) {
                // A reply to a request that a later filter, refresh or page has replaced is dropped.
                if (page != listPage || !TextUtils.equals(type, lottery_type_select) || !TextUtils.equals(day, lottery_time_val)) {
                    return;
                }
                if (swipeRefreshWidget.isRefreshing()) {
                    swipeRefreshWidget.setRefreshing(false);
                }
                if (ret == 1) {
                    // Page 1 replaces the list, and later pages append to it.
                    if (listPage == 1) {
                        mAdapter.clearData();
                    }
                    Gson gson = new Gson();
                    LotteryOrder listData = gson.fromJson(data, LotteryOrder.class);
                    listHasNext = listData.isHasMorePages();
                    for (LotteryOrder.ListsBean item : listData.getLists()) {
                        mAdapter.addData(item);
                    }
                    mAdapter.notifyDataSetChanged();
                    // The empty state follows the server's total, not the number of rows on this
                    // page.
                    if (listData.getTotal() > 0) {
                        noText.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    } else {
                        noText.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                } else {
                    // On failure, listHasNext stays false, so scrolling requests no more pages
                    // until a later load succeeds.
                    Common.toastError(LotteryOrderActivity.this, msg);
                }
            }
        });
    }
}
