/*
 * Floating full-screen promotion overlay that stays hidden until a news activity picture has
 * loaded. refresh asks Ihttp for "other/news" with the given type and keeps only the first
 * returned item in newsActivityData. showActivity then loads that item's picture with Glide, sizes
 * the ImageView to the bitmap's proportions and only then makes the layout visible. Tapping the
 * picture hides the overlay, stores the item with Common.setVariate and opens NewsWebViewActivity;
 * tapping the close button only hides it.
 */
package com.zentazo.welvarel.extend.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.zentazo.welvarel.R;
import com.zentazo.welvarel.activity.other.NewsWebViewActivity;
import com.zentazo.welvarel.bean.OtherNewsActivity;
import com.zentazo.welvarel.extend.module.Common;
import com.zentazo.welvarel.extend.module.Ihttp;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * @name： NewsActivityFlip
 * @describe：新闻悬浮活动
 */

public class NewsActivityFlip extends LinearLayout {

    private static String TAG = NewsActivityFlip.class.getSimpleName();

    private Context context;
    private View mView;
    private ImageView v_activity_picture;
    private ImageView v_activity_close;

    /**
     * Item from the latest successful response; it is null until one arrives, which is why both
     * showActivity and the click handler check it first.
     */
    private OtherNewsActivity.ListsBean newsActivityData;


    /**
     * 构造器
     * @param context 上下文
     * @param attrs 属性
     */
    public NewsActivityFlip(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initLayout();
    }

    /**
     * 初始化布局
     */
    private void initLayout() {
        setOrientation(VERTICAL);
        // Starts hidden so nothing appears before showActivity has a bitmap ready.
        setVisibility(View.GONE);

        mView = inflate(getContext(), R.layout.float_full_screen, this);

        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        v_activity_picture = findViewById(R.id.v_activity_picture);
        v_activity_close = findViewById(R.id.v_activity_close);

        v_activity_picture.setOnClickListener(mClick);
        v_activity_close.setOnClickListener(mClick);
    }

    /**
     * 获取数据
     */
    public void refresh(String type, int repeat){
        // The throttle only applies when repeat is positive: the request is skipped if the stamp
        // stored for this type is less than 60*60 old in Common.timeStamp units. refresh(type)
        // passes 0, so it always fetches.
        if(repeat > 0 && (Common.timeStamp() - Common.getVariateInt("NewsActivityFlip-load-timestamp::"+type)) < 60 * 60){
            //1小时刷新一次
            return;
        }
        // The stamp is written before the request, so a failed or empty response still blocks
        // repeat calls for the same type until the window passes.
        Common.setVariate("NewsActivityFlip-load-timestamp::"+type, Common.timeStamp());

        //关闭按钮底部边距
        int screenHeight = ScreenUtil.screenHeight;
        // The bottom margin is 6% of screen height but never below 10; e.g. 1920 gives 115, and
        // 100 gives 6, which is raised to 10.
        Common.setMargins(v_activity_close, 0, 0, 0, Math.max(10, (int) (screenHeight * 0.06)));

        //图片宽度
        int screenWidth = ScreenUtil.screenWidth;
        ViewGroup.LayoutParams params = v_activity_picture.getLayoutParams();
        // The width is fixed here, before the request, because onResourceReady derives the height
        // from it; e.g. a 1080 px screen gives 756.
        params.width = (int) (screenWidth * 0.7);
        v_activity_picture.setLayoutParams(params);

        Map<String, Object> data = new HashMap<>();
        data.put("type", type);
        Ihttp.get(NewsActivityFlip.class.getSimpleName(), "other/news", data, new Ihttp.simpliCall() {
            @Override
            public void request(int ret, String msg, String data) {
                if (ret == 1) {
                    Gson gson = new Gson();
                    OtherNewsActivity otherNewsActivity = gson.fromJson(data, OtherNewsActivity.class);
                    // The loop breaks after its first pass, so only the first list entry is used
                    // and an empty list leaves the overlay hidden.
                    for (OtherNewsActivity.ListsBean item : otherNewsActivity.getLists()) {
                        newsActivityData = item;
                        showActivity();
                        break;
                    }
                }
            }
        });
    }

    public void refresh(String type){
        refresh(type, 0);
    }

    /**
     * 显示活动
     */
    private void showActivity() {
        if (newsActivityData != null) {
            Glide.with(this)
                    .asBitmap()
                    .load(newsActivityData.getPicture())
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            ViewGroup.LayoutParams params = v_activity_picture.getLayoutParams();
                            // The height comes from the width set in refresh and the bitmap's own
                            // width and height, so the picture keeps its proportions.
                            params.height = (int)Common.scaleHeight(params.width, resource.getWidth(), resource.getHeight());
                            v_activity_picture.setLayoutParams(params);
                            v_activity_picture.setImageBitmap(resource);
                            setVisibility(View.VISIBLE);
                        }
                    });
        }
    }

    /**
     * 点击处理
     */
    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.v_activity_picture:
                    setVisibility(View.GONE);
                    if (newsActivityData != null) {
                        // The item is handed over through Common.setVariate under
                        // "OtherNewsActivity_Data" before NewsWebViewActivity is started.
                        Common.setVariate("OtherNewsActivity_Data", newsActivityData);
                        NewsWebViewActivity.start(context);
                    }
                    break;
                case R.id.v_activity_close:
                    setVisibility(View.GONE);
                    break;
            }
        }
    };
}
