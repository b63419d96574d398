/*
 * Offers three toggle circles, tagged "红", "绿" and "蓝", and reports the chosen ones as a
 * SelectBean with one bet per chosen tag. initView sets each circle's tag and attaches the shared
 * click handler. The handler flips that tag in or out of mSelects, recolors the circle and its
 * label, and notifies myOnSelectChanged. getSelectString then reads mSelects to build the
 * selection, and clearSelect restores the colors and empties the map.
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
public class PcddBs extends FragmentUI {
    private static final String TAG = "PcddBs";
    private View view = null;
    private TextView v_0, v_1, v_2;
    private CircleLinearLayout l_0, l_1, l_2;
    /**
     * Used as a set: each chosen tag is stored with itself as the value, and an unchosen tag has
     * no entry.
     */
    private Map<String, String> mSelects = new HashMap<>();
    private SelectBean mSelectBean;

    public PcddBs() {
        this("", 0);
    }

    public PcddBs(String method, float odds) {
        setTitle(LotteryCommon.methodCn(method) + "（" + odds + "）");

        mSelectBean = new SelectBean();
        mSelectBean.setFragment(this);
        mSelectBean.setMethod(method);
        mSelectBean.setOdds(odds);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = getActivity().getLayoutInflater().inflate(R.layout.fragment_item_pcdd_bs, null);
        initView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return view;
    }

    @Override
    public void clearSelect() {
        // The views are null until onCreate has run, so clearing before then only empties the map.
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

        // Clearing the map keeps the selection in step with the colors just reset, so
        // getSelectString returns null afterwards.
        mSelects.clear();
    }

    @Override
    public SelectBean getSelectString() {
        if (mSelects == null) {
            return null;
        }

        String select = "";
        // The tags are appended in a fixed order no matter which was clicked first, so the same
        // picks always give the same string.
        if (mSelects.get("红") != null && !mSelects.get("红").isEmpty()) {
            select += "红";
        }

        if (mSelects.get("绿") != null && !mSelects.get("绿").isEmpty()) {
            select += "绿";
        }

        if (mSelects.get("蓝") != null && !mSelects.get("蓝").isEmpty()) {
            select += "蓝";
        }

        if (select.isEmpty()) {
            return null;
        }

        mSelectBean.setSelect(select);
        // Each tag is one character, so the string length equals the number of chosen tags: "红蓝"
        // gives 2 bets.
        mSelectBean.setNumber(select.length());
        return mSelectBean;
    }

    @Override
    public int getMaxNumber() {
        return 1;
    }

    private void initView() {
        v_0 = view.findViewById(R.id.v_0);
        v_1 = view.findViewById(R.id.v_1);
        v_2 = view.findViewById(R.id.v_2);
        l_0 = view.findViewById(R.id.l_0);
        l_1 = view.findViewById(R.id.l_1);
        l_2 = view.findViewById(R.id.l_2);
        // The click handler uses these tags both as map keys and as the text of the selection
        // string.
        l_0.setTag("红");
        l_1.setTag("绿");
        l_2.setTag("蓝");
        l_0.setOnClickListener(mClick);
        l_1.setOnClickListener(mClick);
        l_2.setOnClickListener(mClick);
    }

    /**
     * Built as a field initializer, so it already exists when initView attaches it to the three
     * circles.
     */
    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String item = String.valueOf(view.getTag());
            String select = mSelects.get(item);
            int vId = view.getId();
            // No entry for the tag means the circle is currently off, so this click turns it on
            // with a filled circle and white text; otherwise the else branch turns it back to a
            // white circle with colored text.
            if (select == null || select.isEmpty()) {
                ((CircleLinearLayout)view).setColor(getResources().getColor(R.color.numberColor));
                // The clicked view is the circle, so its id decides which separate TextView gets
                // recolored.
                if (vId == R.id.l_0) {
                    v_0.setTextColor(getResources().getColor(R.color.white));
                } else if (vId == R.id.l_1) {
                    v_1.setTextColor(getResources().getColor(R.color.white));
                } else if (vId == R.id.l_2) {
                    v_2.setTextColor(getResources().getColor(R.color.white));
                }

                mSelects.put(item, item);
            } else {
                ((CircleLinearLayout)view).setColor(getResources().getColor(R.color.white));
                if (vId == R.id.l_0) {
                    v_0.setTextColor(getResources().getColor(R.color.numberColor));
                } else if (vId == R.id.l_1) {
                    v_1.setTextColor(getResources().getColor(R.color.numberColor));
                } else if (vId == R.id.l_2) {
                    v_2.setTextColor(getResources().getColor(R.color.numberColor));
                }

                mSelects.remove(item);
            }

            // Fires after every toggle, on or off, so the host can read the new selection.
            if (myOnSelectChanged != null) {
                myOnSelectChanged.OnChanged();
            }
        }
    };
}
