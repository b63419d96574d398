// Stand-in for GSYVideoPlayer's base player view: no decoding. It keeps the url, the list row it
// plays for (tag, position) and a play state. startPlayLogic makes it the one current player (the
// one before it stops), reports onPrepared and plays; onAutoCompletion is the clip reaching its
// end (the device, or a test, calls it): a looping player starts over, another one stops and
// reports onAutoComplete. The position is the time spent playing. A tap starts, pauses or resumes.
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack;

public abstract class GSYVideoPlayer extends FrameLayout {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;

    private static GSYVideoPlayer current;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    protected String mUrl;
    protected String mTitle;
    protected StandardVideoAllCallBack mVideoAllCallBack;
    private int state = CURRENT_STATE_NORMAL;
    private String playTag = "";
    private int playPosition = -22;
    private boolean looping;
    private long seekOnStart;
    private long played;
    private long runStart;
    private View thumb;

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            if (state == CURRENT_STATE_PLAYING) {
                onVideoPause();
            } else if (state == CURRENT_STATE_PAUSE) {
                onVideoResume();
            } else if (state != CURRENT_STATE_PREPAREING) {
                startPlayLogic();
            }
        });
    }

    /**
     * cacheWithPlay is ignored in this stub; in GSYVideoPlayer it turns on caching of the media
     * while it plays.
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        if (current == this) {
            releaseAllVideos();
        }
        mUrl = url;
        mTitle = title;
        setState(CURRENT_STATE_NORMAL);
        return true;
    }

    /**
     * No media is loaded from mUrl: onPrepared comes on the next turn of the main looper, while
     * the library reports it only once the media source has been prepared.
     */
    public void startPlayLogic() {
        if (current != null && current != this) {
            current.onVideoReset();
        }
        current = this;
        GSYVideoManager.instance().setPlayTag(playTag);
        GSYVideoManager.instance().setPlayPosition(playPosition);
        played = seekOnStart;
        seekOnStart = 0;
        setState(CURRENT_STATE_PREPAREING);
        handler.post(() -> {
            if (current == this && state == CURRENT_STATE_PREPAREING) {
                runStart = SystemClock.uptimeMillis();
                setState(CURRENT_STATE_PLAYING);
                if (mVideoAllCallBack != null) {
                    mVideoAllCallBack.onPrepared(mUrl, mTitle, this);
                }
            }
        });
    }

    /** The clip has played to its end. */
    public void onAutoCompletion() {
        if (state != CURRENT_STATE_PLAYING) {
            return;
        }
        if (looping) {
            played = 0;
            runStart = SystemClock.uptimeMillis();
            return;
        }
        stop(CURRENT_STATE_AUTO_COMPLETE);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onAutoComplete(mUrl, mTitle, this);
        }
    }

    public void onVideoPause() {
        if (state == CURRENT_STATE_PLAYING) {
            played = getCurrentPositionWhenPlaying();
            setState(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        if (state == CURRENT_STATE_PAUSE) {
            runStart = SystemClock.uptimeMillis();
            setState(CURRENT_STATE_PLAYING);
        }
    }

    public void onVideoReset() {
        stop(CURRENT_STATE_NORMAL);
    }

    public void release() {
        if (current == this) {
            releaseAllVideos();
        }
    }

    public static void releaseAllVideos() {
        if (current != null) {
            current.onVideoReset();
        }
    }

    private void stop(int newState) {
        if (current == this) {
            current = null;
            GSYVideoManager.instance().setPlayTag("");
            GSYVideoManager.instance().setPlayPosition(-22);
        }
        played = 0;
        setState(newState);
    }

    private void setState(int newState) {
        state = newState;
        if (thumb != null) {
            thumb.setVisibility(newState == CURRENT_STATE_PLAYING || newState == CURRENT_STATE_PAUSE ? GONE : VISIBLE);
        }
    }

    public int getCurrentState() {
        return state;
    }

    /**
     * The position is elapsed play time plus the seek offset, not a decoder position as in the
     * library. It keeps rising past the clip's length until onAutoCompletion is called.
     */
    public long getCurrentPositionWhenPlaying() {
        return state == CURRENT_STATE_PLAYING ? played + SystemClock.uptimeMillis() - runStart
                : state == CURRENT_STATE_PAUSE ? played : 0;
    }

    public void setSeekOnStart(long seekOnStart) {
        this.seekOnStart = seekOnStart;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setPlayTag(String playTag) {
        this.playTag = playTag;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public void setStandardVideoAllCallBack(StandardVideoAllCallBack callBack) {
        mVideoAllCallBack = callBack;
    }

    /** The cover shown while the player is not playing. */
    public void setThumbImageView(View view) {
        thumb = view;
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setState(state);
    }
}
