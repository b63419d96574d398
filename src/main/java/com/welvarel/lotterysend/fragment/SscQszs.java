/*
 * Panel for one method code where numbers are picked from a single list and every pair counts as
 * two bets. The constructor puts the code, odds and this fragment into a SelectBean, and onCreate
 * fills the list adapter. getSelectString converts the adapter's picks into a selection with its
 * bet count.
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
public class SscQszs extends FragmentUI {

    private static final String TAG = "SscQszs";

    private View view;
    private ListView v_listview;
    private TextView v_explain_top;
    private SscQszsAdapter mAdapter;
    private SelectBean mSelectBean;

    public SscQszs() {
        this("", 0);
    }

    public SscQszs(String method, float odds) {
        super();
        // The odds are appended in full-width brackets; a float such as 8 prints as "（8.0）".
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
        // A no-op before onCreate has built the adapter.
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
                // Counts characters once commas are stripped, so each pick is one character.
                int num = select.replace(",", "").length();
                if (num < 2) {
                    return null;
                }
                mSelectBean.setSelect(select);
                // num*(num-1) is twice the number of pairs: 3 picks give 6 bets, 4 give 12.
                mSelectBean.setNumber(num * (num - 1));
                return mSelectBean;
            }
        }
        return null;
    }

    @Override
    public int getMaxNumber() {
        // Constant; SscOther adds it into its total.
        return 1;
    }

    private void initView() {
        v_listview = view.findViewById(R.id.v_listview);
        v_explain_top = view.findViewById(R.id.v_explain_top);
        // The instruction is centred above the list; the bottom explanation stays INVISIBLE,
        // keeping its space.
        v_explain_top.setText("从0-9中任选2个号码组成两注");
        v_explain_top.setVisibility(View.VISIBLE);
        v_explain_top.setGravity(Gravity.CENTER);
        view.findViewById(R.id.v_explain_bottom).setVisibility(View.INVISIBLE);
    }

    private void initAdapter() {
        // Any tap in the list tells the listener that the selection may have changed.
        mAdapter = new SscQszsAdapter(getContext(), new SscQszsAdapter.OnClickListener() {
            @Override
            public void OnClick(String method, String number) {
                if (myOnSelectChanged != null) {
                    myOnSelectChanged.OnChanged();
                }
            }
        });
        v_listview.setAdapter(mAdapter);
        // A single row, titled with the methodCn text of this code.
        mAdapter.addData(LotteryCommon.methodCn(mSelectBean.getMethod()));
        mAdapter.notifyDataSetChanged();
    }
}
