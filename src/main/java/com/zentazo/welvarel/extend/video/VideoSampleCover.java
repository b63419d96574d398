/*
 * List and detail player with a center-cropped cover image, plus a getter and a setter for the
 * playback position.
 */
package com.zentazo.welvarel.extend.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * 列表及详情播放器：带封面，可取得、设定播放位置
 */
public class VideoSampleCover extends StandardGSYVideoPlayer {

    private ImageView coverImage;

    public VideoSampleCover(Context context, AttributeSet attrs) {
        super(context, attrs);
        coverImage = new ImageView(context);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        setThumbImageView(coverImage);
    }

    /**
     * The res drawable shows while the cover loads and if loading fails. The application context
     * ties Glide to the app's lifecycle rather than a single screen's.
     */
    public void loadCoverImage(String url, int res) {
        Glide.with(getContext().getApplicationContext())
                .load(url)
                .apply(new RequestOptions().placeholder(res).error(res))
                .into(coverImage);
    }

    /**
     * Returns the position of the current playback.
     */
    public long getCurrentPosition() {
        return getCurrentPositionWhenPlaying();
    }

    /**
     * Does not seek immediately; the position is applied as the start point of the next playback.
     */
    public void setCurrentPosition(long position) {
        setSeekOnStart(position);
    }
}
