// Stand-in for Tencent Bugly: plain, there is no crash/upgrade service to report to.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {

    public static void setAppChannel(Context context, String channel) {
    }

    public static void init(Context context, String appId, boolean isDebug) {
    }
}
