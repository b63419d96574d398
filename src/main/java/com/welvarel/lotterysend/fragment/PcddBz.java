/*
 * Offers a single toggle circle, tagged "豹子", and reports it as a SelectBean when it is on.
 * initView tags the circle and attaches the click handler. The handler flips the tag in mSelects,
 * swaps the circle and text colors, and notifies myOnSelectChanged. getSelectString then builds
 * the bean from mSelects, and clearSelect resets both the colors and the map.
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
public class PcddBz extends FragmentUI {
    private static final String TAG = "PcddBz";
    private View view = null;
    private TextView v_0;
    private CircleLinearLayout l_0;
    /**
     * Holds "豹子" mapped to itself while the circle is on, and is empty while it is off.
     */
    private Map<String, String> mSelects = new HashMap<>();
    private SelectBean mSelectBean;

    public PcddBz() {
        this("", 0);
    }

    public PcddBz(String method, float odds) {
        setTitle(LotteryCommon.methodCn(method) + "（" + odds + "）");

        mSelectBean = new SelectBean();
        mSelectBean.setFragment(this);
        mSelectBean.setMethod(method);
        mSelectBean.setOdds(odds);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = getActivity().getLayoutInflater().inflate(R.layout.fragment_item_pcdd_bz, null);
        initView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return view;
    }

    @Override
    public void clearSelect() {
        // v_0 is only set in onCreate, so before that only the map is cleared.
        if (v_0 != null) {
            v_0.setTextColor(getResources().getColor(R.color.numberColor));
            l_0.setColor(getResources().getColor(R.color.white));
        }

        mSelects.clear();
    }

    @Override
    public SelectBean getSelectString() {
        if (mSelects == null) {
            return null;
        }

        String select = "";
        // The select string is either empty or exactly "豹子", so a null result means the toggle is
        // off.
        if (mSelects.get("豹子") != null && !mSelects.get("豹子").isEmpty()) {
            select += "豹子";
        }

        if (select.isEmpty()) {
            return null;
        }

        mSelectBean.setSelect(select);
        // The one pick "豹子" is one bet.
        mSelectBean.setNumber(1);
        return mSelectBean;
    }

    @Override
    public int getMaxNumber() {
        return 1;
    }

    private void initView() {
        v_0 = view.findViewById(R.id.v_0);
        l_0 = view.findViewById(R.id.l_0);
        // The tag doubles as the map key and the text placed in the select string.
        l_0.setTag("豹子");
        l_0.setOnClickListener(mClick);
    }

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String item = String.valueOf(view.getTag());
            String select = mSelects.get(item);
            int vId = view.getId();
            // If the tag is absent, this click turns the toggle on; if it is present, the click
            // turns it off. In both cases the listener is notified afterwards.
            if (select == null || select.isEmpty()) {
                ((CircleLinearLayout) view).setColor(getResources().getColor(R.color.numberColor));
                if (vId == R.id.l_0) {
                    v_0.setTextColor(getResources().getColor(R.color.white));
                }

                mSelects.put(item, item);
            } else {
                ((CircleLinearLayout) view).setColor(getResources().getColor(R.color.white));
                if (vId == R.id.l_0) {
                    v_0.setTextColor(getResources().getColor(R.color.numberColor));
                }

                mSelects.remove(item);
            }

            if (myOnSelectChanged != null) {
                myOnSelectChanged.OnChanged();
            }
        }
    };
}
