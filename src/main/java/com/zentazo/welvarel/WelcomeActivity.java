/*
 * Hands its own launch intent to IndexActivity.start and finishes at once, so Back from the home
 * page does not return here.
 */
package com.zentazo.welvarel;

import android.app.Activity;
import android.os.Bundle;

/**
 * 启动页，也是IM通知的入口：带着收到的参数打开首页
 */
public class WelcomeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IndexActivity.start(this, getIntent());
        finish();
    }
}
