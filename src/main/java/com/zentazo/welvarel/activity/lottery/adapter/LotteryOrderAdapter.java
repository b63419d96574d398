/*
 * Lists lottery orders from LotteryOrder.ListsBean items, one row each, showing type, time, stake,
 * winnings and status. getView sets every field on each bind, including the winnings text colour,
 * so a reused row carries nothing over from its previous item. A tap on a row's l_box calls the
 * listener with the position and the item. addData and clearData only change the list; the caller
 * refreshes it.
 */
package com.zentazo.welvarel.activity.lottery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvarel.lotterysend.module.LotteryCommon;
import com.zentazo.welvarel.R;
import com.zentazo.welvarel.bean.LotteryOrder;
import com.zentazo.welvarel.extend.module.Common;

import java.util.ArrayList;
import java.util.List;

public class LotteryOrderAdapter extends BaseAdapter {
    public final static String TAG = "LotteryOrderAdapter";

    private Context context;
    private LayoutInflater mInflater;
    private List<LotteryOrder.ListsBean> mDatas = new ArrayList<>();
    private OnClickListener mClickListener;

    public LotteryOrderAdapter(Context context, OnClickListener listener) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.mClickListener = listener;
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
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.activity_lottery_order_item, parent, false);
            holder = new ViewHolder();
            holder.l_box = convertView.findViewById(R.id.l_box);
            holder.v_type = convertView.findViewById(R.id.v_type);
            holder.v_time = convertView.findViewById(R.id.v_time);
            holder.v_totalMoney = convertView.findViewById(R.id.v_totalMoney);
            holder.v_winMoney = convertView.findViewById(R.id.v_winMoney);
            holder.v_status = convertView.findViewById(R.id.v_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final LotteryOrder.ListsBean info = mDatas.get(position);
        holder.v_type.setText(LotteryCommon.typeCn(info.getType()));
        // indate is turned into a string and handed to Common.formatDate with the yyyy-MM-dd
        // HH:mm:ss pattern.
        holder.v_time.setText(Common.formatDate(String.valueOf(info.getIndate()), "yyyy-MM-dd HH:mm:ss"));
        holder.v_totalMoney.setText(LotteryCommon.formatTwo(info.getTotalMoney()));

        // Winnings are shown only for status 已开奖; every other status shows "-".
        switch (info.getStatus()) {
            case "已开奖":
                // A positive amount such as "12.5" gets a leading + and colorGreen. Zero or
                // negative amounts get no sign and colorPrimary.
                if (Common.parseFloat(info.getWinMoney()) > 0) {
                    holder.v_winMoney.setText("+" + LotteryCommon.formatTwo(info.getWinMoney()));
                    holder.v_winMoney.setTextColor(context.getResources().getColor(R.color.colorGreen));
                } else {
                    holder.v_winMoney.setText(LotteryCommon.formatTwo(info.getWinMoney()));
                    holder.v_winMoney.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                }
                break;

            default:
                holder.v_winMoney.setText("-");
                // The plain colour of the row's stake, so a recycled row loses a win's colour.
                holder.v_winMoney.setTextColor(holder.v_totalMoney.getTextColors());
                break;
        }
        holder.v_status.setText(info.getStatus());

        // The listener captures the final position and info of this bind, so a recycled row
        // reports its new item.
        holder.l_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.OnClick(position, info);
                }
            }
        });

        return convertView;
    }

    public void addData(LotteryOrder.ListsBean data) {
        mDatas.add(data);
    }

    public void clearData() {
        mDatas.clear();
    }

    public abstract static class OnClickListener {
        /**
         * info is the same object held in the adapter's list, so changes made to it show on the
         * next redraw.
         */
        public abstract void OnClick(int position, LotteryOrder.ListsBean info);
    }

    private class ViewHolder {
        LinearLayout l_box;
        TextView v_type;
        TextView v_time;
        TextView v_totalMoney;
        TextView v_winMoney;
        TextView v_status;
    }
}
