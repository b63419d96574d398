/*
 * Runs app startup as the Tinker application delegate. onBaseContextAttached installs multidex and
 * Bugly's Tinker support before onCreate runs. onCreate then runs Nim init and Push.install in
 * every process, and the rest of the setup only in the process whose name equals the package name.
 * That setup configures Bugly hot-fix, swipe-back and Ihttp, then sends a first-run report, a
 * user-info refresh and two config requests whose results go to the Common cache. Patch download
 * and the post-patch restart both depend on a context passed in through the static
 * BuglyBetaInit(Context).
 */
package com.zentazo.welvarel;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;
import android.util.Log;

import cn.bingoogolapple.swipebacklayout.BGASwipeBackHelper;

import com.alibaba.fastjson.JSONObject;
import com.zentazo.welvarel.extend.module.Common;
import com.zentazo.welvarel.extend.module.Ihttp;
import com.zentazo.welvarel.extend.module.Push;
import com.zentazo.welvarel.extend.module.users.Users;
import com.zentazo.welvarel.extend.nim.Nim;
import com.zentazo.welvarel.extend.share.ShareAPI;
import com.zentazo.welvarel.extend.view.RestartAppActivity;
import com.meituan.android.walle.WalleChannelReader;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.interfaces.BetaPatchListener;
import com.tencent.bugly.beta.upgrade.UpgradeStateListener;
import com.tencent.tinker.loader.app.DefaultApplicationLike;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("StaticFieldLeak")
public class MyApplicationLike extends DefaultApplicationLike {
    public static final String TAG = "MyApplicationLike";
    /**
     * Cached process name; it stays null after a failed lookup, so the next call tries again.
     */
    private static String processName;
    private static String appPackageName;
    /**
     * Cleared once the first patch download starts, so later patch notices in this process are
     * ignored.
     */
    private boolean downloadPatchOne = true;
    /**
     * Set only by BuglyBetaInit(Context). Until then, received patches are not downloaded. It is
     * also the context passed to RestartAppActivity.start.
     */
    private static Context betaPatchContext;

    public MyApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        new Nim(getApplication()).init();
        Push.install(getApplication());
        // Setup below runs only in the process whose name equals the package name. Both helpers
        // return an empty string when their lookup fails.
        if (getProcessName(getApplication()).equals(getAppPackageName())) {
            BuglyBetaInit();
            BGASwipeBackHelper.init(getApplication(), null);
            Ihttp.instance(getApplication());
            firstRunApp();
            initToken();
            systemConfig();
            otherConfig();
            ShareAPI.init(getApplication());
            KSYSDKAuth();
        }
    }

    @Override
    @TargetApi(14)
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // Installed first so classes in secondary dex files can load before the Tinker setup.
        MultiDex.install(base);
        Beta.installTinker(this);
    }

    @TargetApi(14)
    public void registerActivityLifecycleCallback(Application.ActivityLifecycleCallbacks callbacks) {
        getApplication().registerActivityLifecycleCallbacks(callbacks);
    }

    private void BuglyBetaInit() {
        //配置示例
        Beta.enableHotfix = true;
        // Patches are applied automatically but never downloaded automatically; onPatchReceived
        // starts the download. The user is not prompted to restart.
        Beta.canAutoDownloadPatch = false;
        Beta.canNotifyUserRestart = false;
        Beta.canAutoPatch = true;
        Beta.upgradeStateListener = new UpgradeStateListener() {
            @Override
            public void onUpgradeSuccess(boolean b) {
            }

            @Override
            public void onUpgradeFailed(boolean b) {
            }

            @Override
            public void onUpgrading(boolean b) {
            }

            @Override
            public void onDownloadCompleted(boolean b) {
            }

            @Override
            public void onUpgradeNoVersion(boolean b) {
            }
        };
        Beta.betaPatchListener = new BetaPatchListener() {
            @Override
            public void onPatchReceived(String patchFileUrl) {
                // Only the first patch notice in this process is downloaded, and only after a
                // context is set. A notice that arrives earlier leaves the flag set, so a later
                // notice can still trigger the download.
                if (downloadPatchOne && betaPatchContext != null) {
                    downloadPatchOne = false;
                    Beta.downloadPatch();
                }
            }

            @Override
            public void onDownloadReceived(long savedLength, long totalLength) {
            }

            @Override
            public void onDownloadSuccess(String msg) {
            }

            @Override
            public void onDownloadFailure(String msg) {
            }

            @Override
            public void onApplySuccess(String msg) {
                // After a patch applies, reports the local version name to bugly/beta.
                // RestartAppActivity.start is called only when the server answers ret 1.
                Map<String, Object> data = new HashMap<>();
                data.put("beta", Common.getLocalVersionName(getApplication()));
                Ihttp.get(TAG, "bugly/beta", data, (ret, msg1, data1) -> {
                    if (ret == 1) RestartAppActivity.start(betaPatchContext);
                });
            }

            @Override
            public void onApplyFailure(String msg) {
            }

            @Override
            public void onPatchRollback() {
            }
        };
        // The Walle channel is set before Bugly.init.
        Bugly.setAppChannel(getApplication(), WalleChannelReader.getChannel(getApplication()));
        Bugly.init(getApplication(), Config.buglyAppid, false);
    }

    /**
     * Stores the context used for patch handling and triggers Beta.checkUpgrade. Patches are not
     * downloaded until this has been called.
     */
    public static void BuglyBetaInit(Context context) {
        betaPatchContext = context;
        Beta.checkUpgrade();
    }

    private void initToken() {
        // Fetches user info only when a token is stored. A response with ret other than 1 is
        // ignored.
        if (Users.existToken()) {
            Ihttp.get(TAG, "users/info", null, (ret, msg, data) -> {
                if (ret == 1) {
                    Users.setUserinfo(data);
                }
            });
        }
    }

    private void systemConfig() {
        Map<String, Object> data = new HashMap<>();
        data.put("act", "system");
        // Uses the same endpoint as otherConfig but with act system. A successful response is
        // cached under config:system.
        Ihttp.get(TAG, "other/config", data, (ret, msg, config) -> {
            if (ret == 1) {
                Common.setCaches("other","config:system", config);
            }
        });
    }

    private void otherConfig() {
        Map<String, Object> data = new HashMap<>();
        data.put("act", "other");
        Ihttp.get(TAG, "other/config", data, (ret, msg, config) -> {
            if (ret == 1) {
                Common.setCaches("other","config:other", config);
            }
        });
    }

    /**
     * Reports each app version once, using runRelease, a JSON map of version name to true.
     * isupdate is 0 when no map was cached at all and 1 otherwise. For example, cache {"2.7":true}
     * with release 2.8 sends isupdate 1 and stores {"2.7":true,"2.8":true}.
     */
    private void firstRunApp() {
        Log.d(TAG, "firstRunApp: " + getProcessName(getApplication()));
        String release = Common.getLocalVersionName(getApplication());
        JSONObject runRelease = Common.getCaches("system", "runRelease");
        int isupdate = 1;
        if (runRelease == null) {
            isupdate = 0;
            runRelease = new JSONObject();
        }
        // getBooleanValue gives false for a missing key, so an unseen version enters here. The map
        // is saved before the request is sent, and the request's result is ignored.
        if (!runRelease.getBooleanValue(release)) {
            runRelease.put(release, true);
            Common.setCaches("system", "runRelease", String.valueOf(runRelease));
            Map<String, Object> data = new HashMap<>();
            data.put("isupdate", isupdate);
            data.put("release", release);
            data.put("type", "android");
            Ihttp.get(TAG, "other/appinstall", data, null);
        }
    }

    private void KSYSDKAuth() {
    }

    /**
     * Caches the package name. Any exception yields an empty string, which is not cached.
     */
    private String getAppPackageName() {
        try {
            if (appPackageName != null) {
                return appPackageName;
            }
            appPackageName = getApplication().getPackageName();
            return appPackageName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Looks for the running-process entry whose pid matches this process. A missing service, list
     * or match returns an empty string without caching it.
     */
    private String getProcessName(Context context) {
        if (processName != null) {
            return processName;
        }
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        if (am == null) {
            return "";
        }
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return "";
        }
        for (ActivityManager.RunningAppProcessInfo proInfo : runningApps) {
            if (proInfo.pid == android.os.Process.myPid()) {
                if (proInfo.processName != null) {
                    processName = proInfo.processName;
                    return processName;
                }
            }
        }
        return "";
    }
}
