/*
 * Binds list rows made of an avatar, a phone tail, an amount and a date into a ListView, and
 * reports row taps to an optional OnClickListener. Data enters through both addData methods,
 * removeEnd and clearData, none of which notify, so callers follow them with notifyDataSetChanged.
 * Each row has a divider v_view that getView hides on the last position; the overridden
 * notifyDataSetChanged repeats that hiding on the last visible child after a delay, using the
 * ListView passed to the constructor.
 */
package com.zentazo.welvarel.activity.user.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zentazo.welvarel.R;
import com.zentazo.welvarel.bean.ExtractLists;
import com.zentazo.welvarel.extend.module.Common;
import com.zentazo.welvarel.extend.view.RadiusImageView;

import java.util.ArrayList;
import java.util.List;

public class ExtractListsAdapter extends BaseAdapter {

    public static final String TAG = "ExtractListsAdapter";

    private Context context;
    private LayoutInflater mInflater;
    private OnClickListener mClickListener;
    private List<ExtractLists.ListsBean> mDatas = new ArrayList<>();
    /**
     * Read only by notifyDataSetChanged; it may be null, in which case the delayed divider step is
     * skipped.
     */
    private ListView listview;

    private class ViewHolder {
        LinearLayout l_box;
        RadiusImageView v_userimg;
        TextView v_phone_l4;
        TextView v_money;
        TextView v_forum_date;
    }

    public ExtractListsAdapter(Context context, ListView listview, OnClickListener mClickListener) {
        this.context = context;
        this.listview = listview;
        mInflater = LayoutInflater.from(context);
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
            convertView = mInflater.inflate(R.layout.activity_extract_lists_item, parent, false);
            holder = new ViewHolder();
            holder.l_box = convertView.findViewById(R.id.l_box);
            holder.v_userimg = convertView.findViewById(R.id.v_userimg);
            holder.v_phone_l4 = convertView.findViewById(R.id.v_phone_l4);
            holder.v_money = convertView.findViewById(R.id.v_money);
            holder.v_forum_date = convertView.findViewById(R.id.v_forum_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ExtractLists.ListsBean info = mDatas.get(position);
        // Glide loads asynchronously, so the image can arrive after the row is shown; loading into
        // the same reused ImageView lets Glide replace a request still pending from the row's
        // previous item.
        Glide.with(context).load(Common.parseStr(info.getUserimg())).into(holder.v_userimg);
        holder.v_phone_l4.setText(info.getPhone_l4());
        holder.v_money.setText(info.getMoney());
        holder.v_forum_date.setText(info.getForum_date());
        holder.l_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; without one a tap does nothing.
                if (mClickListener != null) {
                    mClickListener.OnClick(position, info);
                }
            }
        });
        // The divider is hidden only on the final row, and setting VISIBLE otherwise undoes a GONE
        // left on a recycled row. With 5 items, position 4 hides it and positions 0 to 3 show it.
        // The lookup runs on every bind because v_view is not kept in the holder.
        convertView.findViewById(R.id.v_view).setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    /**
     * After the normal refresh, waits 100 ms so the rows have been rebound, then hides v_view in
     * the last attached child when it is the last item. new Handler() uses the calling thread's
     * Looper, so this must be called on a thread that has one, such as the main thread.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Does nothing when no ListView was given, no rows are attached yet or the list
                // end is not on screen: getChildAt picks the last visible row.
                if (listview != null && listview.getChildCount() != 0 && listview.getLastVisiblePosition() == getCount() - 1) {
                    listview.getChildAt(listview.getChildCount() - 1).findViewById(R.id.v_view).setVisibility(View.GONE);
                }
            }
        }, 100);
    }

    public void addData(ExtractLists.ListsBean data) {
        mDatas.add(data);
    }

    /**
     * Inserts at pos and shifts later items back; a pos outside 0 to size makes the list throw
     * IndexOutOfBoundsException.
     */
    public void addData(int pos, ExtractLists.ListsBean data) {
        mDatas.add(pos, data);
    }

    /**
     * Drops the last item, and on an empty list does nothing instead of throwing.
     */
    public void removeEnd() {
        if (mDatas.size() > 0) {
            mDatas.remove(mDatas.size() - 1);
        }
    }

    public void clearData() {
        mDatas.clear();
    }

    static public abstract class OnClickListener {
        public abstract void OnClick(int position, ExtractLists.ListsBean data);
    }
}
