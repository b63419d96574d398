/*
 * Full-screen countdown screen that restarts the app through ManageApp, either when the countdown
 * shown on btn_update runs out or at once when the button is tapped. onCreate calls initView
 * before building the CountDownTimer because each tick writes to btn_update. onDestroy cancels the
 * timer so no tick runs after the screen is gone.
 */
package com.zentazo.welvarel.extend.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.Button;

import com.jaeger.library.StatusBarUtil;
import com.zentazo.welvarel.R;
import com.zentazo.welvarel.activity.BaseActivity;
import com.zentazo.welvarel.extend.module.ManageApp;

/**
 * @name： RestartAppActivity
 * @describe： 重启应用
 */

public class RestartAppActivity extends BaseActivity {

    private static final String TAG = "RestartAppActivity";

    private Button btn_update;
    private CountDownTimer myDownTimer;

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null);
    }

    @Override
    public boolean isSupportSwipeBack() {
        return false;
    }

    public static void start(Context context) {
        if (context != null) {
            Intent intent = new Intent();
            intent.setClass(context, RestartAppActivity.class);
            // With these flags an instance already on top is reused, and any activities above an
            // existing instance are cleared instead of a new one being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restart_app);

        initView();

        myDownTimer = new CountDownTimer(11000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // This is whole seconds left minus one; e.g. 5400 ms left gives 5 - 1 = 4. The
                // restart starts on the first tick whose value reaches 0 or below.
                int second = (int) ((millisUntilFinished / 1000) - 1);
                if (second > 0) {
                    btn_update.setText("立即重启("+ second + "s)");
                } else {
                    btn_update.setText("正在重启，请稍后...");
                    ManageApp.getInstance().restartApp(RestartAppActivity.this);
                }
            }

            @Override
            public void onFinish() {
            }
        };
        myDownTimer.start();
    }

    /**
     * 初始化View
     */
    private void initView() {
        btn_update = findViewById(R.id.btn_update);
        btn_update.setOnClickListener(v -> {
            if (myDownTimer != null) {
                // The timer is cancelled first so a later tick cannot start a second restart after
                // the tap.
                myDownTimer.cancel();
            }
            btn_update.setText("正在重启，请稍后...");
            ManageApp.getInstance().restartApp(RestartAppActivity.this);
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (myDownTimer != null) {
            myDownTimer.cancel();
        }
    }
}
