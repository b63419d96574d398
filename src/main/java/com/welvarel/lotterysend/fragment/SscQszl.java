/*
 * Panel for one method code where numbers are picked from a single list and every group of three
 * counts as one bet. The constructor stores the code, odds and this fragment in a SelectBean, and
 * onCreate fills a SscQszsAdapter list. getSelectString turns the adapter's comma-separated picks
 * into that bean with a bet count.
 */
package com.welvarel.lotterysend.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welvarel.lotterysend.R;
import com.welvarel.lotterysend.adapter.SscQszsAdapter;
import com.welvarel.lotterysend.bean.SelectBean;
import com.welvarel.lotterysend.module.LotteryCommon;

@SuppressLint("ValidFragment")
public class SscQszl extends FragmentUI {

    private static final String TAG = "SscQszl";

    private View view;
    private ListView v_listview;
    private TextView v_explain_top;
    private SscQszsAdapter mAdapter;
    private SelectBean mSelectBean;

    public SscQszl() {
        this("", 0);
    }

    public SscQszl(String method, float odds) {
        super();
        // The title is the methodCn text plus the odds in full-width brackets; odds 9.5 give
        // "（9.5）", and the no-arg constructor gives "（0.0）".
        setTitle(LotteryCommon.methodCn(method) + "（" + odds + "）");
        mSelectBean = new SelectBean();
        mSelectBean.setFragment(this);
        mSelectBean.setMethod(method);
        mSelectBean.setOdds(odds);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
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
        // Does nothing until onCreate has created the adapter.
        if (mAdapter != null) {
            mAdapter.clearSelect();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public SelectBean getSelectString() {
        if (mAdapter != null) {
            String select = mAdapter.getSelectString();
            if (!select.isEmpty()) {
                // Picks are counted as characters left after removing commas, so each pick adds
                // one per character.
                int num = select.replace(",", "").length();
                if (num < 3) {
                    return null;
                }
                mSelectBean.setSelect(select);
                // The bet count is C(num,3) = num(num-1)(num-2)/6, written with num-2 as the base;
                // 5 picks give 4*3*5/6 = 10, and exactly 3 give 1.
                mSelectBean.setNumber(((num - 2) + 1) * (num - 2) * ((num - 2) + 2) / 6);
                return mSelectBean;
            }
        }
        return null;
    }

    @Override
    public int getMaxNumber() {
        return 1;
    }

    private void initView() {
        v_listview = view.findViewById(R.id.v_listview);
        v_explain_top = view.findViewById(R.id.v_explain_top);
        // A fixed instruction is centred above the list and the bottom slot is hidden; INVISIBLE
        // still reserves its space.
        v_explain_top.setText("任选3个不同的号码组成一注");
        v_explain_top.setVisibility(View.VISIBLE);
        v_explain_top.setGravity(Gravity.CENTER);
        view.findViewById(R.id.v_explain_bottom).setVisibility(View.INVISIBLE);
    }

    private void initAdapter() {
        // Every tap in the list notifies the listener, which SscOther wires to its own refresh.
        mAdapter = new SscQszsAdapter(getContext(), new SscQszsAdapter.OnClickListener() {
            @Override
            public void OnClick(String method, String number) {
                if (myOnSelectChanged != null) {
                    myOnSelectChanged.OnChanged();
                }
            }
        });
        v_listview.setAdapter(mAdapter);
        // The list gets a single row, labelled with this code's methodCn text.
        mAdapter.addData(LotteryCommon.methodCn(mSelectBean.getMethod()));
        mAdapter.notifyDataSetChanged();
    }
}
