/*
 * Renders record rows into a ListView, each with bank info (name, bank, card tail), a status, a
 * formatted time, an amount and an id, and sends row taps to an optional OnClickListener. getView
 * inflates each row once, keeps its children in a ViewHolder tag and rebinds every field on each
 * call. Callers fill and empty the list with addData and clearData, then notify the adapter so the
 * ListView redraws.
 */
package com.zentazo.welvarel.activity.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentazo.welvarel.R;
import com.zentazo.welvarel.bean.UsersExtractRecord;
import com.zentazo.welvarel.extend.module.Common;

import java.util.ArrayList;
import java.util.List;

public class UsersExtractRecordAdapter extends BaseAdapter {

    public static final String TAG = "UsersExtractRecordAdapter";

    private LayoutInflater mInflater;
    private OnClickListener mClickListener;
    private List<UsersExtractRecord.ListsBean> mDatas = new ArrayList<>();

    private class ViewHolder {
        LinearLayout l_box;
        TextView v_bankinfo_name;
        TextView v_bankinfo_bank;
        TextView v_bankinfo_card_l4;
        TextView v_status;
        TextView v_indate;
        TextView v_money;
        /**
         * Holds the id label so it is not looked up again on each bind.
         */
        TextView v_id;
    }

    public UsersExtractRecordAdapter(Context context, OnClickListener mClickListener) {
        this.mInflater = LayoutInflater.from(context);
        this.mClickListener = mClickListener;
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
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.activity_user_extract_record_item, parent, false);
            holder = new ViewHolder();
            holder.l_box = convertView.findViewById(R.id.l_box);
            holder.v_bankinfo_name = convertView.findViewById(R.id.v_bankinfo_name);
            holder.v_bankinfo_bank = convertView.findViewById(R.id.v_bankinfo_bank);
            holder.v_bankinfo_card_l4 = convertView.findViewById(R.id.v_bankinfo_card_l4);
            holder.v_status = convertView.findViewById(R.id.v_status);
            holder.v_indate = convertView.findViewById(R.id.v_indate);
            holder.v_money = convertView.findViewById(R.id.v_money);
            holder.v_id = convertView.findViewById(R.id.v_id);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final UsersExtractRecord.ListsBean info = mDatas.get(position);
        // getBankinfo is dereferenced for three fields, so each item must carry a non-null
        // bankinfo object or binding throws a NullPointerException.
        holder.v_bankinfo_name.setText(info.getBankinfo().getName());
        holder.v_bankinfo_bank.setText(info.getBankinfo().getBank());
        holder.v_bankinfo_card_l4.setText(info.getBankinfo().getCard_l4());
        holder.v_status.setText(info.getStatus());
        // The numeric indate becomes a string and is formatted by Common.formatDate with a full
        // date-and-time pattern.
        holder.v_indate.setText(Common.formatDate(String.valueOf(info.getIndate()), "yyyy-MM-dd HH:mm:ss"));
        // A minus sign is always put before the raw money value, so money "20" shows "-20".
        holder.v_money.setText("-" + info.getMoney());
        // The id gets a fixed label prefix; string concatenation turns the id into text whatever
        // its type.
        holder.v_id.setText("订单ID: " + info.getId());
        holder.l_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; with none set a tap does nothing.
                if (mClickListener != null) {
                    mClickListener.OnClick(position, info);
                }
            }
        });
        return convertView;
    }

    public void addData(UsersExtractRecord.ListsBean data) {
        mDatas.add(data);
    }

    public void clearData() {
        mDatas.clear();
    }

    static public abstract class OnClickListener {
        public abstract void OnClick(int position, UsersExtractRecord.ListsBean data);
    }
}
