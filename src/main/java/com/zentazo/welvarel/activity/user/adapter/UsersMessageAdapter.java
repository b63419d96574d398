/*
 * Lists messages in a ListView with title, content, a short date and an unread marker, forwarding
 * row taps to an optional OnClickListener with the position and item. getView inflates a row once,
 * caches its children in a ViewHolder tag and rebinds every field each time. Items come in through
 * addData and go through clearData; neither notifies, so callers call notifyDataSetChanged after
 * them.
 */
package com.zentazo.welvarel.activity.user.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentazo.welvarel.R;
import com.zentazo.welvarel.bean.UsersMessage;
import com.zentazo.welvarel.extend.module.Common;

import java.util.ArrayList;
import java.util.List;

public class UsersMessageAdapter extends BaseAdapter {

    public static final String TAG = "UsersMessageAdapter";

    private Context context;
    private LayoutInflater mInflater;
    private OnClickListener mClickListener;
    private List<UsersMessage.ListsBean> mDatas = new ArrayList<>();

    private class ViewHolder {
        LinearLayout l_box;
        ImageView v_new;
        TextView v_title;
        TextView v_indate;
        TextView v_content;
    }

    public UsersMessageAdapter(Context context, OnClickListener mClickListener) {
        this.context = context;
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

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.activity_users_message_item, parent, false);
            holder = new ViewHolder();
            holder.l_box = convertView.findViewById(R.id.l_box);
            holder.v_new = convertView.findViewById(R.id.v_new);
            holder.v_title = convertView.findViewById(R.id.v_title);
            holder.v_indate = convertView.findViewById(R.id.v_indate);
            holder.v_content = convertView.findViewById(R.id.v_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final UsersMessage.ListsBean info = mDatas.get(position);
        holder.v_title.setText(info.getTitle());
        holder.v_content.setText(info.getContent());
        // The numeric indate is turned into a string and shortened by Common.yyyyMMddMini.
        holder.v_indate.setText(Common.yyyyMMddMini(String.valueOf(info.getIndate())));
        // A reader value of 0 marks an unread message and shows v_new; any other value hides it,
        // and setting both states keeps recycled rows from showing a stale marker.
        if (info.getReader() == 0) {
            holder.v_new.setVisibility(View.VISIBLE);
        } else {
            holder.v_new.setVisibility(View.GONE);
        }
        // The listener is replaced on each bind so a reused row reports its current position and
        // item.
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

    public void addData(UsersMessage.ListsBean data) {
        mDatas.add(data);
    }

    public void clearData() {
        mDatas.clear();
    }

    /**
     * Receives the bound item as well as the position, so the owner need not look it up again by
     * index.
     */
    static public abstract class OnClickListener {
        public abstract void OnClick(int position, UsersMessage.ListsBean data);
    }
}
