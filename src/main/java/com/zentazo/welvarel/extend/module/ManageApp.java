/*
 * Restarts the app through one shared instance. restartApp starts the package's launch intent in a
 * fresh, cleared task, then finishes the given activity and kills the current process.
 */
package com.zentazo.welvarel.extend.module;

import android.app.Activity;
import android.content.Intent;

/**
 * 应用管理：通过启动入口重启应用
 */
public class ManageApp {

    private static final ManageApp instance = new ManageApp();

    public static ManageApp getInstance() {
        return instance;
    }

    /**
     * 重启应用：以新任务打开启动页，再结束当前进程
     */
    public void restartApp(Activity activity) {
        // If no launch intent resolves, nothing is started, but the activity is still finished and
        // the process is still killed.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
        activity.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
