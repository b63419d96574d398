/*
 * Finds the current process name by scanning the running app processes for the entry whose pid
 * matches this process. It returns null when the service or the list is unavailable, or when no
 * entry matches.
 */
package com.zentazo.welvarel.extend.nim.common.util.sys;

import android.app.ActivityManager;
import android.content.Context;

public class SystemUtil {

    /**
     * 当前进程名，找不到时为null
     */
    public static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == android.os.Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
