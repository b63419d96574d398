/*
 * Shows ten finishing positions in a list driven by Pk10DxdsAdapter, where each row takes size and
 * parity picks, and turns the adapter's selection into a SelectBean. Adapter clicks only forward a
 * change notice to myOnSelectChanged. getSelectString copies the adapter's comma-separated string
 * into the bean, and getMaxNumber reads it back from there. initView must run before initAdapter,
 * which attaches the adapter to the list.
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
import com.welvarel.lotterysend.adapter.Pk10DxdsAdapter;
import com.welvarel.lotterysend.bean.SelectBean;
import com.welvarel.lotterysend.module.LotteryCommon;

/**
 * PK10--大小单双
 */
@SuppressLint("ValidFragment")
public class Pk10Dxds extends FragmentUI {

    private static final String TAG = "Pk10Dxds";

    private View view;
    private ListView v_listview;
    private Pk10DxdsAdapter mAdapter;
    private SelectBean mSelectBean;

    public Pk10Dxds() {
        this("", 0);
    }

    public Pk10Dxds(String method, float odds) {
        setTitle(LotteryCommon.methodCn(method) + "（" + odds + "）");

        mSelectBean = new SelectBean();
        mSelectBean.setFragment(this);
        mSelectBean.setMethod(method);
        mSelectBean.setOdds(odds);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = getActivity().getLayoutInflater().inflate(R.layout.fragment_listview , null);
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
        // The adapter is null until onCreate, so clearing before then does nothing.
        if (mAdapter != null) {
            mAdapter.clearSelect();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public SelectBean getSelectString() {
        if (mAdapter == null) return null;

        String select = mAdapter.getSelectString();
        if (select.isEmpty()) return null;

        mSelectBean.setSelect(select);
        // Every non-comma character counts as one bet, so 大单,小 gives 3.
        mSelectBean.setNumber(select.replace(",", "").length());

        return mSelectBean;
    }

    @Override
    public int getMaxNumber() {
        if (mSelectBean == null) return 0;

        // Uses the select stored by the last getSelectString call, so that call must come first.
        String select = mSelectBean.getSelect();
        if (select.isEmpty()) return 0;

        // For each segment, adds one for any size pick and one for any parity pick, then sums the
        // results: 大单,小 gives 2 + 1 = 3, while 大小 in one segment gives only 1.
        String selects[] = select.split(",");
        int number = 0;
        for (String s : selects) {
            if (s.contains("大") || s.contains("小"))
                number ++;
            if (s.contains("单") || s.contains("双"))
                number ++;
        }
        return number;
    }

    /**
     * 初始化视图
     */
    private void initView() {
        v_listview = view.findViewById(R.id.v_listview);
    }

    private void initAdapter() {
        // The callback's unit and number arguments are unused; it only signals a change.
        mAdapter = new Pk10DxdsAdapter(getContext(), new Pk10DxdsAdapter.OnClickListener() {
            @Override
            public void OnClick(String unit, String number) {
                if (myOnSelectChanged != null)
                    myOnSelectChanged.OnChanged();
            }
        });
        v_listview.setAdapter(mAdapter);

        // Rows follow finishing order, first to tenth, and are shown by one notifyDataSetChanged.
        mAdapter.addData("冠军");
        mAdapter.addData("亚军");
        mAdapter.addData("季军");
        mAdapter.addData("第四");
        mAdapter.addData("第五");
        mAdapter.addData("第六");
        mAdapter.addData("第七");
        mAdapter.addData("第八");
        mAdapter.addData("第九");
        mAdapter.addData("第十");

        mAdapter.notifyDataSetChanged();
    }

}
