/*
 * Shows live entries as cards half the screen wide, each starting at a height of 0.7 of the screen
 * width. When a card's cover bitmap arrives, the height is recomputed from the image with
 * Common.scaleHeight and clamped between 0.6 and 0.8 of the screen width. There is one holder
 * type: onCreateViewHolder builds a OneViewHolder, and onBindViewHolder passes it the item at that
 * position through setData. Card taps go to the listener set with setOnItemClickListener. The data
 * methods change the list without notifying the RecyclerView, so callers must do that themselves.
 */
package com.zentazo.welvarel.activity.home.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zentazo.welvarel.R;
import com.zentazo.welvarel.bean.VideoLists;
import com.zentazo.welvarel.extend.module.Common;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;

import java.util.ArrayList;

public class HomeLiveAdapter extends RecyclerView.Adapter<HomeLiveAdapter.BaseViewHolder> {
    private static final String TAG = "HomeLiveAdapter";

    private ArrayList<VideoLists.ListsBean> dataList = new ArrayList<>();

    // 清空数据
    public void clearData() {
        this.dataList.clear();
    }

    // 填充数据
    public void addData(VideoLists.ListsBean item) {
        dataList.add(item);
    }

    public void addData(int position, VideoLists.ListsBean item) {
        // Inserts at an index that must lie between 0 and the current size. Any other index makes
        // ArrayList throw IndexOutOfBoundsException.
        dataList.add(position, item);
    }

    // 获取数据
    public ArrayList<VideoLists.ListsBean> getData() {
        // Returns the adapter's own list rather than a copy, so edits through it change what the
        // adapter shows.
        return dataList;
    }

    // 获取数据
    public VideoLists.ListsBean getData(int position) {
        return dataList.get(position);
    }

    /**
     * Base holder with an empty setData. Subclasses override setData to bind an item, and
     * onBindViewHolder calls it.
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        void setData(Object data) {
        }
    }

    /**
     * Item Type: 0
     */
    private class OneViewHolder extends BaseViewHolder {
        private View view;
        private CardView cardBox;
        private ImageView picture;
        private TextView city;
        private TextView title;
        private ImageView userimg;
        private TextView username;
        private TextView comment;

        /**
         * The screen width is read once per holder. The card height bounds below are fractions of
         * this value.
         */
        private int screenWidth;
        /**
         * This LayoutParams object is changed in place both here and after each cover load, then
         * set back on the card.
         */
        private ViewGroup.LayoutParams cardParams;
        /**
         * Holds the cover request from the previous bind so it can be cleared when the holder is
         * bound again.
         */
        private SimpleTarget<Bitmap> pictureTarget;

        OneViewHolder(View view) {
            super(view);
            this.view = view;
            this.cardBox = view.findViewById(R.id.cardBox);
            this.picture = view.findViewById(R.id.picture);
            this.city = view.findViewById(R.id.city);
            this.title = view.findViewById(R.id.title);
            this.userimg = view.findViewById(R.id.userimg);
            this.username = view.findViewById(R.id.username);
            this.comment = view.findViewById(R.id.comment);
            // 卡片宽为半屏，默认高度为屏宽的0.7
            screenWidth = ScreenUtil.screenWidth;
            cardParams = cardBox.getLayoutParams();
            // For example, a 1080-pixel-wide screen gives a card 540 wide and 756 high, which is
            // 1080 times 0.7, until a cover arrives.
            cardParams.width = screenWidth / 2;
            cardParams.height = (int) (screenWidth * 0.7);
            cardBox.setLayoutParams(cardParams);
            cardBox.setContentPadding(0, 0, 1, 1);
        }

        void setData(Object object) {
            if (object != null) {
                final VideoLists.ListsBean info = (VideoLists.ListsBean) object;

                // 加载封面 (a load still pending for the holder's earlier item is cleared first)
                RequestOptions myOptions = new RequestOptions()
                        .placeholder(R.drawable.video_bg_vertical)
                        .error(R.drawable.video_bg_vertical);
                // Clears the earlier cover request before starting a new one, so a late bitmap for
                // the previous item cannot replace this item's picture or resize its card.
                Glide.with(picture.getContext()).clear(pictureTarget);
                pictureTarget = Glide.with(picture.getContext())
                        .asBitmap()
                        .apply(myOptions)
                        .load(info.getPicture())
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onLoadStarted(Drawable placeholder) {
                                // While the load runs, the cover shows the placeholder drawable
                                // set in myOptions.
                                picture.setImageDrawable(placeholder);
                            }

                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap> transition) {
                                picture.setImageBitmap(resource);
                                // The height comes from the card width and the bitmap size. It is
                                // then kept within 0.6 to 0.8 of the screen width: on a 1080
                                // screen, a result of 1000 becomes 864 and a result of 500 becomes
                                // 648.
                                int make_height = (int) Common.scaleHeight(cardParams.width, resource.getWidth(), resource.getHeight());
                                if (make_height > (int) (screenWidth * 0.8)) {
                                    make_height = (int) (screenWidth * 0.8);
                                }
                                if (make_height < (int) (screenWidth * 0.6)) {
                                    make_height = (int) (screenWidth * 0.6);
                                }
                                cardParams.height = make_height;
                                cardBox.setLayoutParams(cardParams);
                            }
                        });

                // 加载头像
                RequestOptions imgOptions = new RequestOptions().placeholder(R.drawable.user);
                Glide.with(itemView.getContext())
                        .load(info.getUserimg())
                        .apply(imgOptions)
                        .into(userimg);

                String infoCity = info.getCity();
                // The city box is shown only when the city is non-null and non-empty. Otherwise it
                // is hidden, so a recycled card does not keep an earlier item's city.
                if (infoCity != null && !infoCity.equals("")) {
                    city.setText(infoCity);
                    view.findViewById(R.id.cityBox).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.cityBox).setVisibility(View.GONE);
                }
                title.setText(info.getTitle());
                username.setText(info.getUsername());
                comment.setText(Common.formatNum(info.getComment()));

                // A new listener is set on every bind and replaces the old one. The item is
                // captured from this bind, while the position is read from the holder at the
                // moment of the click.
                cardBox.setOnClickListener(v -> {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(getPosition(), info);
                    }
                });
            }
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored because every row uses the same card layout.
        return new OneViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_live_item, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.setData(dataList.get(position));
    }

    @Override
    public int getItemCount() {
        // Returns 0 if the list is null; otherwise the size of the list.
        return dataList != null ? dataList.size() : 0;
    }

    // 设置点击事件
    private OnItemClickListener mOnItemClickListener = null;

    /**
     * Receives the tapped card's position and its item.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, VideoLists.ListsBean data);
    }

    /**
     * Passing null turns clicks off, because the click handler checks for a listener before
     * calling it.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
