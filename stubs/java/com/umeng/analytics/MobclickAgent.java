// Stand-in for Umeng analytics (MobclickAgent): plain, there is no analytics service to report to.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public enum EScenarioType {
        E_UM_NORMAL
    }

    public static class UMAnalyticsConfig {
        public UMAnalyticsConfig(Context context, String appkey, String channelId, EScenarioType eType, boolean isCrashEnable) {
        }
    }

    public static void startWithConfigure(UMAnalyticsConfig config) {
    }

    public static void onProfileSignIn(String id) {
    }

    public static void onPageStart(String viewName) {
    }

    public static void onPageEnd(String viewName) {
    }
}
