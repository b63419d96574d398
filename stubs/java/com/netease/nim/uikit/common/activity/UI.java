// Stand-in for the IM UI kit's UI: the kit's AppCompat activity base, with a main-thread handler.
package com.netease.nim.uikit.common.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

public abstract class UI extends AppCompatActivity {
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(displayHomeAsUpEnabled());
        }
    }

    /** Whether the action bar, when the theme gives one, shows the up arrow. */
    protected boolean displayHomeAsUpEnabled() {
        return true;
    }

    /** The height of the action bar above the content: 0 under a theme without one. */
    protected int getToolBarHeight() {
        ActionBar bar = getSupportActionBar();
        return bar == null ? 0 : bar.getHeight();
    }

    public final Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
