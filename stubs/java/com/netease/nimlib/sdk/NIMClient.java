// Stand-in for the IM SDK's NIMClient: in-memory, in this process.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;

public class NIMClient {

    /**
     * The stand-in keeps no files and posts no status-bar notifications, so of the options none
     * is needed. A login info given here signs in at once.
     */
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        if (info != null) {
            ImServer.login(info);
        }
    }

    /**
     * Each service is a plain object over the in-memory server (ImServer), so a new one serves.
     */
    public static <T> T getService(Class<T> clazz) {
        try {
            return clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(clazz.getName(), e);
        }
    }

    public static StatusCode getStatus() {
        return ImServer.status;
    }

    // No status-bar notifications in this stand-in: the next three have nothing to change.
    public static void toggleNotification(boolean on) {
    }

    public static void updateStrings(NimStrings strings) {
    }

    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
    }
}
