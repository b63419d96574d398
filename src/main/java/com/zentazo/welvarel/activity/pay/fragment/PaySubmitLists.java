/*
 * Fragment that shows one payment type's options in a ListView backed by PaySubmitAdapter, with a
 * noText message when there are none. The owner registers a click listener through addSubmitLists
 * and pushes options through setData. The view and adapter exist only after onCreate, and row taps
 * are relayed from the adapter to that listener with the position, type and option.
 */
package com.zentazo.welvarel.activity.pay.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zentazo.welvarel.R;
import com.zentazo.welvarel.activity.pay.adapter.PaySubmitAdapter;
import com.zentazo.welvarel.bean.PayTypeLists;
import com.zentazo.welvarel.fragment.BaseFragment;

public class PaySubmitLists extends BaseFragment {

    public static final String TAG = "PaySubmitLists";

    private View view;
    private TextView noText;
    private ListView listView;

    // 充值方式支付数据列表
    private PayListsClickListener payListsClickListener;
    public abstract static class PayListsClickListener {
        public abstract void OnClick(int position, String type, PayTypeLists.ListsBeanX.ListsBean info);
    }
    private PaySubmitAdapter paySubmitAdapter;

    public void addSubmitLists(PayListsClickListener payListsClickListener){
        this.payListsClickListener = payListsClickListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        view = getActivity().getLayoutInflater().inflate(R.layout.activity_pay_submit_lists, null);
        initView();
        initAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return view;
    }

    /**
     * Visibility changes only toggle the list; the null check covers calls made before onCreate
     * has built the view.
     */
    @Override
    public void fragmentVisible(boolean isFirstVisible) {
        if (listView != null) {
            listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void fragmentGone() {
        if (listView != null) {
            listView.setVisibility(View.GONE);
        }
    }

    private void initView() {
        noText = view.findViewById(R.id.noText);
        listView = view.findViewById(R.id.listView);
    }

    private void initAdapter() {
        paySubmitAdapter = new PaySubmitAdapter(getActivity(), getContext(), new PaySubmitAdapter.PayClickListener() {
            @Override
            public void OnClick(int position, String type, PayTypeLists.ListsBeanX.ListsBean info) {
                if (payListsClickListener != null) {
                    payListsClickListener.OnClick(position, type, info);
                }
            }
        });
        listView.setAdapter(paySubmitAdapter);
    }

    /**
     * Replaces all rows with data's options, each tagged with data.getType(); before onCreate
     * builds the adapter the call does nothing. An empty list shows noText and hides the ListView.
     */
    public void setData(PayTypeLists.ListsBeanX data){
        if( paySubmitAdapter != null ){
            paySubmitAdapter.clearData();

            for (PayTypeLists.ListsBeanX.ListsBean item :data.getLists()) {
                paySubmitAdapter.addData(item, data.getType());
            }
            paySubmitAdapter.notifyDataSetChanged();
            if( data.getLists().size() > 0 ){
                noText.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }else{
                noText.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }
    }
}
