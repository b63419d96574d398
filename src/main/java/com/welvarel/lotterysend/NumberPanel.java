/*
 * Builds a lottery betting panel as a vertical LinearLayout and returns the user's picks through a
 * confirm callback. On the first show() it parses a JSON odds array and creates one FragmentUI
 * page per recognised method through the inner builder classes. Each builder appends its page to
 * mFragmentList and to the ViewPagerAdapter in the same order, so a tab position is also an index
 * into mFragmentList. Every page's change callback runs selectRefresh to rebuild the list of
 * current selections. Confirming opens a settings overlay: settingVisibility fills the shared
 * sendData map, settingMoney reads it to show totals, and sendConfirm turns every selection into a
 * SendBean for the listener.
 */
package com.welvarel.lotterysend;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welvarel.lotterysend.adapter.SelectAdapter;
import com.welvarel.lotterysend.adapter.ViewPagerAdapter;
import com.welvarel.lotterysend.bean.Hk6hcOtherBean;
import com.welvarel.lotterysend.bean.PanelBean;
import com.welvarel.lotterysend.bean.SelectBean;
import com.welvarel.lotterysend.bean.SendBean;
import com.welvarel.lotterysend.bean.SscOtherBean;
import com.welvarel.lotterysend.fragment.FragmentUI;
import com.welvarel.lotterysend.fragment.Hk6hcOther;
import com.welvarel.lotterysend.fragment.Hk6hcTm;
import com.welvarel.lotterysend.fragment.Hk6hcZm;
import com.welvarel.lotterysend.fragment.PcddBs;
import com.welvarel.lotterysend.fragment.PcddBz;
import com.welvarel.lotterysend.fragment.PcddDwd;
import com.welvarel.lotterysend.fragment.PcddDxds;
import com.welvarel.lotterysend.fragment.PcddZh;
import com.welvarel.lotterysend.fragment.Pk10Dwd;
import com.welvarel.lotterysend.fragment.Pk10Dxds;
import com.welvarel.lotterysend.fragment.Pk10Gyh;
import com.welvarel.lotterysend.fragment.Pk10Lh;
import com.welvarel.lotterysend.fragment.SscDwd;
import com.welvarel.lotterysend.fragment.SscDxds;
import com.welvarel.lotterysend.fragment.SscOther;
import com.welvarel.lotterysend.fragment.SscZh;
import com.welvarel.lotterysend.module.Json;
import com.welvarel.lotterysend.module.LotteryCommon;
import com.welvarel.lotterysend.view.FocusedTextView;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Context passed in must be an Activity and also a FragmentActivity, because initView casts it
 * to get the support fragment manager and the window code casts it to Activity.
 */
public class NumberPanel extends LinearLayout {
    private static final String TAG = "NumberPanel";

    /**
     * View.inflate with a non-null root attaches the layout and returns that root, so this field
     * holds the panel itself.
     */
    private View mView;

    private Context context;

    private SlidingTabLayout mTabLayout;
    private ViewPager viewPager;
    private LinearLayout l_panel;
    private LinearLayout l_titlebox;
    private FocusedTextView v_title;
    private TextView v_error;

    private ViewPagerAdapter mAdapter;
    /**
     * Pages in the order they were added. The ViewPager, the tab strip, selectRefresh,
     * settingVisibility and sendConfirm all walk or index this same list.
     */
    private List<PanelBean> mFragmentList = new ArrayList<>();
    private SelectAdapter selectAdapter;
    /**
     * Filled while show() parses the odds, then handed as a whole to a single extra page once the
     * loop has finished.
     */
    private List<Hk6hcOtherBean> mHk6hcOther = new ArrayList<>();
    /**
     * Gathered in the same way as mHk6hcOther, for the ssc lotteries.
     */
    private List<SscOtherBean> mSscOther = new ArrayList<>();
    /**
     * Holds string values that several methods share: "mtype" is set at start and by the unit
     * buttons, "number" and "maxnum" are written by settingVisibility(true), and settingMoney and
     * sendConfirm read them back.
     */
    private Map<String, String> sendData = new HashMap<>();


    /**
     * The stake overlay. Its height follows the visible window through viewChangeListener.
     */
    private RelativeLayout l_setting;
    private ListView v_selectlist;
    private TextView v_yuan;
    private TextView v_jiao;
    private EditText v_money;

    /**
     * Set on the first show(), so pages and tabs are built once. Later calls reuse them even if
     * other odds are passed.
     */
    private boolean showAlready;
    private String mLottery;

    private Button v_confirm;

    private OnVisibilityListener mVisibilityListener;
    private OnConfirmListener mConfirmListener;

    /**
     * The context is kept because the window lookups and the fragment manager need it cast to an
     * Activity type.
     */
    public NumberPanel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        initLayout();
    }

    public void setOnVisibilityListener(OnVisibilityListener mVisibilityListener) {
        this.mVisibilityListener = mVisibilityListener;
    }

    /**
     * Receives VISIBLE from show() and GONE from hide() and hideAll(), each time the panel itself
     * changes visibility.
     */
    public static abstract class OnVisibilityListener {
        public abstract void onVisibility(int visibility);
    }

    /**
     * Gets the total read from the overlay and one SendBean per selection.
     */
    public static abstract class OnConfirmListener {
        public abstract void onConfirm(float totalMoney, List<SendBean> data);
    }

    /**
     * Makes the panel visible and stores the listener on every call. The odds JSON is only parsed
     * on the first call.
     */
    public void show(String lottery, String odds, OnConfirmListener listener) {
        setVisibility(VISIBLE);

        if (mVisibilityListener != null) {
            mVisibilityListener.onVisibility(VISIBLE);
        }

        mConfirmListener = listener;
        mLottery = lottery;

        if (!showAlready) {
            showAlready = true;

            // Counts entries whose key and value are both non-empty, whether or not a page is made
            // for them. Zero switches the panel to its error view below.
            int tabLayoutCount = 0; // 标签数量
            StringBuilder methodCn = new StringBuilder(); // 标签中文名称
            // Each array element is read back as a string and parsed again as an object before its
            // "key" and "value" are taken.
            JSONArray jArray = Json.parseArray(odds);
            for (int i = 0; i < jArray.size(); i++) {
                JSONObject jObject = Json.parseObject(jArray.getString(i));

                String method = Json.getString(jObject, "key");
                String value = Json.getString(jObject, "value");
                // Entries with an empty key or value create no page. They are still written into
                // the odds summary text below.
                if (!method.isEmpty() && !value.isEmpty()) {
                    // Chooses the page builders by lottery code. An unlisted code adds no pages,
                    // but its entries are still counted.
                    switch (lottery) {
                        case "cqssc":
                        case "hbssc":
                        case "jxssc":
                        case "xjssc":
                        case "sfssc":
                            addSsc ssc = new addSsc();

                            switch (method) {
                                case "dwd": // 定位胆
                                    ssc.Dwd(method, value, lottery);
                                    break;
                                case "dxds": // 大小单双
                                    ssc.Dxds(method, value, lottery);
                                    break;
                                case "zh": // 总和
                                    ssc.Zh(method, value);
                                    break;
                                // These four methods get no page of their own. They are grouped
                                // into mSscOther for the one extra page made after the loop.
                                case "qszs":
                                case "qszl":
                                case "hszs":
                                case "hszl":
                                    SscOtherBean bean = new SscOtherBean();
                                    bean.setMethod(method);
                                    bean.setOdds(value);
                                    mSscOther.add(bean);
                                    break;
                            }

                            break;
                        case "pcdd":
                        case "xy28":
                            addPcdd pcdd = new addPcdd();

                            switch (method) {
                                case "dwd": // 定位胆
                                    pcdd.Dwd(method, value);
                                    break;
                                case "dxds": // 大小单双
                                    pcdd.Dxds(method, value);
                                    break;
                                case "bs":
                                    pcdd.Bs(method, value);
                                    break;
                                case "bz":
                                    pcdd.Bz(method, value);
                                    break;
                                case "zh": // 总和
                                    pcdd.Zh(method, value);
                                    break;
                            }

                            break;
                        case "bjsc":
                        case "sfpk10":
                            addPk10 pk10 = new addPk10();

                            switch (method) {
                                case "dwd": // 定位胆
                                    pk10.Dwd(method, value);
                                    break;
                                case "dxds": // 大小单双
                                    pk10.Dxds(method, value);
                                    break;
                                case "gyh": // 冠亚和
                                    pk10.Gyh(method, value);
                                    break;
                                case "lh": // 龙虎
                                    pk10.Lh(method, value);
                                    break;
                            }

                            break;
                        case "hk6hc":
                        case "js6hc":
                            addHk6hc hk6hc = new addHk6hc();

                            switch (method) {
                                case "tm": // 特码
                                    hk6hc.Tm(method, value);
                                    break;
                                case "zm": // 正码
                                    hk6hc.Zm(method, value);
                                    break;
                                case "tmdxds": // 特码大小单双
                                // These four methods are grouped into mHk6hcOther, like the ssc
                                // ones, and shown on one page.
                                case "tmdxdsfh":
                                case "tmhsdxds": // 特码合数大小单双
                                case "tmwsdx": // 特码尾数大小
                                    Hk6hcOtherBean hk6 = new Hk6hcOtherBean();
                                    hk6.setMethod(method);
                                    hk6.setOdds(value);
                                    mHk6hcOther.add(hk6);
                                    break;
                            }
                            break;
                    }

                    tabLayoutCount++;
                }

                // Joins the entries with the separator, e.g. two entries give "A（1.9）、B（9.8）",
                // where A and B are the texts returned by methodCn.
                if (methodCn.length() > 0) {
                    methodCn.append("、");
                }

                methodCn.append(LotteryCommon.methodCn(method)).append("（").append(value).append("）");
            }

            ((TextView) findViewById(R.id.v_odds)).setText(methodCn.toString());

            // Every ssc code listed above ends in "ssc", so the grouped page is added after the
            // per-method pages, even when mSscOther is empty.
            if (lottery.endsWith("ssc")) {
                addSsc ssc = new addSsc();
                ssc.Other(NumberPanel.this, mSscOther);
            }
            // Covers both hk6hc and js6hc. The grouped page always comes last.
            if (lottery.endsWith("6hc")) {
                addHk6hc hk6hc = new addHk6hc();
                hk6hc.Other(mHk6hcOther);
            }

            // The adapter is set only after every addFragment call, so the pager starts with all
            // pages present.
            viewPager.setAdapter(mAdapter);

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    showView(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // onPageSelected does not fire for the starting page, so its title is set directly
            // here.
            showView(viewPager.getCurrentItem());

            // Linked after the adapter is attached, so the tab strip takes its titles from the
            // pages already added.
            mTabLayout.setViewPager(viewPager);
            mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
                @Override
                public void onTabSelect(int position) {
                    // Tells the page it was selected by a tab tap: false on a first select, true
                    // when the current tab is tapped again.
                    PanelBean bean = mFragmentList.get(position);

                    bean.getFragment().onTabSelect(false);
                }

                @Override
                public void onTabReselect(int position) {
                    PanelBean bean = mFragmentList.get(position);

                    bean.getFragment().onTabSelect(true);
                }
            });

            // With no usable entries the error text replaces the pager, the confirm button and the
            // title box.
            if (tabLayoutCount == 0) {
                v_error.setVisibility(VISIBLE);

                viewPager.setVisibility(GONE);

                v_confirm.setVisibility(GONE);

                l_titlebox.setVisibility(GONE);
            } else {
                v_error.setVisibility(GONE);

                viewPager.setVisibility(VISIBLE);

                v_confirm.setVisibility(VISIBLE);

                l_titlebox.setVisibility(VISIBLE);
            }
        }

        // Runs on every show(), not only the first, so the overlay keeps tracking the window
        // height while the panel is open.
        initViewListener(false);
    }

    /**
     * The check is needed because showView(0) is called even when no page was created.
     */
    private void showView(int position) {
        if (mFragmentList.size() > 0) {
            PanelBean bean = mFragmentList.get(position);

            setTitle(bean.getFragment().getTitle());
        }
    }

    public void setTitle(String title) {
        v_title.setText(title);
    }

    /**
     * Closes one level at a time: an open overlay is closed first and the panel stays shown.
     * Returns true if it closed either one, and false if both were already hidden.
     */
    public boolean hide() {
        boolean hide = false;

        if (l_setting.getVisibility() == VISIBLE) {
            settingVisibility(false);

            hide = true;
        } else if (getVisibility() == VISIBLE) {
            setVisibility(GONE);

            if (mVisibilityListener != null) {
                mVisibilityListener.onVisibility(GONE);
            }

            hide = true;
        }

        return hide;
    }

    /**
     * Unlike hide(), closes the overlay and the panel in a single call.
     */
    public void hideAll() {
        if (l_setting.getVisibility() == VISIBLE) {
            settingVisibility(false);
        }
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);

            if (mVisibilityListener != null) {
                mVisibilityListener.onVisibility(GONE);
            }
        }
    }

    // 清除数据
    public void clearSelect() {
        // Each page clears its own selections first. The shared list is then rebuilt once, not
        // once per page.
        for (int i = 0; i < mFragmentList.size(); i++) {
            PanelBean bean = mFragmentList.get(i);

            bean.getFragment().clearSelect();
        }

        selectRefresh();
    }

    /**
     * Sizes l_setting to the window's visible display frame. That frame shrinks when system
     * windows such as the soft keyboard cover part of the screen.
     */
    private OnLayoutChangeListener viewChangeListener = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            Rect r = new Rect();

            ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

            // Changing l_setting's size starts another layout pass, which calls this listener
            // again. Comparing with the last height stops that from repeating.
            if (viewChangeListenerHeight != r.height()) {
                viewChangeListenerHeight = r.height();

                LotteryCommon.setViewWidthHeight(l_setting, LayoutParams.MATCH_PARENT, viewChangeListenerHeight);
            }
        }
    };
    /**
     * Last height applied. It starts at 0, so the first real measurement is always applied.
     */
    private int viewChangeListenerHeight;

    private View.OnClickListener viewClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();

            // Goes through hide(), so the background or cancel closes an open overlay before it
            // closes the panel.
            if (id == R.id.v_bg || id == R.id.v_cancel) {
                hide();
            } else if (id == R.id.v_confirm) {
                confirm();
            } else if (id == R.id.l_left) {
                // Stops at the first page.
                if (viewPager.getCurrentItem() > 0) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                }
            } else if (id == R.id.l_right) {
                if (viewPager.getCurrentItem() < mAdapter.getCount()) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
            } else if (id == R.id.v_yuan) {
                v_yuan.setTextColor(context.getResources().getColor(R.color.white));
                v_yuan.setBackgroundColor(context.getResources().getColor(R.color.btnBackground));

                v_jiao.setTextColor(context.getResources().getColor(R.color.color_242424));
                v_jiao.setBackgroundColor(context.getResources().getColor(R.color.backgroundColor));

                sendData.put("mtype", "yuan");

                settingMoney();
            } else if (id == R.id.v_jiao) {
                v_yuan.setTextColor(context.getResources().getColor(R.color.color_242424));
                v_yuan.setBackgroundColor(context.getResources().getColor(R.color.backgroundColor));

                v_jiao.setTextColor(context.getResources().getColor(R.color.white));
                v_jiao.setBackgroundColor(context.getResources().getColor(R.color.btnBackground));

                sendData.put("mtype", "jiao");

                settingMoney();
            } else if (id == R.id.l_setting || id == R.id.v_setting_cancel) {
                settingVisibility(false);
            } else if (id == R.id.v_setting_confirm) {
                // Sending is only reachable from inside the overlay, which opens only after at
                // least one selection was counted.
                sendConfirm();
            }
        }
    };

    /**
     * With true, totals up the selections of all pages and opens the overlay only if there is at
     * least one. With false, closes it, removes the layout listener and hides the soft keyboard
     * for v_money.
     */
    private void settingVisibility(boolean show) {
        if (show) {
            int number = 0;
            float maxnum = 0;
            StringBuilder numText = new StringBuilder();

            for (int i = 0; i < mFragmentList.size(); i++) {
                PanelBean bean = mFragmentList.get(i);

                FragmentUI fragm = bean.getFragment();

                // Pages with getMore() report a map of selections, one entry per method. Other
                // pages report at most one selection.
                if (fragm.getMore()) {
                    Map<String, SelectBean> vars = fragm.getSelectStringLists();

                    if (vars != null) {
                        for (Map.Entry<String, SelectBean> item : vars.entrySet()) {
                            SelectBean select = item.getValue();

                            if (select != null) {
                                number += select.getNumber();
                                // Adds each selection's getMaxNumber() times its getOdds(). For
                                // example, 2 × 9.8 + 1 × 1.95 = 21.55, and a stake of 10 then
                                // shows a max of 215.50.
                                maxnum += (select.getFragment().getMaxNumber() * select.getOdds());

                                if (numText.length() > 0) {
                                    numText.append("、");
                                }

                                numText.append(LotteryCommon.methodCn(select.getMethod())).append(":").append(select.getNumber()).append("注");
                            }
                        }
                    }

                } else {
                    SelectBean select = fragm.getSelectString();

                    if (select != null) {
                        number += select.getNumber();
                        maxnum += (select.getFragment().getMaxNumber() * select.getOdds());

                        if (numText.length() > 0) {
                            numText.append("、");
                        }

                        numText.append(LotteryCommon.methodCn(select.getMethod())).append(":").append(select.getNumber()).append("注");
                    }
                }
            }

            // With nothing selected, only a toast is shown and the overlay stays closed.
            if (number == 0) {
                Toast.makeText(context, "请选择要投注的内容！", Toast.LENGTH_SHORT).show();
            } else {
                // Saved as strings so settingMoney, which also runs on every stake edit and unit
                // tap, can read them without recounting.
                sendData.put("number", String.valueOf(number));
                sendData.put("maxnum", String.valueOf(maxnum));

                ((TextView) findViewById(R.id.v_number)).setText(String.valueOf(number));
                ((TextView) findViewById(R.id.v_numText)).setText("(" + numText.toString() + ")");

                // Fills the totals for the current stake before the overlay becomes visible.
                settingMoney();

                l_setting.setVisibility(VISIBLE);

                initViewListener(false);
            }
        } else {
            l_setting.setVisibility(GONE);

            initViewListener(true);

            LotteryCommon.closeInputMethod((Activity) context, v_money);
        }
    }

    // 设置投注金额
    private void settingMoney() {
        int number = LotteryCommon.parseInt(sendData.get("number"));
        float maxnum = LotteryCommon.parseFloat(sendData.get("maxnum"));
        float money = LotteryCommon.parseFloat(String.valueOf(v_money.getText()));

        float totalmoney = number * money;
        float maxmoney = maxnum * money;

        // initSetting always stores "mtype" before any listener can run, so this lookup finds a
        // value.
        if (sendData.get("mtype").equals("jiao")) {
            totalmoney = (float) (totalmoney * 0.1);
            maxmoney = (float) (maxmoney * 0.1);
        }

        ((TextView) findViewById(R.id.v_totalmoney)).setText(LotteryCommon.formatTwo(totalmoney));
        ((TextView) findViewById(R.id.v_maxmoney)).setText(LotteryCommon.formatTwo(maxmoney));
    }

    // 确定
    private void confirm() {
        settingVisibility(true);
    }

    // 发送投注
    private void sendConfirm() {
        float money = LotteryCommon.parseFloat(String.valueOf(v_money.getText()));
        float totalmoney = LotteryCommon.parseFloat(String.valueOf(((TextView) findViewById(R.id.v_totalmoney)).getText()));

        // A zero stake or a zero displayed total stops the send with a toast.
        if (money == 0 || totalmoney == 0) {
            Toast.makeText(context, "请输入有效的投注金额！", Toast.LENGTH_SHORT).show();
        } else {
            List<SendBean> data = new ArrayList<>();

            // Walks the pages in the same way as settingVisibility, so each counted selection
            // becomes exactly one SendBean.
            for (int i = 0; i < mFragmentList.size(); i++) {
                PanelBean bean = mFragmentList.get(i);

                FragmentUI fragm = bean.getFragment();

                if (fragm.getMore()) {
                    Map<String, SelectBean> vars = fragm.getSelectStringLists();

                    if (vars != null) {
                        for (Map.Entry<String, SelectBean> item : vars.entrySet()) {
                            SelectBean select = item.getValue();

                            if (select != null) {
                                SendBean mSendBean = new SendBean();
                                mSendBean.setCode(select.getSelect());
                                mSendBean.setMethod(select.getMethod());
                                // Each bean gets the per-selection stake typed in v_money, not the
                                // total. The unit goes with it in mtype.
                                mSendBean.setMoney(String.valueOf(money));
                                mSendBean.setMtype(sendData.get("mtype"));

                                data.add(mSendBean);
                            }
                        }
                    }

                } else {
                    SelectBean select = fragm.getSelectString();

                    if (select != null) {
                        SendBean mSendBean = new SendBean();
                        mSendBean.setCode(select.getSelect());
                        mSendBean.setMethod(select.getMethod());
                        mSendBean.setMoney(String.valueOf(money));
                        mSendBean.setMtype(sendData.get("mtype"));

                        data.add(mSendBean);
                    }
                }

            }

            if (data.size() == 0) {
                Toast.makeText(context, "请选择要投注的内容！", Toast.LENGTH_SHORT).show();
            } else {
                // The total sent is the figure shown in the overlay, with the jiao scaling already
                // applied.
                if (mConfirmListener != null) {
                    mConfirmListener.onConfirm(totalmoney, data);
                }
            }
        }
    }

    /**
     * The panel starts hidden. The views must be found before listeners are attached, so initView
     * runs before initSetting.
     */
    private void initLayout() {
        setOrientation(LinearLayout.VERTICAL);
        setVisibility(GONE);

        mView = inflate(getContext(), R.layout.layout_panel, this);

        initView();

        initSetting();
    }

    /**
     * With true, detaches viewChangeListener from the Activity's decor view. With false, attaches
     * it, so the overlay follows the visible window size.
     */
    private void initViewListener(boolean remove) {
        if (remove) {
            ((Activity) context).getWindow().getDecorView().removeOnLayoutChangeListener(viewChangeListener);
        } else {
            ((Activity) context).getWindow().getDecorView().addOnLayoutChangeListener(viewChangeListener);
        }
    }

    /**
     * Finds the main views and wires their clicks to viewClick. v_selectlist must be found before
     * initSelectAdapter attaches the adapter to it.
     */
    private void initView() {
        mTabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewpager);
        l_panel = findViewById(R.id.l_panel);
        l_titlebox = findViewById(R.id.l_titlebox);
        v_title = findViewById(R.id.v_title);
        v_error = findViewById(R.id.v_error);

        v_confirm = findViewById(R.id.v_confirm);
        v_selectlist = findViewById(R.id.v_selectlist);

        findViewById(R.id.v_bg).setOnClickListener(viewClick);

        findViewById(R.id.v_cancel).setOnClickListener(viewClick);

        findViewById(R.id.v_confirm).setOnClickListener(viewClick);

        // 左右切换
        findViewById(R.id.l_left).setOnClickListener(viewClick);
        findViewById(R.id.l_right).setOnClickListener(viewClick);

        initSelectAdapter();

        // Created empty here. The page builders fill it during the first show().
        mAdapter = new ViewPagerAdapter(((FragmentActivity) context).getSupportFragmentManager());
    }

    /**
     * Finds the overlay views, hides the overlay, wires its buttons and makes every stake edit
     * recompute the totals.
     */
    private void initSetting() {
        l_setting = findViewById(R.id.l_setting);
        v_yuan = findViewById(R.id.v_yuan);
        v_jiao = findViewById(R.id.v_jiao);
        l_setting.setVisibility(GONE);

        v_money = findViewById(R.id.v_money);

        findViewById(R.id.l_setting).setOnClickListener(viewClick);

        findViewById(R.id.v_yuan).setOnClickListener(viewClick);

        findViewById(R.id.v_jiao).setOnClickListener(viewClick);

        findViewById(R.id.v_setting_cancel).setOnClickListener(viewClick);

        findViewById(R.id.v_setting_confirm).setOnClickListener(viewClick);

        v_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes on every keystroke. The values of "number" and "maxnum" come from the
                // last time the overlay was opened.
                settingMoney();
            }
        });

        // The default unit, so every read of "mtype" finds a value even before a unit button is
        // tapped.
        sendData.put("mtype", "yuan");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size can be 0 under an unspecified height, and then nothing is resized. Otherwise
        // l_panel gets height / 1.6, so 1600 px gives 1000 px. It is set before the children are
        // measured, so l_panel is measured and laid out again in this same pass.
        int height = MeasureSpec.getSize(heightMeasureSpec);

        if (height > 0) {
            // The panel area is a fixed fraction of the height offered, so it does not depend on
            // its content.
            LotteryCommon.setViewWidthHeight(l_panel, LayoutParams.MATCH_PARENT, (int) (height / 1.6));
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * A row's close action removes one selection. On a getMore() page only that method is cleared,
     * and on other pages the whole selection is cleared. The list is then rebuilt.
     */
    private void initSelectAdapter() {
        selectAdapter = new SelectAdapter(getContext(), new SelectAdapter.OnClickListener() {
            @Override
            public void onClose(int position) {
                SelectBean bean = selectAdapter.getItem(position);

                FragmentUI fragm = bean.getFragment();

                if (fragm.getMore()) {
                    fragm.clearSelect(bean.getMethod());
                } else {
                    fragm.clearSelect();
                }

                selectRefresh();

            }
        });

        v_selectlist.setAdapter(selectAdapter);
    }

    /**
     * Clears and rebuilds the list from every page instead of patching it, so it always matches
     * what the pages report at that moment.
     */
    private void selectRefresh() {
        selectAdapter.clearData();

        for (int i = 0; i < mFragmentList.size(); i++) {
            PanelBean bean = mFragmentList.get(i);

            FragmentUI fragm = bean.getFragment();

            if (fragm.getMore()) {
                Map<String, SelectBean> vars = fragm.getSelectStringLists();

                if (vars != null) {
                    for (Map.Entry<String, SelectBean> item : vars.entrySet()) {
                        SelectBean select = item.getValue();

                        if (select != null) {
                            selectAdapter.addData(select);
                        }
                    }
                }
            } else {
                SelectBean select = fragm.getSelectString();

                if (select != null) {
                    selectAdapter.addData(select);
                }
            }
        }

        // One notify after all addData calls redraws the list once.
        selectAdapter.notifyDataSetChanged();
    }

    /**
     * Page builders for the ssc lotteries. Each method creates a page, hooks its change callback
     * to selectRefresh, wraps it in a PanelBean and appends it to mFragmentList and mAdapter
     * together, which keeps tab positions and list indexes equal.
     */
    class addSsc {
        void Dwd(String method, String odds, String lottery) {
            // The odds string is parsed to a float for the page. The PanelBean keeps the original
            // string.
            SscDwd sscDwd = new SscDwd(method, LotteryCommon.parseFloat(odds), lottery);
            sscDwd.setOnSelectChanged(new FragmentUI.OnSelectChanged() {
                @Override
                public void OnChanged() {
                    selectRefresh();
                }
            });

            PanelBean mPanelBean = new PanelBean();
            mPanelBean.setFragment(sscDwd);
            mPanelBean.setMethod(method);
            mPanelBean.setOdds(odds);

            mFragmentList.add(mPanelBean);
            mAdapter.addFragment(sscDwd, method);
        }

        void Dxds(String method, String odds, String lottery) {
            SscDxds sscDxds = new SscDxds(method, LotteryCommon.parseFloat(odds), lottery);
            sscDxds.setOnSelectChanged(new FragmentUI.OnSelectChanged() {
                @Override
                public void OnChanged() {
                    selectRefresh();
                }
            });

            PanelBean mPanelBean = new PanelBean();
            mPanelBean.setFragment(sscDxds);
            mPanelBean.setMethod(method);
            mPanelBean.setOdds(odds);

            mFragmentList.add(mPanelBean);
            mAdapter.addFragment(sscDxds, method);
        }

        void Zh(String method, String odds) {
            SscZh sscZh = new SscZh(method, LotteryCommon.parseFloat(odds));
            sscZh.setOnSelectChanged(new FragmentUI.OnSelectChanged() {
                @Override
                public void OnChanged() {
                    selectRefresh();
                }
            });

            PanelBean mPanelBean = new PanelBean();
            mPanelBean.setFragment(sscZh);
            mPanelBean.setMethod(method);
            mPanelBean.setOdds(odds);

            mFragmentList.add(mPanelBean);
            mAdapter.addFragment(sscZh, method);
        }

        /**
         * Also receives this panel. Its tab title adds the number of grouped methods, e.g. 4
         * entries give methodCn("other") followed by " (4)".
         */
        void Other(NumberPanel view, List<SscOtherBean> otherlist) {
            SscOther sscOther = new SscOther(view, otherlist);
            sscOther.setOnSelectChanged(new FragmentUI.OnSelectChanged() {
                @Override
                public void OnChanged() {
                    selectRefresh();
                }
            });

            PanelBean mPanelBean = new PanelBean();
            mPanelBean.setFragment(sscOther);
            // A fixed method name and empty odds mark the grouped page. Its own entries keep their
            // methods and odds.
            mPanelBean.setMethod("other");
            mPanelBean.setOdds("");

            mFragmentList.add(mPanelBean);
            mAdapter.addFragment(sscOther, LotteryCommon.methodCn("other") + " (" + otherlist.size() + ")");
        }
    }

    /**
     * Builders for pcdd and xy28, each following the same create, hook and append pattern as
     * addSsc.
     */
    class addPcdd {
        void Dwd(String method, String odds) {
            PcddDwd pcddDwd = new PcddDwd(method, LotteryCommon.parseFloat(odds));
            pcddDwd.setOnSelectChanged(new FragmentUI.OnSelectChanged() {
                @Override
                public void OnChanged() {
                    selectRefresh();
                }
            });

            PanelBean mPanelBean = new PanelBean();
            mPanelBean.setFragment(pcddDwd);
            mPanelBean.setMethod(method);
            mPanelBean.setOdds(odds);

            mFragmentList.add(mPanelBean);
            mAdapter.addFragment(pcddDwd, method);
        }

        void Dxds(String method, String odds) {
            PcddDxds pcddDxds = new PcddDxds(method, LotteryCommon.parseFloat(odds));
            pcddDxds.setOnSelectChanged(new FragmentUI.OnSelectChanged() {
                @Override
                public void OnChanged() {
                    selectRefresh();
                }
            });

            PanelBean mPanelBean = new PanelBean();
            mPanelBean.setFragment(pcddDxds);
            mPanelBean.setMethod(method);
            mPanelBean.setOdds(odds);

            mFragmentList.add(mPanelBean);
            mAdapter.addFragment(pcddDxds, method);
        }

        void Bs(String method, String odds) {
            PcddBs pcddBs = new PcddBs(method, LotteryCommon.parseFloat(odds));
            pcddBs.setOnSelectChanged(new FragmentUI.OnSelectChanged() {
                @Override
                public void OnChanged() {
                    selectRefresh();
                }
            });

            PanelBean mPanelBean = new PanelBean();
            mPanelBean.setFragment(pcddBs);
            mPanelBean.setMethod(method);
            mPanelBean.setOdds(odds);

            mFragmentList.add(mPanelBean);
            mAdapter.addFragment(pcddBs, method);
        }

        void Bz(String method, String odds) {
            PcddBz pcddBz = new PcddBz(method, LotteryCommon.parseFloat(odds));
            pcddBz.setOnSelectChanged(new FragmentUI.OnSelectChanged() {
                @Override
                public void OnChanged() {
                    selectRefresh();
                }
            });

            PanelBean mPanelBean = new PanelBean();
            mPanelBean.setFragment(pcddBz);
            mPanelBean.setMethod(method);
            mPanelBean.setOdds(odds);

            mFragmentList.add(mPanelBean);
            mAdapter.addFragment(pcddBz, method);
        }

        void Zh(String method, String odds) {
            PcddZh pcddZh = new PcddZh(method, LotteryCommon.parseFloat(odds));
            pcddZh.setOnSelectChanged(new FragmentUI.OnSelectChanged() {
                @Override
                public void OnChanged() {
                    selectRefresh();
                }
            });

            PanelBean mPanelBean = new PanelBean();
            mPanelBean.setFragment(pcddZh);
            mPanelBean.setMethod(method);
            mPanelBean.setOdds(odds);

            mFragmentList.add(mPanelBean);
            mAdapter.addFragment(pcddZh, method);
        }
    }

    /**
     * Builders for bjsc and sfpk10. The tab title is the raw method key.
     */
    class addPk10 {
        void Dwd(String method, String odds) {
            Pk10Dwd pk10Dwd = new Pk10Dwd(method, LotteryCommon.parseFloat(odds));
            pk10Dwd.setOnSelectChanged(new FragmentUI.OnSelectChanged() {
                @Override
                public void OnChanged() {
                    selectRefresh();
                }
            });

            PanelBean mPanelBean = new PanelBean();
            mPanelBean.setFragment(pk10Dwd);
            mPanelBean.setMethod(method);
            mPanelBean.setOdds(odds);

            mFragmentList.add(mPanelBean);
            mAdapter.addFragment(pk10Dwd, method);
        }

        void Dxds(String method, String odds) {
            Pk10Dxds pk10Dxds = new Pk10Dxds(method, LotteryCommon.parseFloat(odds));
            pk10Dxds.setOnSelectChanged(new FragmentUI.OnSelectChanged() {
                @Override
                public void OnChanged() {
                    selectRefresh();
                }
            });

            PanelBean mPanelBean = new PanelBean();
            mPanelBean.setFragment(pk10Dxds);
            mPanelBean.setMethod(method);
            mPanelBean.setOdds(odds);

            mFragmentList.add(mPanelBean);
            mAdapter.addFragment(pk10Dxds, method);
        }

        void Gyh(String method, String odds) {
            Pk10Gyh pk10Gyh = new Pk10Gyh(method, LotteryCommon.parseFloat(odds));
            pk10Gyh.setOnSelectChanged(new FragmentUI.OnSelectChanged() {
                @Override
                public void OnChanged() {
                    selectRefresh();
                }
            });

            PanelBean mPanelBean = new PanelBean();
            mPanelBean.setFragment(pk10Gyh);
            mPanelBean.setMethod(method);
            mPanelBean.setOdds(odds);

            mFragmentList.add(mPanelBean);
            mAdapter.addFragment(pk10Gyh, method);
        }

        void Lh(String method, String odds) {
            Pk10Lh pk10Lh = new Pk10Lh(method, LotteryCommon.parseFloat(odds));
            pk10Lh.setOnSelectChanged(new FragmentUI.OnSelectChanged() {
                @Override
                public void OnChanged() {
                    selectRefresh();
                }
            });

            PanelBean mPanelBean = new PanelBean();
            mPanelBean.setFragment(pk10Lh);
            mPanelBean.setMethod(method);
            mPanelBean.setOdds(odds);

            mFragmentList.add(mPanelBean);
            mAdapter.addFragment(pk10Lh, method);
        }
    }

    /**
     * Builders for hk6hc and js6hc, following the same pattern.
     */
    class addHk6hc {
        void Tm(String method, String odds) {
            Hk6hcTm hk6hcTm = new Hk6hcTm(method, LotteryCommon.parseFloat(odds));
            hk6hcTm.setOnSelectChanged(new FragmentUI.OnSelectChanged() {
                @Override
                public void OnChanged() {
                    selectRefresh();
                }
            });

            PanelBean mPanelBean = new PanelBean();
            mPanelBean.setFragment(hk6hcTm);
            mPanelBean.setMethod(method);
            mPanelBean.setOdds(odds);

            mFragmentList.add(mPanelBean);
            mAdapter.addFragment(hk6hcTm, method);
        }

        void Zm(String method, String odds) {
            Hk6hcZm hk6hcZm = new Hk6hcZm(method, LotteryCommon.parseFloat(odds));
            hk6hcZm.setOnSelectChanged(new FragmentUI.OnSelectChanged() {
                @Override
                public void OnChanged() {
                    selectRefresh();
                }
            });

            PanelBean mPanelBean = new PanelBean();
            mPanelBean.setFragment(hk6hcZm);
            mPanelBean.setMethod(method);
            mPanelBean.setOdds(odds);

            mFragmentList.add(mPanelBean);
            mAdapter.addFragment(hk6hcZm, method);
        }

        /**
         * Gets only the grouped list, not the panel. Its tab title is the plain key "other" with
         * no count.
         */
        void Other(List<Hk6hcOtherBean> otherlist) {
            Hk6hcOther hk6hcOther = new Hk6hcOther(otherlist);
            hk6hcOther.setOnSelectChanged(new FragmentUI.OnSelectChanged() {
                @Override
                public void OnChanged() {
                    selectRefresh();
                }
            });

            PanelBean mPanelBean = new PanelBean();
            mPanelBean.setFragment(hk6hcOther);
            mPanelBean.setMethod("other");
            mPanelBean.setOdds("");

            mFragmentList.add(mPanelBean);
            mAdapter.addFragment(hk6hcOther, "other");
        }
    }

}
