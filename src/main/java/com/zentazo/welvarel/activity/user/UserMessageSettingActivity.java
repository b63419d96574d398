/*
 * Two switches backed by stored user preferences. Each starts from its saved value and writes back
 * on change through one listener that tells them apart by view id.
 */
package com.zentazo.welvarel.activity.user;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.zentazo.welvarel.R;
import com.zentazo.welvarel.activity.BaseActivity;
import com.zentazo.welvarel.extend.nim.config.preference.UserPreferences;

/**
 * 消息设置：新消息通知开关、忽略群头像变更及音视频消息
 */
public class UserMessageSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_message_setting);
        ((TextView) findViewById(R.id.head_back_title)).setText("消息设置");
        findViewById(R.id.head_back).setOnClickListener(v -> finish());

        CompoundButton v_notification = findViewById(R.id.v_notification);
        v_notification.setChecked(UserPreferences.getNotificationToggle());
        // The listener is attached after setChecked, so restoring the saved state does not write
        // it back or toggle IM notifications.
        v_notification.setOnCheckedChangeListener(this);
        CompoundButton v_msgignore = findViewById(R.id.v_msgignore);
        v_msgignore.setChecked(UserPreferences.getMsgIgnore());
        v_msgignore.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.v_notification:
                UserPreferences.setNotificationToggle(isChecked);
                // Besides saving the choice, this tells the IM SDK to turn notifications on or off
                // right away.
                NIMClient.toggleNotification(isChecked);
                break;
            case R.id.v_msgignore:
                // This switch is only saved here. Whatever reads the preference applies it.
                UserPreferences.setMsgIgnore(isChecked);
                break;
        }
    }
}
