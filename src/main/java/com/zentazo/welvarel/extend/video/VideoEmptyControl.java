/*
 * Player without a control bar that shows a center-cropped cover image and counts completed
 * playbacks. setUp resets the count for each new URL. onAutoCompletion increments the count and
 * reports the new total through the optional OnPlayedCall, but only when playback reached the end
 * from the playing state.
 */
package com.zentazo.welvarel.extend.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * 无控制栏播放器：封面图，完整播放次数回调
 */
public class VideoEmptyControl extends StandardGSYVideoPlayer {

    public interface OnPlayedCall {
        void played(int playNum);
    }

    private ImageView thumbImage;
    private OnPlayedCall onPlayedCall;
    /**
     * Completions since the last setUp: a callback sees 1 for the first full play and 2 for the
     * next.
     */
    private int playNum;

    public VideoEmptyControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbImage = new ImageView(context);
        thumbImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        setThumbImageView(thumbImage);
    }

    public void setUp(String url, boolean cacheWithPlay) {
        playNum = 0;
        // Passes an empty title to the three-argument setUp.
        setUp(url, cacheWithPlay, "");
    }

    public void setThumbUrl(String url) {
        Glide.with(getContext().getApplicationContext()).load(url).into(thumbImage);
    }

    public void setThumbVisible() {
        thumbImage.setVisibility(View.VISIBLE);
    }

    public void setOnPlayedCall(OnPlayedCall onPlayedCall) {
        this.onPlayedCall = onPlayedCall;
    }

    @Override
    public void onAutoCompletion() {
        // The state is read before super.onAutoCompletion, which can change it, so the check
        // reflects how playback ended.
        boolean playing = getCurrentState() == CURRENT_STATE_PLAYING;
        super.onAutoCompletion();
        if (playing) {
            playNum++;
            if (onPlayedCall != null) {
                onPlayedCall.played(playNum);
            }
        }
    }
}
