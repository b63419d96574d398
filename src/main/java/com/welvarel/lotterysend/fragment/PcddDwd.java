/*
 * Lists three rows, "百", "十" and "个", through PcddDwdAdapter, and turns the adapter's selection
 * string into a SelectBean. The number of bets is the count of characters once commas are removed.
 * Taps are forwarded to myOnSelectChanged. getMaxNumber reads the select that getSelectString last
 * stored in the bean, not the adapter, so it depends on getSelectString having been called first.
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
import com.welvarel.lotterysend.adapter.PcddDwdAdapter;
import com.welvarel.lotterysend.bean.SelectBean;
import com.welvarel.lotterysend.module.LotteryCommon;

@SuppressLint("ValidFragment")
public class PcddDwd extends FragmentUI {
    private static final String TAG = "PcddDwd";
    private View view = null;
    private ListView v_listview;
    private PcddDwdAdapter mAdapter;
    private SelectBean mSelectBean;

    public PcddDwd() {
        this("", 0);
    }

    public PcddDwd(String method, float odds) {
        setTitle(LotteryCommon.methodCn(method) + "（" + odds + "）");

        mSelectBean = new SelectBean();
        mSelectBean.setFragment(this);
        mSelectBean.setMethod(method);
        mSelectBean.setOdds(odds);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated once here and returned by onCreateView; the ListView must be
        // found before initAdapter attaches the adapter to it.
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
                // The commas are dropped and each remaining character counts as one bet: a select
                // of "3,,7" gives "37", which is 2.
                mSelectBean.setNumber(select.replace(",", "").length());
                selectBean = mSelectBean;
            }
        }

        return selectBean;
    }

    @Override
    public int getMaxNumber() {
        // This counts non-empty comma-separated items in the stored select. Java's split already
        // drops trailing empty items, and the check below skips leading or middle ones: "3,,7"
        // gives 2.
        int number = 0;
        if (mSelectBean != null) {
            String select = mSelectBean.getSelect();
            if (!select.isEmpty()) {
                for (String item : select.split(",")) {
                    if (item.isEmpty()) {
                        continue;
                    }

                    number++;
                }
            }
        }

        return number;
    }

    private void initView() {
        v_listview = view.findViewById(R.id.v_listview);
    }

    private void initAdapter() {
        mAdapter = new PcddDwdAdapter(getContext(), new PcddDwdAdapter.OnClickListener() {
            // The unit and item arguments are not used; any tap simply tells the host that the
            // selection changed.
            @Override
            public void OnClick(String unit, String item) {
                if (myOnSelectChanged != null) {
                    myOnSelectChanged.OnChanged();
                }
            }
        });
        v_listview.setAdapter(mAdapter);
        // The rows are added in this order, which sets their order on screen.
        mAdapter.addData("百");
        mAdapter.addData("十");
        mAdapter.addData("个");
        mAdapter.notifyDataSetChanged();
    }
}
