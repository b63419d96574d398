/*
 * Offers a single row for picking two numbers from 0 to 9, per the top explanation, and prices the
 * pick at two bets per pair. The constructor fills the SelectBean and the title; onCreate inflates
 * the layout, sets up the explanation texts and the list, then adds one row named after the
 * method. Clicks call myOnSelectChanged, and getSelectString returns a bean only once at least two
 * characters are picked.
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
public class SscHszs extends FragmentUI {

    private static final String TAG = "SscHszs";

    private ListView v_listview;

    private SscQszsAdapter mAdapter;

    private View view;

    private SelectBean mSelectBean;

    private TextView v_explain_top;

    public SscHszs() {
        // With no arguments the method is empty and the odds are zero, so the title ends in （0.0）.
        this("", 0);
    }

    public SscHszs(String method, float odds) {
        setTitle(LotteryCommon.methodCn(method) + "（" + odds + "）");
        mSelectBean = new SelectBean();
        mSelectBean.setFragment(this);
        mSelectBean.setMethod(method);
        mSelectBean.setOdds(odds);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The view is made once here and returned by onCreateView; initView must run first so
        // initAdapter has the list.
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
        if (mAdapter != null) {
            String select = mAdapter.getSelectString();
            if (!select.isEmpty()) {
                // Size counts the characters once commas are removed, so each picked digit counts
                // once.
                int size = select.replace(",", "").length();
                // A single pick is not saved and yields null.
                if (size >= 2) {
                    mSelectBean.setSelect(select);
                    // every chosen pair counts as two bets
                    mSelectBean.setNumber((size-1)*size);
                    return mSelectBean;
                }
            }

        }

        return null;
    }

    @Override
    public int getMaxNumber() {
        // Always 1, whatever was picked.
        return 1;
    }

    private void initView() {
        v_listview = view.findViewById(R.id.v_listview);
        v_explain_top = view.findViewById(R.id.v_explain_top);
        v_explain_top.setText("从0-9中任选2个号码组成两注");
        v_explain_top.setVisibility(View.VISIBLE);
        v_explain_top.setGravity(Gravity.CENTER);
        // INVISIBLE keeps the bottom text's space while hiding it.
        view.findViewById(R.id.v_explain_bottom).setVisibility(View.INVISIBLE);
    }

    private void initAdapter() {
        mAdapter = new SscQszsAdapter(getContext(), new SscQszsAdapter.OnClickListener() {
            @Override
            public void OnClick(String num, String text) {
                if (myOnSelectChanged != null) {
                    myOnSelectChanged.OnChanged();
                }
            }
        });
        v_listview.setAdapter(mAdapter);
        // The only row is labelled with the method's Chinese name, taken from the bean set up in
        // the constructor.
        mAdapter.addData(LotteryCommon.methodCn(mSelectBean.getMethod()));
        mAdapter.notifyDataSetChanged();
    }

}
