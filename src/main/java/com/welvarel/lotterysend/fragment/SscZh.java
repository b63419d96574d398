/*
 * Four toggle buttons tagged 大, 小, 单 and 双 can be picked in any combination, and mSelects holds
 * the tags currently on. A tap flips the button's colours, updates mSelects and notifies the
 * listener. getSelectString turns mSelects into a SelectBean holding a fixed-order string.
 * getMaxNumber then reads that stored string to count how many of the two groups, 大/小 and 单/双, are
 * used.
 */
package com.welvarel.lotterysend.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvarel.lotterysend.R;
import com.welvarel.lotterysend.bean.SelectBean;
import com.welvarel.lotterysend.module.LotteryCommon;
import com.welvarel.lotterysend.view.CircleLinearLayout;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("ValidFragment")
public class SscZh extends FragmentUI {
    private static final String TAG = "SscZh";
    private View view;
    private TextView v_0;
    private TextView v_1;
    private TextView v_2;
    private TextView v_3;
    private CircleLinearLayout l_0;
    private CircleLinearLayout l_1;
    private CircleLinearLayout l_2;
    private CircleLinearLayout l_3;
    /**
     * Selected tags mapped to themselves; a key with a non-empty value means that button is on.
     */
    private Map<String, String> mSelects = new HashMap<>();
    private SelectBean mSelectBean;

    /**
     * Shared by all four buttons: the tag names the option and the id picks which label to
     * recolour. A selected button goes back to a white fill with numberColor text and is removed.
     * An unselected one is filled with numberColor, its text turns white, and it is added.
     */
    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String action = String.valueOf(v.getTag());
            String isAction = mSelects.get(action);
            int id = v.getId();
            if (isAction != null && !isAction.isEmpty()) {
                ((CircleLinearLayout) v).setColor(getResources().getColor(R.color.white));
                if (id == R.id.l_0) {
                    v_0.setTextColor(getResources().getColor(R.color.numberColor));
                } else if (id == R.id.l_1) {
                    v_1.setTextColor(getResources().getColor(R.color.numberColor));
                } else if (id == R.id.l_2) {
                    v_2.setTextColor(getResources().getColor(R.color.numberColor));
                } else if (id == R.id.l_3) {
                    v_3.setTextColor(getResources().getColor(R.color.numberColor));
                }
                mSelects.remove(action);
            } else {
                ((CircleLinearLayout) v).setColor(getResources().getColor(R.color.numberColor));
                if (id == R.id.l_0) {
                    v_0.setTextColor(getResources().getColor(R.color.white));
                } else if (id == R.id.l_1) {
                    v_1.setTextColor(getResources().getColor(R.color.white));
                } else if (id == R.id.l_2) {
                    v_2.setTextColor(getResources().getColor(R.color.white));
                } else if (id == R.id.l_3) {
                    v_3.setTextColor(getResources().getColor(R.color.white));
                }
                mSelects.put(action, action);
            }
            // Sent after every tap, whether it selected or deselected.
            if (myOnSelectChanged != null) {
                myOnSelectChanged.OnChanged();
            }
        }
    };

    public SscZh() {
        // The empty code and odds 0 give a title ending in "（0.0）".
        this("", 0);
    }

    public SscZh(String method, float odds) {
        super();
        setTitle(LotteryCommon.methodCn(method) + "（" + odds + "）");
        mSelectBean = new SelectBean();
        mSelectBean.setFragment(this);
        mSelectBean.setMethod(method);
        mSelectBean.setOdds(odds);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The buttons come from this layout and are wired in initView.
        view = getActivity().getLayoutInflater().inflate(R.layout.fragment_item_ssc_zh, null);
        initView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return view;
    }

    @Override
    public void clearSelect() {
        // The null checks cover calls made before onCreate has found the views. No listener is
        // notified here.
        if (v_0 != null) {
            v_0.setTextColor(getResources().getColor(R.color.numberColor));
            l_0.setColor(getResources().getColor(R.color.white));
        }
        if (v_1 != null) {
            v_1.setTextColor(getResources().getColor(R.color.numberColor));
            l_1.setColor(getResources().getColor(R.color.white));
        }
        if (v_2 != null) {
            v_2.setTextColor(getResources().getColor(R.color.numberColor));
            l_2.setColor(getResources().getColor(R.color.white));
        }
        if (v_3 != null) {
            v_3.setTextColor(getResources().getColor(R.color.numberColor));
            l_3.setColor(getResources().getColor(R.color.white));
        }
        mSelects.clear();
    }

    /**
     * Builds the string in the fixed order 大, 小, 单, 双, whatever order the taps came in; tapping 双
     * then 大 gives "大双". The bet count is the string length, one per selected option, so that
     * example counts 2. It returns null when nothing is on, and mSelectBean keeps its previous
     * selection.
     */
    @Override
    public SelectBean getSelectString() {
        if (mSelects == null) {
            return null;
        }
        String select = "";
        if (mSelects.get("大") != null && !mSelects.get("大").isEmpty()) {
            select += "大";
        }
        if (mSelects.get("小") != null && !mSelects.get("小").isEmpty()) {
            select += "小";
        }
        if (mSelects.get("单") != null && !mSelects.get("单").isEmpty()) {
            select += "单";
        }
        if (mSelects.get("双") != null && !mSelects.get("双").isEmpty()) {
            select += "双";
        }
        if (select.isEmpty()) {
            return null;
        }
        mSelectBean.setSelect(select);
        mSelectBean.setNumber(select.replace(",", "").length());
        return mSelectBean;
    }

    @Override
    public int getMaxNumber() {
        // Counts groups in the selection last stored by getSelectString, not in mSelects: "大双"
        // gives 2, "大小" gives 1. Call getSelectString first for an up-to-date value.
        int num = 0;
        if (mSelectBean != null) {
            String select = mSelectBean.getSelect();
            if (!select.isEmpty()) {
                if (select.contains("大") || select.contains("小")) {
                    num++;
                }
                if (select.contains("单") || select.contains("双")) {
                    num++;
                }
            }
        }
        return num;
    }

    private void initView() {
        v_0 = view.findViewById(R.id.v_0);
        v_1 = view.findViewById(R.id.v_1);
        v_2 = view.findViewById(R.id.v_2);
        v_3 = view.findViewById(R.id.v_3);
        l_0 = view.findViewById(R.id.l_0);
        l_1 = view.findViewById(R.id.l_1);
        l_2 = view.findViewById(R.id.l_2);
        l_3 = view.findViewById(R.id.l_3);
        // These tags are the keys in mSelects and the characters getSelectString and getMaxNumber
        // look for, so all of them must match exactly.
        l_0.setTag("大");
        l_1.setTag("小");
        l_2.setTag("单");
        l_3.setTag("双");
        l_0.setOnClickListener(mClick);
        l_1.setOnClickListener(mClick);
        l_2.setOnClickListener(mClick);
        l_3.setOnClickListener(mClick);
    }
}
