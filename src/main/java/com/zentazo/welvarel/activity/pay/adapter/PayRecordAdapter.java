/*
 * Binds a list of PayRecord.ListsBean entries to rows of the activity_pay_record_item layout for a
 * ListView, and forwards a tap on a row's l_box container to the PayClickListener given at
 * construction. The owner fills the list through addData and clearData and must then call
 * notifyDataSetChanged itself, because neither method does so. getCount, getItem and getView all
 * read the same mDatas list, and the row position doubles as the item id.
 */
package com.zentazo.welvarel.activity.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentazo.welvarel.R;
import com.zentazo.welvarel.bean.PayRecord;
import com.zentazo.welvarel.extend.module.Common;

import java.util.ArrayList;
import java.util.List;

public class PayRecordAdapter extends BaseAdapter {

    public static final String TAG = "PayRecordAdapter";

    private Context context;
    private LayoutInflater mInflater;
    /**
     * Backing rows in insertion order; it starts empty, so getCount is 0 until addData is called.
     */
    private List<PayRecord.ListsBean> mDatas = new ArrayList<>();

    private PayClickListener payClickListener;
    /**
     * Receives the tapped row's position and its record; the adapter's listener may be null, in
     * which case taps are ignored.
     */
    public abstract static class PayClickListener {
        public abstract void OnClick(int position, PayRecord.ListsBean info);
    }

    public PayRecordAdapter(Context context, PayClickListener payClickListener) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.payClickListener = payClickListener;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A new row is inflated and its child views are cached in a ViewHolder stored as its tag,
        // while a recycled row reuses that holder, so findViewById runs once per row view.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.activity_pay_record_item, parent, false);
            holder = new ViewHolder();
            holder.l_box = convertView.findViewById(R.id.l_box);
            holder.v_type = convertView.findViewById(R.id.v_type);
            holder.v_status = convertView.findViewById(R.id.v_status);
            holder.v_payid = convertView.findViewById(R.id.v_payid);
            holder.v_money = convertView.findViewById(R.id.v_money);
            holder.v_indate = convertView.findViewById(R.id.v_indate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final PayRecord.ListsBean info = mDatas.get(position);

        holder.v_type.setText(info.getType());
        holder.v_payid.setText("订单号: " + info.getPayid());
        holder.v_money.setText("+" + info.getMoney());
        // The indate value is turned into a string and passed to Common.formatDate with the
        // pattern yyyy-MM-dd HH:mm:ss.
        holder.v_indate.setText(Common.formatDate(String.valueOf(info.getIndate()), "yyyy-MM-dd HH:mm:ss"));
        holder.v_status.setText(info.getStatus());
        // Only the exact status text 已完成 gets colorGreen and any other status gets colorPrimary;
        // both branches set the colour so a recycled row never keeps the previous row's colour.
        if (info.getStatus().equals("已完成")) {
            holder.v_status.setTextColor(context.getResources().getColor(R.color.colorGreen));
        } else {
            holder.v_status.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        }

        // A new listener is attached on every bind, replacing the one from the row's earlier use,
        // so a tap reports the position and record bound last.
        holder.l_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (payClickListener != null) {
                    payClickListener.OnClick(position, info);
                }
            }
        });

        return convertView;
    }

    private class ViewHolder {
        LinearLayout l_box;
        TextView v_type;
        TextView v_status;
        TextView v_payid;
        TextView v_money;
        TextView v_indate;
    }

    /**
     * Appends one record without notifying the ListView.
     */
    public void addData(PayRecord.ListsBean data) {
        this.mDatas.add(data);
    }

    public void clearData() {
        this.mDatas.clear();
    }
}
