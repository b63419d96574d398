/*
 * Shows a list fragment with five position rows for big/small and odd/even picks and turns the
 * adapter's choices into a SelectBean. As with the position picker, lottery hbssc labels the rows
 * 第1位 to 第5位 and anything else, including null, labels them 万 to 个. onCreate inflates the layout,
 * finds the list and builds the adapter, whose clicks call myOnSelectChanged. getSelectString
 * stores the comma-joined selection, and getMaxNumber scores each stored piece by whether it holds
 * a 大/小 mark and a 单/双 mark rather than by counting pieces.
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
import com.welvarel.lotterysend.adapter.SscDxdsAdapter;
import com.welvarel.lotterysend.bean.SelectBean;
import com.welvarel.lotterysend.module.LotteryCommon;

@SuppressLint("ValidFragment")
public class SscDxds extends FragmentUI {

    private static final String TAG = "SscDxds";

    private ListView v_listview;

    private SscDxdsAdapter mAdapter;

    private View view;

    private SelectBean mSelectBean;
    
    private String lottery;

    public SscDxds() {
        // The no-argument form gives an empty method and zero odds, so the title ends in （0.0）.
        this("", 0);
    }

    public SscDxds (String method, float odds) {
        setTitle(LotteryCommon.methodCn(method) + "（" + odds + "）");
        mSelectBean = new SelectBean();
        mSelectBean.setFragment(this);
        mSelectBean.setMethod(method);
        mSelectBean.setOdds(odds);
    }
    
    /**
     * Only this constructor sets lottery; the other two leave it null.
     */
    public SscDxds (String method, float odds, String lottery) {
        this(method, odds);
        this.lottery = lottery;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The view is made once here and returned by onCreateView, and initView must run before
        // initAdapter since the adapter is set on the list it finds.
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
        // No adapter exists before onCreate, so this is a no-op then.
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
                // Number is the count of characters once commas are removed, e.g. 大,,单 gives 2.
                mSelectBean.setNumber(select.replace(",", "").length());
                return mSelectBean;
            }
        }

        // Null means no adapter yet or an empty selection.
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
        String[] selects = select.split(",");

        for (String s : selects) {
            // Each piece adds at most one for 大/小 and at most one for 单/双, e.g. 大单,小 gives 1+1 for
            // the first piece and 1 for the second, 3 in all; a piece with neither mark adds
            // nothing.
            if (s.contains("大") || s.contains("小")) {
                number++;
            }
            if (s.contains("单") || s.contains("双")) {
                number++;
            }
        }

        return number;
    }

    private void initView() {
        v_listview = view.findViewById(R.id.v_listview);
    }

    private void initAdapter() {
        mAdapter = new SscDxdsAdapter(getContext(), new SscDxdsAdapter.OnClickListener() {
            @Override
            public void OnClick(String num, String text) {
                if (myOnSelectChanged != null) {
                    myOnSelectChanged.OnChanged();
                }
            }
        });
        v_listview.setAdapter(mAdapter);
        // A null lottery, as from the two-argument constructor, takes the else branch.
        if (lottery != null && lottery.equals("hbssc")) {
            mAdapter.addData("第1位");
            mAdapter.addData("第2位");
            mAdapter.addData("第3位");
            mAdapter.addData("第4位");
            mAdapter.addData("第5位");
        } else {
            mAdapter.addData("万");
            mAdapter.addData("千");
            mAdapter.addData("百");
            mAdapter.addData("十");
            mAdapter.addData("个");
        }
        mAdapter.notifyDataSetChanged();
    }

}
