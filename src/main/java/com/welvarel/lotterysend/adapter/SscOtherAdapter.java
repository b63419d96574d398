/*
 * Lists method codes as tappable rows. Each row shows the code's text from LotteryCommon.methodCn,
 * while a tap hands the listener the row position and the raw code, not the displayed text. Items
 * are only appended through addData.
 */
package com.welvarel.lotterysend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvarel.lotterysend.R;
import com.welvarel.lotterysend.module.LotteryCommon;

import java.util.ArrayList;
import java.util.List;

public class SscOtherAdapter extends BaseAdapter {

    public static final String TAG = "SscOtherAdapter";

    /**
     * Raw method codes in insertion order; the displayed text is derived on each bind.
     */
    private List<String> mDatas = new ArrayList<>();
    private LayoutInflater mInflater;
    private OnClickListener mClickListener;

    public static abstract class OnClickListener {
        public abstract void OnClick(int position, String text);
    }

    public SscOtherAdapter(Context context, OnClickListener mClickListener) {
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
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Inflates and looks up the text view only for a new row; a recycled row reuses its tagged
        // holder.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.fragment_item_ssc_other_item, parent, false);
            holder = new ViewHolder();
            holder.v_text = convertView.findViewById(R.id.v_text);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String text = mDatas.get(position);
        holder.v_text.setText(LotteryCommon.methodCn(text));

        // The listener is replaced on every bind, so a recycled row reports its current position
        // and code.
        holder.v_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null)
                    mClickListener.OnClick(position, text);
            }
        });

        return convertView;
    }

    public void addData(String item) {
        mDatas.add(item);
    }

    /**
     * Single text view of a row, cached in the row's tag.
     */
    private class ViewHolder {
        TextView v_text;
    }

}
