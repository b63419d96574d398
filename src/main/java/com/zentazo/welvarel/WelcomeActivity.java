package com.zentazo.welvarel;

import android.app.Activity;
import android.os.Bundle;

/**
 * 启动页，也是IM通知的入口
 */
public class WelcomeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
