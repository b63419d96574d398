/*
 * Feeds a ListView with one row per LotteryHbsscHbdata.ListsBean item, each row showing an open
 * state, a position label and an amount. Callers fill the list with addData and empty it with
 * clearData. Neither method notifies the list, so the caller must call notifyDataSetChanged
 * afterwards for the rows to refresh. Rows are recycled through a ViewHolder stored as the view's
 * tag.
 */
package com.zentazo.welvarel.activity.lottery.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentazo.welvarel.R;
import com.zentazo.welvarel.bean.LotteryHbsscHbdata;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SetTextI18n")
public class LotteryHbsscAdapter extends BaseAdapter {
    public final static String TAG = "LotteryHbsscAdapter";

    private Context context;
    private LayoutInflater mInflater;
    /**
     * Backing list in insertion order; getItemId returns the index into it as the id.
     */
    private List<LotteryHbsscHbdata.ListsBean> mDatas = new ArrayList<>();

    public LotteryHbsscAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The three TextViews are looked up only when a row is first inflated; a recycled
        // convertView already carries its holder as its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.activity_lottery_room_hbssc_item, parent, false);
            holder = new ViewHolder();
            holder.v_open = convertView.findViewById(R.id.v_open);
            holder.v_num = convertView.findViewById(R.id.v_num);
            holder.v_money = convertView.findViewById(R.id.v_money);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        LotteryHbsscHbdata.ListsBean info = mDatas.get(position);
        // Two markers choose the open text: last4 "-" with money "----" gives 尚未打开, and last4 "-"
        // with any other money gives 无人打开. Any other last4 is named, e.g. "1234" shows 尾号1234打开.
        if (info.getLast4().equals("-")) {
            if (info.getMoney().equals("----")) {
                holder.v_open.setText("尚未打开");
            } else {
                holder.v_open.setText("无人打开");
            }
        } else {
            holder.v_open.setText("尾号" + info.getLast4()  + "打开");
        }
        holder.v_num.setText("第" + info.getNum() + "位：");
        // The "----" placeholder is shown as is; any other amount needs at least one character,
        // because its last index is used to split it.
        if (info.getMoney().equals("----")) {
            holder.v_money.setText(info.getMoney());
        } else {
            // highlight the last digit of the amount in red
            int lastIndex = info.getMoney().length() - 1;
            // For money "8.35", lastIndex is 3, so "8.3" stays plain and "5" goes inside the red
            // font tag that Html.fromHtml renders.
            String html = info.getMoney().substring(0, lastIndex) + "<font color='#FF0000'>" + info.getMoney().substring(lastIndex) + "</font>";
            holder.v_money.setText(Html.fromHtml(html));
        }

        return convertView;
    }

    /**
     * Appends only; the list redraws after the caller calls notifyDataSetChanged.
     */
    public void addData(LotteryHbsscHbdata.ListsBean data) {
        mDatas.add(data);
    }

    public void clearData() {
        mDatas.clear();
    }

    private class ViewHolder {
        TextView v_open;
        TextView v_num;
        TextView v_money;
    }
}
