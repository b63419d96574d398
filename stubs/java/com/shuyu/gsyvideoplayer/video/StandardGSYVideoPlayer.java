// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer: the player with its controls (back button,
// title, fullscreen button, made when first asked for) and the window fullscreen: the player moves
// into the screen's content view (landscape when locked to it, following the sensor when it
// rotates by itself) and back.
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

public class StandardGSYVideoPlayer extends GSYVideoPlayer {
    private static StandardGSYVideoPlayer full;
    private ImageView backButton;
    private ImageView fullscreenButton;
    private TextView titleTextView;
    private boolean rotateViewAuto;
    private boolean lockLand;
    private ViewGroup smallParent;
    private ViewGroup.LayoutParams smallParams;
    private int smallIndex;
    private int smallOrientation;

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
        return super.setUp(url, cacheWithPlay, title);
    }

    private <T extends View> T control(T view, int gravity, int color) {
        view.setBackgroundColor(color);
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        addView(view, new LayoutParams(view instanceof TextView ? LayoutParams.WRAP_CONTENT : size, size, gravity));
        return view;
    }

    public ImageView getBackButton() {
        if (backButton == null) {
            backButton = control(new ImageView(getContext()), Gravity.TOP | Gravity.LEFT, Color.WHITE);
        }
        return backButton;
    }

    public TextView getTitleTextView() {
        if (titleTextView == null) {
            titleTextView = control(new TextView(getContext()), Gravity.TOP | Gravity.CENTER_HORIZONTAL, Color.TRANSPARENT);
            titleTextView.setTextColor(Color.WHITE);
            titleTextView.setText(mTitle);
        }
        return titleTextView;
    }

    public ImageView getFullscreenButton() {
        if (fullscreenButton == null) {
            fullscreenButton = control(new ImageView(getContext()), Gravity.BOTTOM | Gravity.RIGHT, Color.LTGRAY);
        }
        return fullscreenButton;
    }

    public void setRotateViewAuto(boolean rotateViewAuto) {
        this.rotateViewAuto = rotateViewAuto;
    }

    public void setLockLand(boolean lockLand) {
        this.lockLand = lockLand;
    }

    /**
     * The actionBar and statusBar flags are ignored and this same view is moved, with nothing
     * returned, whereas the library's startWindowFullscreen uses those flags to hide the bars and
     * builds a new player for the fullscreen window, which it returns.
     */
    public void startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        Activity activity = (Activity) context;
        smallParent = (ViewGroup) getParent();
        smallIndex = smallParent.indexOfChild(this);
        smallParams = getLayoutParams();
        smallParent.removeView(this);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        smallOrientation = activity.getRequestedOrientation();
        if (lockLand || rotateViewAuto) {
            activity.setRequestedOrientation(lockLand ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        full = this;
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onEnterFullscreen(mUrl, mTitle, this);
        }
    }

    /** Brings a fullscreen player back to its place; false when none is fullscreen. */
    public static boolean backFromWindowFull(Context context) {
        StandardGSYVideoPlayer player = full;
        if (player == null) {
            return false;
        }
        full = null;
        ((ViewGroup) player.getParent()).removeView(player);
        player.smallParent.addView(player, player.smallIndex, player.smallParams);
        ((Activity) context).setRequestedOrientation(player.smallOrientation);
        if (player.mVideoAllCallBack != null) {
            player.mVideoAllCallBack.onQuitFullscreen(player.mUrl, player.mTitle, player);
        }
        return true;
    }
}
