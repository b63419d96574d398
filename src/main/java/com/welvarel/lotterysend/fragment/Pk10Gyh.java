/*
 * Offers four toggle buttons, 大, 小, 单 and 双, for the sum of the first two places, and turns the
 * chosen ones into a SelectBean for one method. Clicks flip a button's colours, record or drop its
 * tag in mSelects, and fire myOnSelectChanged. getSelectString builds the bean from mSelects, and
 * getMaxNumber counts groups in the select that call stored. The layout is inflated once in
 * onCreate and returned unchanged by onCreateView.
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

/**
 * PK10---冠亚和
 */
@SuppressLint("ValidFragment")
public class Pk10Gyh extends FragmentUI {

    private static final String TAG = "Pk10Gyh";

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
     * Each chosen tag maps to itself; a present, non-empty value means the button is selected.
     */
    private Map<String, String> mSelects = new HashMap<>();
    /**
     * A single instance built in the constructor, so every getSelectString result is this object
     * with its select and number overwritten.
     */
    private SelectBean mSelectBean;

    public Pk10Gyh() {
        this("", 0);
    }

    /**
     * The title shows the localized method name and then the odds in full-width parentheses, e.g.
     * ending in （2.0） for odds 2.
     */
    public Pk10Gyh(String method, float odds) {
        setTitle(LotteryCommon.methodCn(method) + "（" + odds + "）");

        mSelectBean = new SelectBean();
        mSelectBean.setFragment(this);
        mSelectBean.setMethod(method);
        mSelectBean.setOdds(odds);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating with no parent lets the view be built before a container exists; initView
        // depends on it for its lookups.
        view = getActivity().getLayoutInflater().inflate(R.layout.fragment_item_pk10_gyh, null);
        initView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return view;
    }

    @Override
    public void clearSelect() {
        // The text views are null before onCreate, so each pair is reset only once its views are
        // bound; the layout in each pair is bound in the same initView call.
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

    @Override
    public SelectBean getSelectString() {
        if (mSelects == null) return null;

        // Tags are appended in the fixed order 大, 小, 单, 双 regardless of click order, so picking 单
        // then 大 yields 大单.
        String select = "";
        if (mSelects.get("大") != null && !mSelects.get("大").isEmpty())
            select += "大";
        if (mSelects.get("小") != null && !mSelects.get("小").isEmpty())
            select += "小";
        if (mSelects.get("单") != null && !mSelects.get("单").isEmpty())
            select += "单";
        if (mSelects.get("双") != null && !mSelects.get("双").isEmpty())
            select += "双";

        if (select.isEmpty()) return null;

        mSelectBean.setSelect(select);
        // One bet per chosen tag, so 大单 gives 2.
        mSelectBean.setNumber(select.length());
        return mSelectBean;
    }

    @Override
    public int getMaxNumber() {
        if (mSelectBean == null) return 0;

        String select = mSelectBean.getSelect();
        // This is the select from the most recent getSelectString call, so that call must precede
        // this one.
        if (select.isEmpty()) return 0;

        // Size and parity each count at most once, giving 0 to 2; 大小单 gives 2, and 单双 gives 1.
        int number = 0;
        if (select.contains("大") || select.contains("小"))
            number ++;
        if (select.contains("单") || select.contains("双"))
            number ++;

        return number;
    }

    /**
     * 初始化视图
     */
    private void initView() {
        v_0 = view.findViewById(R.id.v_0);
        v_1 = view.findViewById(R.id.v_1);
        v_2 = view.findViewById(R.id.v_2);
        v_3 = view.findViewById(R.id.v_3);
        l_0 = view.findViewById(R.id.l_0);
        l_1 = view.findViewById(R.id.l_1);
        l_2 = view.findViewById(R.id.l_2);
        l_3 = view.findViewById(R.id.l_3);

        // These strings serve as both the mSelects keys and the characters getSelectString and
        // getMaxNumber look for, so all three must agree.
        l_0.setTag("大");
        l_1.setTag("小");
        l_2.setTag("单");
        l_3.setTag("双");

        l_0.setOnClickListener(mClick);
        l_1.setOnClickListener(mClick);
        l_2.setOnClickListener(mClick);
        l_3.setOnClickListener(mClick);
    }

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String tag = String.valueOf(view.getTag());
            String select = mSelects.get(tag);
            int id = view.getId();

            // An unselected button gets a numberColor circle with white text and its tag is
            // stored; a selected one reverts to a white circle with numberColor text and its tag
            // is removed.
            if (select == null || select.isEmpty()) {
                ((CircleLinearLayout)view).setColor(getResources().getColor(R.color.numberColor));
                if (id == R.id.l_0)
                    v_0.setTextColor(getResources().getColor(R.color.white));
                else if (id == R.id.l_1)
                    v_1.setTextColor(getResources().getColor(R.color.white));
                else if (id == R.id.l_2)
                    v_2.setTextColor(getResources().getColor(R.color.white));
                else if (id == R.id.l_3)
                    v_3.setTextColor(getResources().getColor(R.color.white));
                mSelects.put(tag, tag);
            } else {
                ((CircleLinearLayout)view).setColor(getResources().getColor(R.color.white));
                if (id == R.id.l_0)
                    v_0.setTextColor(getResources().getColor(R.color.numberColor));
                else if (id == R.id.l_1)
                    v_1.setTextColor(getResources().getColor(R.color.numberColor));
                else if (id == R.id.l_2)
                    v_2.setTextColor(getResources().getColor(R.color.numberColor));
                else if (id == R.id.l_3)
                    v_3.setTextColor(getResources().getColor(R.color.numberColor));
                mSelects.remove(tag);
            }

            // Notifies the owner so it can rebuild the selection through getSelectString.
            if (myOnSelectChanged != null)
                myOnSelectChanged.OnChanged();
        }
    };

}
