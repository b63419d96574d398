/*
 * Popup menu of five text entries that reports taps to a caller-supplied listener. All five views
 * share one click handler, which passes the tapped view's tag string to the listener and then
 * dismisses the popup. setVisibility and setText reach the entries by key: "method", "explain",
 * "service", "order" and "setting" map in that order to v_1 through v_5.
 */
package com.zentazo.welvarel.activity.lottery;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zentazo.welvarel.R;
import com.zyyoona7.lib.BaseCustomPopup;

public class LotteryMenuPopup extends BaseCustomPopup {

    private OnClickListener mClickListener;
    /**
     * One handler serves all five entries, so they are told apart only by their tags. Each entry
     * view needs a non-null tag, because toString is called on it directly.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mClickListener != null) {
                mClickListener.OnClick(v.getTag().toString());
            }
            // The popup closes after a tap even when no listener was given.
            dismiss();
        }
    };

    LotteryMenuPopup(Context context, OnClickListener clickListener) {
        super(context);
        mClickListener = clickListener;
    }

    @Override
    protected void initAttributes() {
        setContentView(R.layout.lottery_popup_menu);
        setAnimationStyle(R.style.lottery_popup_anim);
        setFocusAndOutsideEnable(true);
    }

    @Override
    protected void initViews(View view) {
        getView(R.id.v_1).setOnClickListener(mOnClickListener);
        getView(R.id.v_2).setOnClickListener(mOnClickListener);
        getView(R.id.v_3).setOnClickListener(mOnClickListener);
        getView(R.id.v_4).setOnClickListener(mOnClickListener);
        getView(R.id.v_5).setOnClickListener(mOnClickListener);
    }

    /**
     * visible takes a View visibility constant such as View.GONE. A key outside the five known
     * names leaves tmp null, so the call changes nothing.
     */
    public void setVisibility(String key, int visible) {
        TextView tmp = null;
        switch (key) {
            case "method":
                tmp = getView(R.id.v_1);
                break;
            case "explain":
                tmp = getView(R.id.v_2);
                break;
            case "service":
                tmp = getView(R.id.v_3);
                break;
            case "order":
                tmp = getView(R.id.v_4);
                break;
            case "setting":
                tmp = getView(R.id.v_5);
                break;
        }
        if (tmp != null)  {
            tmp.setVisibility(visible);
        }
    }

    /**
     * Uses the same key-to-view mapping as setVisibility. An unknown key is silently ignored.
     */
    public void setText(String key, String text) {
        TextView tmp = null;
        switch (key) {
            case "method":
                tmp = getView(R.id.v_1);
                break;
            case "explain":
                tmp = getView(R.id.v_2);
                break;
            case "service":
                tmp = getView(R.id.v_3);
                break;
            case "order":
                tmp = getView(R.id.v_4);
                break;
            case "setting":
                tmp = getView(R.id.v_5);
                break;
        }
        if (tmp != null)  {
            tmp.setText(text);
        }
    }

    /**
     * Callback that receives the tag string of the tapped entry.
     */
    public static abstract class OnClickListener {
        public abstract void OnClick(String tag);
    }
}
