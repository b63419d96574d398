/*
 * List adapter that shows one row per JSON item: its name and subname as text, a picture loaded
 * with Glide, and a tap that hands the item's lottery value to the OnClickListener given at
 * construction. Items come in through addData, which parses a JSON string and tags it with its
 * lottery value, and leave through clearData. getView binds them through a recycled ViewHolder.
 * The list reflects added or cleared items only after the caller calls notifyDataSetChanged.
 */
package com.zentazo.welvarel.extend.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zentazo.welvarel.R;
import com.zentazo.welvarel.extend.module.Common;
import com.zentazo.welvarel.extend.module.Json;
import com.zentazo.welvarel.extend.view.FocusedTextView;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class FragmentLotteryAdapter extends BaseAdapter {
    public static final String TAG = "FragmentLotteryAdapter";

    private Context context;
    private LayoutInflater mInflater;
    private List<JSONObject> mDatas = new ArrayList<>();
    private OnClickListener mClickListener;
    /**
     * Read once from ScreenUtil at construction, so a later change to ScreenUtil.screenWidth does
     * not reach this adapter.
     */
    private int screenWidth;

    /**
     * This is an abstract class rather than an interface, so callers supply an anonymous subclass;
     * a lambda cannot implement it.
     */
    public abstract static class OnClickListener {
        public abstract void OnClick(String lottery);
    }

    public FragmentLotteryAdapter(Context context, OnClickListener mClickListener) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mClickListener = mClickListener;
        this.screenWidth = ScreenUtil.screenWidth;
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
        // The row position serves as the id, so ids are not tied to items and shift when the data
        // is cleared and refilled.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row is inflated and its views looked up once, then kept in the tag; a recycled
        // row reuses that holder, so findViewById is not repeated.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.fragment_lottery_item, parent, false);
            holder = new ViewHolder();
            holder.l_box = convertView.findViewById(R.id.l_box);
            holder.v_picture = convertView.findViewById(R.id.v_picture);
            holder.v_name = convertView.findViewById(R.id.v_name);
            holder.v_subname = convertView.findViewById(R.id.v_subname);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final JSONObject json = mDatas.get(position);
        holder.v_name.setText(Json.getString(json,"name"));
        holder.v_subname.setText(Json.getString(json,"subname"));

        // Picture is 20% of the screen width, height follows the bitmap's aspect ratio. A load
        // still pending for the item this row showed before is cleared first.
        Glide.with(context).clear(holder.pictureTarget);
        holder.pictureTarget = Glide.with(context)
                .asBitmap()
                .load(Json.getString(json,"picture"))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(final Bitmap resource, Transition<? super Bitmap> transition) {
                        holder.v_picture.setImageBitmap(resource);
                        ViewGroup.LayoutParams tmp = holder.v_picture.getLayoutParams();
                        // Example: on a screen 1080 px wide the picture is (int) 216.0 = 216 px
                        // wide.
                        tmp.width = (int) (screenWidth * 0.2);
                        tmp.height = (int) Common.scaleHeight(screenWidth * 0.2, resource.getWidth(), resource.getHeight());
                        holder.v_picture.setLayoutParams(tmp);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        // Runs when the load is cleared, as when this row is rebound; the row
                        // drops the old bitmap and shows whatever placeholder Glide passes.
                        holder.v_picture.setImageDrawable(placeholder);
                    }
                });

        // A new listener is set on every bind so that it captures this position's json; a recycled
        // row would otherwise report the item it showed before.
        holder.l_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null listener given at construction makes taps do nothing.
                if (mClickListener != null) {
                    mClickListener.OnClick(Json.getString(json,"lottery"));
                }
            }
        });

        return convertView;
    }

    private class ViewHolder {
        LinearLayout l_box;
        ImageView v_picture;
        FocusedTextView v_name;
        FocusedTextView v_subname;
        /**
         * Kept so that the next bind of this row can clear a load still pending for its old item.
         */
        SimpleTarget<Bitmap> pictureTarget;
    }

    public void addData(String lottery, String data) {
        JSONObject json = Json.parseObject(data);
        // This overwrites any "lottery" key already in the parsed data; it is the value a tap
        // later reports.
        json.put("lottery", lottery);
        mDatas.add(json);
    }

    public void clearData() {
        mDatas.clear();
    }
}
