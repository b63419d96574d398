/*
 * Shows a list fragment with three rows, 冠军, 亚军 and 季军, and turns the adapter's picks into a
 * SelectBean for a bet. The constructor fills the SelectBean with method and odds and sets the
 * title. onCreate inflates the layout, finds the list and then builds the adapter, and each click
 * in the adapter calls myOnSelectChanged. getSelectString copies the adapter's comma-joined
 * selection into the bean, and getMaxNumber later counts the pieces of that stored selection, so
 * it reflects the last successful getSelectString call rather than the adapter's live state.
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
import com.welvarel.lotterysend.adapter.Pk10LhAdapter;
import com.welvarel.lotterysend.bean.SelectBean;
import com.welvarel.lotterysend.module.LotteryCommon;

@SuppressLint("ValidFragment")
public class Pk10Lh extends FragmentUI {

    private static final String TAG = "Pk10Lh";

    private ListView v_listview;

    private Pk10LhAdapter mAdapter;

    private View view;

    private SelectBean mSelectBean;

    /**
     * The no-argument form passes an empty method and zero odds, so the title ends in （0.0）.
     */
    public Pk10Lh() {
        this("", 0);
    }

    public Pk10Lh (String method, float odds) {
        // The title is the method's Chinese name followed by the odds in full-width brackets, e.g.
        // odds 9.8 gives a title ending in （9.8）.
        setTitle(LotteryCommon.methodCn(method) + "（" + odds + "）");
        mSelectBean = new SelectBean();
        mSelectBean.setFragment(this);
        mSelectBean.setMethod(method);
        mSelectBean.setOdds(odds);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The layout is inflated here with no parent, so the fragment keeps one view from onCreate
        // on and onCreateView only hands it back; initView must run before initAdapter because the
        // adapter is attached to the list that initView finds.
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
        // The adapter exists only after onCreate, so before that clearing does nothing.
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
                mSelectBean.setSelect(select);
                // The bet count is the number of characters left once commas are removed, e.g. a
                // selection of x,,y gives 2.
                mSelectBean.setNumber(select.replace(",", "").length());
                return mSelectBean;
            }
        }

        // Null means either no adapter yet or nothing picked, so callers must check for it.
        return null;
    }

    @Override
    public int getMaxNumber() {
        int number = 0;
        if (mSelectBean == null) {
            return 0;
        }

        String select = mSelectBean.getSelect();
        if (select.isEmpty()) {
            return 0;
        }
        // Empty pieces between commas are skipped, so a stored x,,y counts as 2.
        String[] selects = select.split(",");

        for (String s : selects) {
            if (!s.isEmpty()) {
                number++;
            }
        }

        return number;
    }

    private void initView() {
        v_listview = view.findViewById(R.id.v_listview);
    }

    private void initAdapter() {
        mAdapter = new Pk10LhAdapter(getContext(), new Pk10LhAdapter.OnClickListener() {
            @Override
            public void OnClick(String num, String text) {
                if (myOnSelectChanged != null) {
                    myOnSelectChanged.OnChanged();
                }
            }
        });
        v_listview.setAdapter(mAdapter);
        mAdapter.addData("冠军");
        mAdapter.addData("亚军");
        mAdapter.addData("季军");
        mAdapter.notifyDataSetChanged();
    }

}
