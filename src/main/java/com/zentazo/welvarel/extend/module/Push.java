/*
 * Starts Umeng analytics and push for the app. install stores the context and runs UM_install,
 * which reads the app key from manifest meta-data and the channel from Walle, starts analytics,
 * then registers for push. A registered device token is saved with Common.setVariate and, when a
 * user token exists, is sent to the server through Ihttp.
 */
package com.zentazo.welvarel.extend.module;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.zentazo.welvarel.extend.module.users.Users;
import com.meituan.android.walle.WalleChannelReader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UHandler;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("StaticFieldLeak")
public class Push {

    private static final String TAG = "Push";

    private static Context context;
    private static PushAgent UMpushAgent;

    public static void install(Context mcontext) {
        context = mcontext;

        /* 友盟推送 */
        UM_install();
    }

    private static void UM_install() {
        try {
            ApplicationInfo appInfo = context.getApplicationContext().getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A NameNotFoundException is only printed; push registration below runs either way.
            String appKey = appInfo.metaData.getString("UMENG_APPKEY");
            String channel = WalleChannelReader.getChannel(context.getApplicationContext());
            /* 友盟统计 */
            MobclickAgent.startWithConfigure(
                    new MobclickAgent.UMAnalyticsConfig(context,
                            appKey,
                            channel,
                            MobclickAgent.EScenarioType.E_UM_NORMAL, true));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        UMpushAgent = PushAgent.getInstance(context);
        //注册推送服务
        UMpushAgent.setDebugMode(false);
        UMpushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Log.d(TAG, "onSuccess: " + deviceToken);
                // Stored even when no user token exists.
                Common.setVariate("umengDeviceToken", deviceToken);

                if (Users.existToken()) {
                    Map<String, Object> data = new HashMap<>();
                    data.put("umeng_token", deviceToken);
                    // With a null callback, Ihttp ignores the reply and does not retry a failed
                    // send.
                    Ihttp.get("Push", "users/edit", data, null);
                }
            }

            @Override
            public void onFailure(String s, String s1){

            }
        });
    }

    public static void setUMNotificationClickHandler(UHandler notificationClickHandler) {
        // Throws NullPointerException if install has not run, since UMpushAgent is still null
        // then.
        UMpushAgent.setNotificationClickHandler(notificationClickHandler);
    }

    /**
     * Returns the context given to install, or null before install runs.
     */
    public static Context getContext() {
        return context;
    }

}
