/*
 * Empty implementation of the player callback. Each method ignores its url and extra arguments, so
 * a subclass overrides only the events it handles.
 */
package com.zentazo.welvarel.extend.listener;

import com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack;

/**
 * 播放器回调：空实现，页面按需覆盖
 */
public class OnVideoSampleListener implements StandardVideoAllCallBack {

    @Override
    public void onPrepared(String url, Object... objects) {
    }

    @Override
    public void onAutoComplete(String url, Object... objects) {
    }

    @Override
    public void onEnterFullscreen(String url, Object... objects) {
    }

    @Override
    public void onQuitFullscreen(String url, Object... objects) {
    }
}
