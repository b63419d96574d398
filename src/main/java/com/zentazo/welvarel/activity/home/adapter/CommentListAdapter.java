/*
 * Feeds a ListView with video comments, one row per item: the commenter's name, the comment time
 * formatted as year-month-day hour:minute, the comment text, and an avatar loaded through Glide.
 * Callers fill or empty the list with addData and clearData. Neither method notifies the view, so
 * the caller must request a refresh afterwards.
 */
package com.zentazo.welvarel.activity.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zentazo.welvarel.R;
import com.zentazo.welvarel.bean.VideoComment;
import com.zentazo.welvarel.extend.module.Common;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Starts as an empty list, so an adapter built with the one-argument constructor reports a
     * count of 0.
     */
    private List<VideoComment.ListsBean> mDatas = new ArrayList<>();

    public CommentListAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
    }

    public CommentListAdapter(Context context, List<VideoComment.ListsBean> data) {
        this.mInflater = LayoutInflater.from(context);
        // The caller's list is kept as is, so addData and clearData also change that list. It must
        // not be null, because getCount calls size on it.
        this.mDatas = data;
    }

    public void addData(VideoComment.ListsBean item) {
        this.mDatas.add(item);
    }

    public void clearData() {
        this.mDatas.clear();
    }

    @Override
    public int getCount() {
        return this.mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return this.mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index is used as the id, so ids are not stable when items are added or cleared.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated only when there is no recycled view. The holder is stored in the
        // view's tag so later calls skip the findViewById lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.activity_livevideo_comment_item, parent, false);
            holder = new ViewHolder();
            holder.username = convertView.findViewById(R.id.username);
            holder.indate = convertView.findViewById(R.id.indate);
            holder.content = convertView.findViewById(R.id.content);
            holder.userimg = convertView.findViewById(R.id.userimg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final VideoComment.ListsBean info = this.mDatas.get(position);

        holder.username.setText(Common.NS(info.getUsername()));
        // The raw indate value is turned into a string before Common.formatDate applies the
        // pattern.
        holder.indate.setText(Common.formatDate(String.valueOf(info.getIndate()), "yyyy-MM-dd HH:mm"));
        holder.content.setText(Common.NS(info.getContent()));
        // The default user image shows until the avatar loads. Every field is rewritten on each
        // call, so a recycled row never keeps the previous comment's data.
        Glide.with(convertView.getContext()).load(info.getUserimg()).apply(new RequestOptions().placeholder(R.drawable.user)).into(holder.userimg);
        return convertView;
    }

    private class ViewHolder {
        TextView username, indate, content;
        ImageView userimg;
    }
}
