/*
 * Shows a grid of the numbers 01 to 49 through Hk6hcZmAdapter and turns the picks into a
 * SelectBean that holds the method, odds, picks and bet count. Layout, adapter setup and tap
 * forwarding to myOnSelectChanged work as in the other grid pages. getMaxNumber differs from them:
 * it works out a cap from the selection that getSelectString last stored in the bean, so the host
 * should call getSelectString before it. clearSelect resets only the adapter and leaves the bean
 * as it was.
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
import com.welvarel.lotterysend.adapter.Hk6hcZmAdapter;
import com.welvarel.lotterysend.bean.SelectBean;
import com.welvarel.lotterysend.module.LotteryCommon;
import com.welvarel.lotterysend.view.MeasureGridViewNormal;

@SuppressLint("ValidFragment")
public class Hk6hcZm extends FragmentUI {
    private static final String TAG = "Hk6hcZm";
    private View view = null;
    private MeasureGridViewNormal v_gridview;
    private Hk6hcZmAdapter mAdapter;
    private SelectBean mSelectBean;

    public Hk6hcZm() {
        this("", 0);
    }

    public Hk6hcZm(String method, float odds) {
        setTitle(LotteryCommon.methodCn(method) + "（" + odds + "）");

        mSelectBean = new SelectBean();
        mSelectBean.setFragment(this);
        mSelectBean.setMethod(method);
        mSelectBean.setOdds(odds);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is inflated once and reused by onCreateView; initView must come before
        // initAdapter because the adapter is attached to v_gridview.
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
                // Each pick is a two-digit label, so the length without spaces divided by 2 is the
                // count: "07 21" gives "0721", which is 4 characters and so 2 picks.
                int number = select.replace(" ", "").length() / 2;
                if (number != 0) {
                    mSelectBean.setSelect(select);
                    mSelectBean.setNumber(number);
                    // The returned object is the shared mSelectBean, which getMaxNumber reads back
                    // later.
                    selectBean = mSelectBean;
                }
            }
        }

        return selectBean;
    }

    @Override
    public int getMaxNumber() {
        // This reads the bean and not the adapter, so it reflects the last selection that
        // getSelectString stored. A call to getSelectString that returns null, or a call to
        // clearSelect, leaves the older select in the bean.
        int number = 0;
        if (mSelectBean != null) {
            String select = mSelectBean.getSelect();
            if (!select.isEmpty()) {
                int selectNumber = select.replace(" ", "").length() / 2;
                if (selectNumber != 0) {
                    // At most six drawn numbers can hit, so the result is never above 6. 3 picks
                    // give 3, and 8 picks give 6.
                    number = Math.min(selectNumber, 6);
                }
            }
        }

        return number;
    }

    private void initView() {
        v_gridview = view.findViewById(R.id.v_gridview);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The padding is 5% of the screen width at the sides and 2% at the top and bottom, with
        // the int cast dropping fractions: a width of 720 gives 36 and 14.
        v_gridview.setPadding((int)(dm.widthPixels * 0.05), (int)(dm.widthPixels * 0.02), (int)(dm.widthPixels * 0.05), (int)(dm.widthPixels * 0.02));
    }

    private void initAdapter() {
        mAdapter = new Hk6hcZmAdapter(getContext(), new Hk6hcZmAdapter.OnClickListener() {
            @Override
            public void OnClick(String item) {
                if (myOnSelectChanged != null) {
                    myOnSelectChanged.OnChanged();
                }
            }
        });
        v_gridview.setAdapter(mAdapter);
        // A zero is added to numbers 1 to 9 so that every label is two characters, which both
        // halvings above depend on.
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
