/*
 * Connects a UsersListener to Nim's connection-status events. registerListener builds a
 * Nim.StatusFullCallback that forwards logout, login and status calls to the current listener. On
 * logout it can also reopen the full or mini login screen through Users, using the held context as
 * the Activity.
 */
package com.zentazo.welvarel.extend.module.users;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.zentazo.welvarel.extend.nim.Nim;
import com.netease.nimlib.sdk.StatusCode;

public class UsersInstance {
    private static final String TAG = "UsersInstance";

    private UsersListener usersListener;
    private Context context;
    /**
     * The latest callback built by registerListener, kept so that removal can pass the same
     * instance to Nim.
     */
    private Nim.StatusFullCallback statusCallback;

    public UsersInstance(Context context) {
        this.context = context;
    }

    public void registerListener(UsersListener usersListener, boolean isRegisterListener, boolean isAutoLogin, boolean isMini) {
        // The listener is replaced on every call, including removal.
        this.usersListener = usersListener;

        // 注册状态监听 (removal hands Nim the callback that was registered)
        Log.d(TAG, "registerListener: " + isMini);
        // Removal returns early only when a callback exists. Otherwise it falls through, builds a
        // fresh callback and passes it with false.
        if (!isRegisterListener && statusCallback != null) {
            Nim.Status(statusCallback, false);
            return;
        }
        // isAutoLogin and isMini are captured for each registration, so a later call with
        // different flags affects only the callback it creates.
        statusCallback = new Nim.StatusFullCallback() {
            @Override
            public void logout(boolean isKout) {
                usersLogout(isKout, isAutoLogin, isMini);
            }

            @Override
            public void login() {
                usersLogin();
            }

            @Override
            public void status(StatusCode code, String codeMsg) {
                userStatus(code, codeMsg);
            }
        };
        Nim.Status(statusCallback, isRegisterListener);
    }

    public void registerListener(UsersListener usersListener) {
        registerListener(usersListener, true, true, false);
    }

    public void registerListener(UsersListener usersListener, boolean isRegisterListener) {
        registerListener(usersListener, isRegisterListener, true, false);
    }

    public void registerListenerMini(UsersListener usersListener) {
        registerListener(usersListener, true, true, true);
    }

    public void registerListenerNoAutoLogin(UsersListener usersListener) {
        registerListener(usersListener, true, false, false);
    }

    public void removeListener(UsersListener usersListener) {
        registerListener(usersListener, false, false, false);
    }

    public Context getContext() {
        return context;
    }

    public UsersListener getListener() {
        return usersListener;
    }

    /**
     * 用户退出
     */
    private void usersLogout(boolean isKout, boolean isAutoLogin, boolean isMini) {
        if (usersListener != null) {
            usersListener.usersLogout(isKout);
        }
        // The context is cast to Activity, so auto-login needs an instance built with an Activity.
        // The listener is told first, and then the login screen opens; Users skips that step if a
        // login is already in progress.
        if (isAutoLogin && context != null) {
            if (isMini) {
                Users.LoginMini((Activity) context);
            } else {
                Users.Login((Activity) context);
            }
        }
    }

    /**
     * 用户登录
     */
    private void usersLogin() {
        if (usersListener != null) {
            usersListener.usersLogin();
        }
    }

    /**
     * 用户网络状态
     */
    private void userStatus(StatusCode code, String codeMsg) {
        if (usersListener != null) {
            usersListener.userStatus(code, codeMsg);
        }
    }
}
