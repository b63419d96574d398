/*
 * Shows ten finishing positions, 冠军 through 第十, in a list driven by Pk10DwdAdapter and turns the
 * adapter's selection string into a SelectBean. The adapter's click callback only forwards a
 * change notice to myOnSelectChanged. getSelectString pulls the current string from the adapter,
 * and getMaxNumber reads back what that call stored in the bean. onCreate must inflate, then run
 * initView, then run initAdapter, because the adapter is attached to the list view found by
 * initView.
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
import com.welvarel.lotterysend.adapter.Pk10DwdAdapter;
import com.welvarel.lotterysend.bean.SelectBean;
import com.welvarel.lotterysend.module.LotteryCommon;

/**
 * PK10--定位胆
 */
@SuppressLint("ValidFragment")
public class Pk10Dwd extends FragmentUI {

    private static final String TAG = "Pk10Dwd";

    private View view;
    private ListView v_listview;
    private Pk10DwdAdapter mAdapter;
    private SelectBean mSelectBean;

    public Pk10Dwd() {
        this("", 0);
    }

    public Pk10Dwd(String method, float odds) {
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
        // The adapter is null before onCreate; after it clears its own state, the list is redrawn.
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

        // Strips commas and counts one bet per two characters using integer division; six
        // non-comma characters give 3, and a lone character gives 0, so the method returns null.
        int number = select.replace(",", "").length() / 2;
        if (number == 0) return null;

        mSelectBean.setSelect(select);
        mSelectBean.setNumber(number);

        return mSelectBean;
    }

    @Override
    public int getMaxNumber() {
        if (mSelectBean == null) return 0;

        String select = mSelectBean.getSelect();
        if (select.isEmpty()) return 0;

        // Counts the non-empty comma-separated segments, so a string with segments x, empty and y
        // gives 2; split also drops trailing empty segments.
        String selects[] = select.split(",");
        int number = 0;
        for (String s : selects) {
            if (!s.isEmpty()) {
                number ++;
            }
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
        // The callback ignores its unit and number arguments and only reports that the selection
        // changed.
        mAdapter = new Pk10DwdAdapter(getContext(), new Pk10DwdAdapter.OnClickListener() {
            @Override
            public void OnClick(String unit, String number) {
                if (myOnSelectChanged != null)
                    myOnSelectChanged.OnChanged();
            }
        });
        v_listview.setAdapter(mAdapter);

        // Rows are added in finishing order, first to tenth, and are shown by the single
        // notifyDataSetChanged that follows.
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
