/*
 * Keeps one shared login state and the cached user session, and opens the login screens. Login and
 * LoginMini move the state to 1, clear the stored token and start the full or mini login activity.
 * Their callback variants install a one-shot listener, which setLoginStatus fires when the state
 * later becomes 2 or 0. The token and user info are kept in Common's cache under the "User" group,
 * and the typed getters turn missing values into empty or zero defaults.
 */
package com.zentazo.welvarel.extend.module.users;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.zentazo.welvarel.activity.user.LoginActivity;
import com.zentazo.welvarel.activity.user.LoginMiniActivity;
import com.zentazo.welvarel.extend.module.Common;

import java.util.regex.Matcher;

public class Users {

    /**
     * 登录状态相关
     */
    private static Users loginInstance = null;
    private int loginStatus = 0;           //0:未登录，1:登录中，2:已登录

    private Users() {
        //无法实例化
    }

    /**
     * 登陆的状态多变
     */
    public static Users getInstance() {
        if (loginInstance == null) {
            loginInstance = new Users();
        }
        return loginInstance;
    }

    public interface LoginBroadListener {
        void response(int loginStatus);
    }

    /**
     * Only one listener is held. Setting a new one replaces the previous one, and a listener stays
     * installed after it fires, so later status changes still reach it.
     */
    private LoginBroadListener loginBroadListener;

    public void setLoginBroadListener(LoginBroadListener loginBroadListener) {
        this.loginBroadListener = loginBroadListener;
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    /**
     * Every call notifies the listener, including the change to 1 made by a later Login or
     * LoginMini call.
     */
    public void setLoginStatus(int loginStatus) {
        this.loginStatus = loginStatus;
        if (loginBroadListener != null) {
            loginBroadListener.response(loginStatus);
        }
    }

    public interface LoginCallback {
        void success();

        void cancel();
    }

    public static void LoginMini(Activity activity) {
        // The guard skips the whole call while a login is already in progress (status 1), so
        // repeated taps do not open a second login screen.
        if (Users.getInstance().getLoginStatus() != 1) {
            Users.getInstance().setLoginStatus(1);
            // Clearing the token makes existToken report false until a new token is stored.
            Users.setToken("");

            Intent intent = new Intent();
            // "unlistener" marks that no callback was installed; the callback variants pass
            // "listener" instead.
            intent.putExtra("listener", "unlistener");
            intent.setClass(activity, LoginMiniActivity.class);
            activity.startActivity(intent);
        }
    }

    public static void LoginMini(Activity activity, final LoginCallback loginCallback) {
        if (Users.getInstance().getLoginStatus() != 1) {
            Users.getInstance().setLoginStatus(1);

            // The one-element array lets the anonymous listener clear its own reference after
            // firing, which makes the callback one-shot. Status 2 calls success, 0 calls cancel,
            // and any other value just drops the callback without calling either.
            final LoginCallback[] tempCall = {loginCallback};
            // When loginCallback is null, the earlier listener is left in place. The status was
            // already set to 1 above, so the new listener never sees that 1.
            if (tempCall[0] != null) {
                Users.getInstance().setLoginBroadListener(new LoginBroadListener() {
                    @Override
                    public void response(int loginStatus) {
                        if (tempCall[0] != null) {
                            if (loginStatus == 2) {
                                tempCall[0].success();
                            } else if (loginStatus == 0) {
                                tempCall[0].cancel();
                            }
                            tempCall[0] = null;
                        }
                    }
                });
            }

            Users.setToken("");

            Intent intent = new Intent();
            intent.putExtra("listener", "listener");
            intent.setClass(activity, LoginMiniActivity.class);
            activity.startActivity(intent);
        }
    }

    public static void Login(Activity activity) {
        // Same flow as the plain LoginMini, but it opens the full LoginActivity.
        if (Users.getInstance().getLoginStatus() != 1) {
            Users.getInstance().setLoginStatus(1);
            Users.setToken("");

            Intent intent = new Intent();
            intent.putExtra("listener", "unlistener");
            intent.setClass(activity, LoginActivity.class);
            activity.startActivity(intent);
        }
    }

    public static void Login(Activity activity, final LoginCallback loginCallback) {
        // Same one-shot callback flow as LoginMini with a callback, but it opens LoginActivity.
        if (Users.getInstance().getLoginStatus() != 1) {
            Users.getInstance().setLoginStatus(1);

            final LoginCallback[] tempCall = {loginCallback};
            if (tempCall[0] != null) {
                Users.getInstance().setLoginBroadListener(new LoginBroadListener() {
                    @Override
                    public void response(int loginStatus) {
                        if (tempCall[0] != null) {
                            if (loginStatus == 2) {
                                tempCall[0].success();
                            } else if (loginStatus == 0) {
                                tempCall[0].cancel();
                            }
                            tempCall[0] = null;
                        }
                    }
                });
            }

            Users.setToken("");

            Intent intent = new Intent();
            intent.putExtra("listener", "listener");
            intent.setClass(activity, LoginActivity.class);
            activity.startActivity(intent);
        }
    }

    public static void setToken(String Token) {
        Common.setCachesString("User", "Token", Token);
    }

    public static String getToken() {
        return Common.getCachesString("User", "Token");
    }

    public static boolean existToken() {
        // True whenever the cached token is non-empty; Login and LoginMini reset it to "" before
        // opening a login screen.
        return ! getToken().equals("");
    }

    public static JSONObject setUserinfo(String userinfo) {
        return Common.setCaches("User", "userinfo", userinfo);
    }

    /**
     * A read-modify-write of the whole JSON object: it loads the current object, sets one string
     * value, then serializes the result and stores it back.
     */
    public static void setUserinfo(String key, String val) {
        JSONObject info = getUserinfo();
        info.put(key, val);
        setUserinfo(String.valueOf(info));
    }

    public static JSONObject getUserinfo() {
        return Common.getCaches("User", "userinfo");
    }

    /**
     * Returns "" instead of throwing when the lookup throws, for instance if json is null. A key
     * that is merely absent yields null, not "".
     */
    public static Object getUserinfo(String key) {
        JSONObject json = Common.getCaches("User", "userinfo");
        Object o = "";
        try {
            o = json.get(key);
        } catch (Exception ignored) { }
        return o;
    }

    public static String getUserinfoStr(String key) {
        String str = String.valueOf(getUserinfo(key));
        // String.valueOf turns a null value into the text "null", so that case maps to "". For
        // example, an absent "nickname" key gives "".
        if (str == null || str.equals("null")) {
            str = "";
        }
        return str;
    }

    public static int getUserinfoInt(String key) {
        String str = String.valueOf(getUserinfo(key));
        // An absent key becomes "0". A failed lookup gives "", which reaches Common.parseInt
        // unchanged.
        if (str == null || str.equals("null")) {
            str = "0";
        }
        return Common.parseInt(str);
    }

    public static Double getUserinfoDouble(String key) {
        String str = String.valueOf(getUserinfo(key));
        // An absent key becomes "0.00"; as with the int getter, a failed lookup passes "" through
        // to Common.parseDouble.
        if (str == null || str.equals("null")) {
            str = "0.00";
        }
        return Common.parseDouble(str);
    }

    public static String replaceInfo(String str) {
        if (str == null) {
            return "";
        }
        // quoteReplacement stops a $ or \ in the token or username from being read as a group
        // reference. For example, "/u?t={TOKEN}" with token "a$1" yields "/u?t=a$1". Every
        // occurrence is replaced, and placeholders must match case exactly.
        return str
                .replaceAll("\\{TOKEN\\}", Matcher.quoteReplacement(getUserinfoStr("token")))
                .replaceAll("\\{USERID\\}", getUserinfoStr("id"))
                .replaceAll("\\{USERNAME\\}", Matcher.quoteReplacement(getUserinfoStr("username")));
    }

}
