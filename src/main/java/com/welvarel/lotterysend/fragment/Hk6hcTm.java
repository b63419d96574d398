/*
 * Shows a grid of the numbers 01 to 49 through Hk6hcTmAdapter and turns the user's picks into a
 * SelectBean that carries the method, odds, picks and bet count. The constructor fills the bean
 * and the title. onCreate builds the view once, and onCreateView returns that same view. Each tap
 * is passed on to the inherited myOnSelectChanged listener, so the host can then call
 * getSelectString to read the picks or clearSelect to reset them.
 */
package com.welvarel.lotterysend.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvarel.lotterysend.R;
import com.welvarel.lotterysend.adapter.Hk6hcTmAdapter;
import com.welvarel.lotterysend.bean.SelectBean;
import com.welvarel.lotterysend.module.LotteryCommon;
import com.welvarel.lotterysend.view.MeasureGridViewNormal;

@SuppressLint("ValidFragment")
public class Hk6hcTm extends FragmentUI {
    private static final String TAG = "Hk6hcTm";
    private View view = null;
    private MeasureGridViewNormal v_gridview;
    private Hk6hcTmAdapter mAdapter;
    private SelectBean mSelectBean;

    public Hk6hcTm() {
        this("", 0);
    }

    public Hk6hcTm(String method, float odds) {
        setTitle(LotteryCommon.methodCn(method) + "（" + odds + "）");

        mSelectBean = new SelectBean();
        mSelectBean.setFragment(this);
        mSelectBean.setMethod(method);
        mSelectBean.setOdds(odds);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated here, not in onCreateView, so the grid and adapter exist as soon
        // as onCreate returns; initView has to run before initAdapter, because initAdapter sets
        // the adapter on v_gridview.
        view = getActivity().getLayoutInflater().inflate(R.layout.fragment_gridview, null);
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
                // Every label is two digits, so dropping the spaces and halving the length gives
                // the pick count: a select of "03 15 27" becomes "031527", which is 6 characters
                // and so 3 picks.
                int number = select.replace(" ", "").length() / 2;
                if (number != 0) {
                    mSelectBean.setSelect(select);
                    mSelectBean.setNumber(number);
                    // The same bean instance is handed out on every call, so a caller that keeps
                    // it will see values written by later calls.
                    selectBean = mSelectBean;
                }
            }
        }

        return selectBean;
    }

    @Override
    public int getMaxNumber() {
        return 1;
    }

    private void initView() {
        v_gridview = view.findViewById(R.id.v_gridview);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The left and right padding is 5% of the screen width and the top and bottom padding is
        // 2%, truncated by the int cast: a 1080-pixel-wide screen gives 54 and 21.
        v_gridview.setPadding((int)(dm.widthPixels * 0.05), (int)(dm.widthPixels * 0.02), (int)(dm.widthPixels * 0.05), (int)(dm.widthPixels * 0.02));
    }

    private void initAdapter() {
        mAdapter = new Hk6hcTmAdapter(getContext(), new Hk6hcTmAdapter.OnClickListener() {
            @Override
            public void OnClick(String item) {
                if (myOnSelectChanged != null) {
                    myOnSelectChanged.OnChanged();
                }
            }
        });
        v_gridview.setAdapter(mAdapter);
        // Numbers below 10 get a leading zero so that every label is exactly two characters long,
        // which the halving in getSelectString depends on.
        for (int i = 1; i <= 49; i++) {
            if (i < 10) {
                mAdapter.addData("0" + String.valueOf(i));
            } else {
                mAdapter.addData(String.valueOf(i));
            }
        }
        mAdapter.notifyDataSetChanged();
    }
}
