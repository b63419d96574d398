/*
 * Stores message-notification settings in the private SharedPreferences file named
 * UserPreferences, obtained from Nim's context on every call. Writes use apply, so they reach disk
 * asynchronously. The status bar configuration is stored as a fastjson string and parsed back into
 * StatusBarNotificationConfig.
 */
package com.zentazo.welvarel.extend.nim.config.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.PropertyFilter;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.zentazo.welvarel.extend.nim.Nim;

/**
 * 消息提醒设置（通知开关、状态栏通知配置、消息过滤）
 */
public class UserPreferences {
    private final static String KEY_NOTIFICATION_TOGGLE = "notification_toggle";
    private final static String KEY_STATUS_BAR_NOTIFICATION_CONFIG = "status_bar_notification_config";
    private final static String KEY_MSG_IGNORE = "msg_ignore";

    public static void setNotificationToggle(boolean on) {
        getSharedPreferences().edit().putBoolean(KEY_NOTIFICATION_TOGGLE, on).apply();
    }

    public static boolean getNotificationToggle() {
        // Notifications stay on until they are explicitly turned off.
        return getSharedPreferences().getBoolean(KEY_NOTIFICATION_TOGGLE, true);
    }

    public static void setMsgIgnore(boolean enable) {
        getSharedPreferences().edit().putBoolean(KEY_MSG_IGNORE, enable).apply();
    }

    public static boolean getMsgIgnore() {
        // Message filtering stays off until it is explicitly turned on.
        return getSharedPreferences().getBoolean(KEY_MSG_IGNORE, false);
    }

    public static StatusBarNotificationConfig getStatusConfig() {
        String json = getSharedPreferences().getString(KEY_STATUS_BAR_NOTIFICATION_CONFIG, null);
        // Returns null when no configuration has ever been saved, so callers must handle a missing
        // config.
        return json == null ? null : JSON.parseObject(json, StatusBarNotificationConfig.class);
    }

    public static void setStatusConfig(StatusBarNotificationConfig config) {
        // 入口页面每次由应用重新设置，不保存
        String json = JSON.toJSONString(config, (PropertyFilter) (object, name, value) -> !"notificationEntrance".equals(name));
        getSharedPreferences().edit().putString(KEY_STATUS_BAR_NOTIFICATION_CONFIG, json).apply();
    }

    private static SharedPreferences getSharedPreferences() {
        return Nim.getContext().getSharedPreferences("UserPreferences", Context.MODE_PRIVATE);
    }
}
