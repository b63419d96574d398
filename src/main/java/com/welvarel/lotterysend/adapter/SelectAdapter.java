/*
 * Lists chosen bets as rows that show a method label and the selection text, each with a close
 * icon. addData and both clearData overloads change the backing list. A tap on a row's close icon
 * reports that row's position through the listener, and clearData(int) removes a row at a given
 * position.
 */
package com.welvarel.lotterysend.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvarel.lotterysend.R;
import com.welvarel.lotterysend.bean.SelectBean;
import com.welvarel.lotterysend.module.LotteryCommon;
import com.welvarel.lotterysend.view.FocusedTextView;

import java.util.ArrayList;
import java.util.List;

public class SelectAdapter extends BaseAdapter {

    public static final String TAG = "SelectAdapter";

    /**
     * Rows in display order; a position passed to the listener or to clearData(int) indexes into
     * this list.
     */
    private List<SelectBean> mDatas = new ArrayList<>();
    private LayoutInflater mInflater;
    private OnClickListener mClickListener;

    public static abstract class OnClickListener {
        public abstract void onClose(int position);
    }

    private Context context;

    public SelectAdapter(Context context, OnClickListener mClickListener) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.mClickListener = mClickListener;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public SelectBean getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            // Views are looked up only for a new row; a recycled row reuses the holder kept in its
            // tag.
            convertView = mInflater.inflate(R.layout.layout_select_item, parent, false);
            holder = new ViewHolder();
            holder.v_method = convertView.findViewById(R.id.v_method);
            holder.v_close = convertView.findViewById(R.id.v_close);
            holder.v_select = convertView.findViewById(R.id.v_select);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SelectBean data = mDatas.get(position);

        // The label is LotteryCommon.methodCn of the bean's method followed by a full-width colon,
        // and the selection text is shown as it is.
        holder.v_method.setText(LotteryCommon.methodCn(data.getMethod()) + "：");
        holder.v_select.setText(data.getSelect());

        // A new listener is set on every bind, so the position it reports is the one bound in the
        // latest call for this row.
        holder.v_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null)
                    mClickListener.onClose(position);
            }
        });

        return convertView;
    }

    public void addData(SelectBean item) {
        mDatas.add(item);
    }

    public void clearData() {
        mDatas.clear();
    }

    /**
     * Removes by index, shifting later rows down by one; an index outside the list throws from
     * List.remove.
     */
    public void clearData(int position) {
        mDatas.remove(position);
    }

    /**
     * Child views of one row, cached in the row's tag.
     */
    private class ViewHolder {
        TextView v_method;
        FocusedTextView v_select;
        ImageView v_close;
    }
}
