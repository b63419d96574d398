/*
 * Shows a plain list of strings, one TextView per row, and reports a tap on a row's l_box to the
 * listener with that row's position and text. The last item's v_view is hidden in two ways.
 * getView hides it when binding the final position. notifyDataSetChanged also hides it, after a
 * 100 ms delay, on the ListView's last child when that child is the final item. Callers change the
 * data with addData or clearData, then call notifyDataSetChanged.
 */
package com.zentazo.welvarel.activity.lottery.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zentazo.welvarel.R;

import java.util.ArrayList;
import java.util.List;

public class LotteryQuicklistAdapter extends BaseAdapter {
    public final static String TAG = "LotteryQuicklistAdapter";

    private Context context;
    private LayoutInflater mInflater;
    /**
     * Rows in display order; addData(int, String) can insert at the top or anywhere in between.
     */
    private List<String> mDatas = new ArrayList<>();
    private OnClickListener mClickListener;
    private ListView listview;

    public LotteryQuicklistAdapter(Context context, ListView listview, OnClickListener listener) {
        this.context = context;
        this.listview = listview;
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
            convertView = mInflater.inflate(R.layout.activity_lottery_quicklist_item, parent, false);
            holder = new ViewHolder();
            holder.l_box = convertView.findViewById(R.id.l_box);
            holder.v_text = convertView.findViewById(R.id.v_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final String info = mDatas.get(position);
        holder.v_text.setText(info);

        // A new listener is set on each bind, so a recycled row reports its current position and
        // text.
        holder.l_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.OnClick(position, info);
                }
            }
        });

        // GONE for the final item and VISIBLE otherwise, so a recycled row that was once last
        // shows v_view again.
        convertView.findViewById(R.id.v_view).setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, normally the main thread.
        super.notifyDataSetChanged();
        // hide v_view in the last row once the list has laid out, when that row is the last item
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The last child is the last visible row; it is hidden only when it is the last
                // item, i.e. the list end is on screen.
                if (listview != null && listview.getChildCount() != 0 && listview.getLastVisiblePosition() == getCount() - 1) {
                    listview.getChildAt(listview.getChildCount() - 1).findViewById(R.id.v_view).setVisibility(View.GONE);
                }
            }
        }, 100);
    }

    public void addData(String data) {
        mDatas.add(data);
    }

    /**
     * i must be between 0 and the current size inclusive; rows from i onward shift down by one.
     */
    public void addData(int i, String data) {
        mDatas.add(i, data);
    }

    public void clearData() {
        mDatas.clear();
    }

    public abstract static class OnClickListener {
        /**
         * Receives the tapped row's position and its string as held in the list.
         */
        public abstract void OnClick(int position, String info);
    }

    private class ViewHolder {
        LinearLayout l_box;
        TextView v_text;
    }
}
