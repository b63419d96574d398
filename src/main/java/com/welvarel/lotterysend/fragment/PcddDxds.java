/*
 * Lists the rows "百", "十" and "个" through PcddDxdsAdapter and turns the adapter's selection string
 * into a SelectBean whose bet count is its character count without commas. Taps are forwarded to
 * myOnSelectChanged. getMaxNumber counts picks by kind within each comma-separated item, and it
 * works from the select that getSelectString last stored in the bean.
 */
package com.welvarel.lotterysend.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.welvarel.lotterysend.R;
import com.welvarel.lotterysend.adapter.PcddDxdsAdapter;
import com.welvarel.lotterysend.bean.SelectBean;
import com.welvarel.lotterysend.module.LotteryCommon;

@SuppressLint("ValidFragment")
public class PcddDxds extends FragmentUI {
    private static final String TAG = "PcddDxds";
    private View view = null;
    private ListView v_listview;
    private PcddDxdsAdapter mAdapter;
    private SelectBean mSelectBean;

    public PcddDxds() {
        this("", 0);
    }

    public PcddDxds(String method, float odds) {
        setTitle(LotteryCommon.methodCn(method) + "（" + odds + "）");

        mSelectBean = new SelectBean();
        mSelectBean.setFragment(this);
        mSelectBean.setMethod(method);
        mSelectBean.setOdds(odds);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = getActivity().getLayoutInflater().inflate(R.layout.fragment_listview, null);
        initView();
        initAdapter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return view;
    }

    @Override
    public void clearSelect() {
        if (mAdapter != null) {
            mAdapter.clearSelect();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public SelectBean getSelectString() {
        SelectBean selectBean = null;
        if (mAdapter != null) {
            String select = mAdapter.getSelectString();
            if (!select.isEmpty()) {
                mSelectBean.setSelect(select);
                // Each remaining character is counted as one bet: a select of "大单,小,双" becomes
                // "大单小双", which gives 4.
                mSelectBean.setNumber(select.replace(",", "").length());
                selectBean = mSelectBean;
            }
        }

        return selectBean;
    }

    @Override
    public int getMaxNumber() {
        // It reads the bean and not the adapter, so getSelectString must have stored a selection
        // first.
        int number = 0;
        if (mSelectBean != null) {
            String select = mSelectBean.getSelect();
            if (!select.isEmpty()) {
                for (String item : select.split(",")) {
                    // Each item can add up to 2: one for holding "大" or "小", and one for holding
                    // "单" or "双". For "大单,小,双" the result is 2 + 1 + 1 = 4.
                    if (item.contains("大") || item.contains("小")) {
                        number++;
                    }

                    if (item.contains("单") || item.contains("双")) {
                        number++;
                    }
                }
            }
        }

        return number;
    }

    private void initView() {
        v_listview = view.findViewById(R.id.v_listview);
    }

    private void initAdapter() {
        mAdapter = new PcddDxdsAdapter(getContext(), new PcddDxdsAdapter.OnClickListener() {
            // The unit and item arguments are ignored; every tap only triggers the host's change
            // callback.
            @Override
            public void OnClick(String unit, String item) {
                if (myOnSelectChanged != null) {
                    myOnSelectChanged.OnChanged();
                }
            }
        });
        v_listview.setAdapter(mAdapter);
        // The order of these calls fixes the order of the rows in the list.
        mAdapter.addData("百");
        mAdapter.addData("十");
        mAdapter.addData("个");
        mAdapter.notifyDataSetChanged();
    }
}
