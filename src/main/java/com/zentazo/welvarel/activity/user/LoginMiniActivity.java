/*
 * Runs one screen with three modes (login, registration and password reset), held in ltype and
 * shown by cutType. Confirm sends users/forget in reset mode and users/login otherwise. Either
 * success passes the returned user info through Users.setUserinfo and then nimLogin, which signs
 * into NIM, stores the token, applies notification settings, records the sign-in for analytics and
 * finishes. getCode asks users/sms for a code and starts a 60-second countdown; the getCodeIng
 * flag blocks new requests until it ends. The phone field is cached on every edit and restored at
 * startup, and onDestroy resets the login status to 0 unless a login here set it to 2.
 */
package com.zentazo.welvarel.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jaeger.library.StatusBarUtil;
import com.zentazo.welvarel.R;
import com.zentazo.welvarel.activity.BaseActivity;
import com.zentazo.welvarel.extend.module.Common;
import com.zentazo.welvarel.extend.module.Ihttp;
import com.zentazo.welvarel.extend.module.Json;
import com.zentazo.welvarel.extend.module.users.Users;
import com.zentazo.welvarel.extend.nim.Nim;
import com.zentazo.welvarel.extend.nim.config.preference.UserPreferences;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 用途：精简登录页
 */
public class LoginMiniActivity extends BaseActivity {

    private final static String TAG = "LoginMiniActivity";

    /**
     * cutType switches these boxes' visibility, and regLogin reads the same visibility to decide
     * whether a code and the agreement checkbox are required.
     */
    private LinearLayout codeBox;
    private LinearLayout agreeBox;
    private LinearLayout forgetBox;

    private ImageView v_close;
    private TextView v_getcode;
    private TextView v_forget;
    private TextView v_title;
    private TextView v_protocol;
    private CheckBox v_agree;

    private Button cancelButton;
    private Button confirmButton;

    private EditText userphoneEdit;
    private EditText userpassEdit;
    private EditText usercodeEdit;

    /**
     * Raw "listener" intent extra, possibly null. Only the exact value "listener" makes a
     * successful login set status 2, which onDestroy then keeps.
     */
    private String listener;
    /**
     * Current mode: "login", "reg" or "forget". Only cutType assigns it. The click handlers read
     * it to choose the next mode and the endpoint, and getCode reads it to choose the "must"
     * value.
     */
    private String ltype = "login"; //reg,forget
    /**
     * Set after a successful SMS request and cleared when the countdown finishes. While it is
     * true, getCode returns before sending anything.
     */
    private boolean getCodeIng = false;
    /**
     * Kept in a field so that onDestroy can cancel a running countdown.
     */
    private CountDownTimer codeTimer;

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null);
    }

    @Override
    public boolean isSupportSwipeBack() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_mini);
        // The extra is read once here and checked only after the NIM login succeeds.
        listener = getIntent().getStringExtra("listener");

        // initView must run first, because initLogin attaches listeners to the views that initView
        // looks up.
        initView();
        initLogin();
    }

    /**
     * 初始化View
     */
    private void initView() {
        codeBox = findViewById(R.id.codeBox);
        agreeBox = findViewById(R.id.agreeBox);
        forgetBox = findViewById(R.id.forgetBox);
        v_close = findViewById(R.id.v_close);
        v_getcode = findViewById(R.id.v_getcode);
        v_forget = findViewById(R.id.v_forget);
        v_title = findViewById(R.id.v_title);
        v_protocol = findViewById(R.id.v_protocol);
        v_agree = findViewById(R.id.v_agree);
        cancelButton = findViewById(R.id.cancelButton);
        confirmButton = findViewById(R.id.confirmButton);
        userphoneEdit = findViewById(R.id.userphoneEdit);
        userpassEdit = findViewById(R.id.userpassEdit);
        usercodeEdit = findViewById(R.id.usercodeEdit);
        // The watcher is added before setText, so restoring the cached number also fires
        // afterTextChanged and writes the same value back to the cache.
        userphoneEdit.addTextChangedListener(textWatcher);
        userphoneEdit.setText(Common.getCachesString("User", "loginUserphone"));
    }

    /**
     * 初始化登录
     */
    private void initLogin() {
        v_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        v_forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The forgot-password link toggles: from login or reg it opens forget, and from
                // forget it returns to login.
                if (!ltype.equals("forget")) {
                    cutType("forget");
                } else {
                    cutType("login");
                }
            }
        });
        v_getcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCode();
            }
        });
        v_protocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), LoginProtocolActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From reg or forget this button returns to login; from login it opens reg. Its
                // label set in cutType matches this.
                if (!ltype.equals("login")) {
                    cutType("login");
                } else {
                    cutType("reg");
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login and reg share regLogin. The two modes differ only in which boxes cutType
                // made visible, and so in whether a code and the agreement are checked.
                if (ltype.equals("forget")) {
                    forget();
                } else {
                    regLogin();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from touching views after the screen is gone.
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        // Any status other than 2 becomes 0 when the screen closes, so closing without logging in
        // (or a failed NIM login) leaves 0. Only a successful login opened with
        // listener="listener" keeps 2.
        if (Users.getInstance().getLoginStatus() != 2) {
            Users.getInstance().setLoginStatus(0);
        }
    }

    /**
     * 切换页面
     */
    private void cutType(String type) {
        // ltype is assigned before the switch, so an unknown type changes the mode but leaves
        // every view untouched. Each known case clears the password field, so a typed password
        // never carries over between modes.
        ltype = type;
        switch (ltype) {
            case "login":
                v_title.setText("会员登录");
                confirmButton.setText("登录");
                cancelButton.setText("注册");
                userpassEdit.setText("");
                userpassEdit.setHint(R.string.pleasepassnumber);
                forgetBox.setVisibility(View.VISIBLE);
                codeBox.setVisibility(View.GONE);
                agreeBox.setVisibility(View.GONE);
                break;
            case "reg":
                v_title.setText("注册会员");
                confirmButton.setText("提交注册");
                cancelButton.setText("返回登录");
                userpassEdit.setText("");
                userpassEdit.setHint(R.string.pleasepassnumber);
                forgetBox.setVisibility(View.GONE);
                codeBox.setVisibility(View.VISIBLE);
                agreeBox.setVisibility(View.VISIBLE);
                break;
            case "forget":
                v_title.setText("找回密码");
                confirmButton.setText("重置密码");
                cancelButton.setText("返回登录");
                userpassEdit.setText("");
                userpassEdit.setHint(R.string.pleasesettingpassnumber);
                forgetBox.setVisibility(View.GONE);
                codeBox.setVisibility(View.VISIBLE);
                agreeBox.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 获取登录验证码
     */
    private void getCode() {
        // The empty-phone check runs before the getCodeIng check, so an empty field still warns
        // and focuses the phone input during a countdown.
        String userphone = String.valueOf(userphoneEdit.getText());
        Map<String, Object> data = new HashMap<>();
        if ("".equals(userphone)) {
            Common.toastWarning(this, "请输入手机号码！");
            Common.showSoftInputFromWindow(this, userphoneEdit);
            return;
        }

        data.put("userphone", userphone);
        // "must" is 2 in forget mode and 1 in login or reg mode; for example, pressing get-code on
        // the reset screen sends must=2.
        if (ltype.equals("forget")) {
            data.put("must", 2);
        } else {
            data.put("must", 1);
        }

        // This check comes after the request data is built, so a tap during the countdown quietly
        // does nothing.
        if (getCodeIng) {
            return;
        }
        Common.Loading(this);
        Ihttp.get(getPageIdentify(), "users/sms", data, new Ihttp.simpliCall() {
            @Override
            public void request(int ret, String msg, String data) {
                // The loading indicator is hidden before the branch, so it closes on success and
                // on failure alike.
                Common.LoadingHide();
                if (ret == 1) {
                    getCodeIng = true;
                    // The countdown runs 60000 ms with a tick every 1000 ms. The label shows the
                    // remaining seconds truncated, so 58700 ms left shows 58. onFinish clears the
                    // flag and restores the original label.
                    codeTimer = new CountDownTimer(60 * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            v_getcode.setText("重新获取" + (millisUntilFinished / 1000) + "秒");
                        }

                        @Override
                        public void onFinish() {
                            getCodeIng = false;
                            v_getcode.setText(R.string.getcodenumber);
                        }
                    }.start();
                    // Clearing the code field means an earlier code is not submitted together with
                    // the new one.
                    usercodeEdit.setText("");
                    Common.toast(LoginMiniActivity.this, msg);
                } else {
                    Common.toastError(LoginMiniActivity.this, msg);
                }
            }
        });
    }

    /**
     * 忘记密码
     */
    private void forget() {
        // Phone, code and new password are checked in that order. The first empty field gets a
        // warning and the keyboard, and the request is sent only when all three are filled.
        String userphone = String.valueOf(userphoneEdit.getText());
        String userpass = String.valueOf(userpassEdit.getText());
        String usercode = String.valueOf(usercodeEdit.getText());
        Map<String, Object> data = new HashMap<>();
        if ("".equals(userphone)) {
            Common.toastWarning(this, "请输入手机号码！");
            Common.showSoftInputFromWindow(this, userphoneEdit);
            return;
        }
        data.put("userphone", userphone);
        if ("".equals(usercode)) {
            Common.toastWarning(this, "请输入验证码！");
            Common.showSoftInputFromWindow(this, usercodeEdit);
            return;
        }
        data.put("code", usercode);
        if ("".equals(userpass)) {
            Common.toastWarning(this, "请输入重新设置的登录密码！");
            Common.showSoftInputFromWindow(this, userpassEdit);
            return;
        }
        data.put("userpass", userpass);
        Common.Loading(this);
        Ihttp.post(getPageIdentify(), "users/forget", data, new Ihttp.simpliCall() {
            @Override
            public void request(int ret, String msg, String data) {
                // On success the loading indicator stays up until nimLogin's callbacks hide it;
                // only the failure branch hides it here.
                if (ret == 1) {
                    final JSONObject userinfo = Users.setUserinfo(data);
                    nimLogin(userinfo, msg);
                } else {
                    Common.LoadingHide();
                    Common.toastError(LoginMiniActivity.this, msg);
                }
            }
        });
    }

    /**
     * 注册登录
     */
    private void regLogin() {
        // The phone is always required, and so is the password. The code is required and sent only
        // while codeBox is visible (reg or forget). The agreement checkbox must be ticked only
        // while agreeBox is visible, which cutType allows in reg mode.
        String userphone = String.valueOf(userphoneEdit.getText());
        String userpass = String.valueOf(userpassEdit.getText());
        String usercode = String.valueOf(usercodeEdit.getText());
        Map<String, Object> data = new HashMap<>();
        if ("".equals(userphone)) {
            Common.toastWarning(this, "请输入手机号码！");
            Common.showSoftInputFromWindow(this, userphoneEdit);
            return;
        }
        data.put("userphone", userphone);
        if (codeBox.getVisibility() == View.VISIBLE) {
            if ("".equals(usercode)) {
                Common.toastWarning(this, "请输入验证码！");
                Common.showSoftInputFromWindow(this, usercodeEdit);
                return;
            }
            data.put("code", usercode);
        }
        if ("".equals(userpass)) {
            Common.toastWarning(this, "请输入登录密码！");
            Common.showSoftInputFromWindow(this, userpassEdit);
            return;
        }
        data.put("userpass", userpass);
        if (agreeBox.getVisibility() == View.VISIBLE && !v_agree.isChecked()) {
            Common.toastWarning(this, "请未同意用户协议！");
            return;
        }
        Common.Loading(this);
        Ihttp.post(getPageIdentify(), "users/login", data, new Ihttp.simpliCall() {
            @Override
            public void request(int ret, String msg, String data) {
                if (ret == 1) {
                    final JSONObject userinfo = Users.setUserinfo(data);
                    // If the returned callback_url starts with "http", a GET is fired at it with
                    // no callback, so its result is ignored. The NIM login then goes ahead without
                    // waiting for it.
                    if (Json.getString(userinfo, "callback_url").startsWith("http")) {
                        Ihttp.get(Json.getString(userinfo, "callback_url"), null, null);
                    }
                    nimLogin(userinfo, msg);
                } else {
                    Common.LoadingHide();
                    Common.toastError(LoginMiniActivity.this, msg);
                }
            }
        });
    }

    /**
     * 登录成功之后需要初始化的一些内容
     */
    private void nimLogin(final JSONObject userinfo, final String msg) {
        // NIM is signed in with the neteaseAccid and neteaseToken from the server reply. The token
        // store, account set, notification setup and analytics sign-in run only in onSuccess. On
        // failure or exception only the loading indicator and a warning run; the screen stays open
        // and the earlier Users.setUserinfo call is not undone here.
        Nim.Login(userinfo.getString("neteaseAccid"), userinfo.getString("neteaseToken"), new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                Common.LoadingHide();
                Common.toast(LoginMiniActivity.this, msg);

                Users.setToken(userinfo.getString("token"));
                Nim.setAccount(userinfo.getString("neteaseAccid"));
                initNotificationConfig();
                MobclickAgent.onProfileSignIn(userinfo.getString("id"));
                if ("listener".equals(listener)) {
                    // The status is set before finish(), so onDestroy sees 2 and leaves it.
                    Users.getInstance().setLoginStatus(2);
                }
                finish();
            }

            @Override
            public void onFailed(int errorCode) {
                Common.LoadingHide();
                Common.toastWarning(LoginMiniActivity.this, "请求失败，请稍后再试！");
            }

            @Override
            public void onException(Throwable throwable) {
                Common.LoadingHide();
                Common.toastWarning(LoginMiniActivity.this, "网络繁忙，请稍后再试！");
            }
        });
    }


    /**
     * 通知栏配置
     */
    private void initNotificationConfig() {
        // 初始化消息提醒配置
        NIMClient.toggleNotification(UserPreferences.getNotificationToggle());
        // A stored notification config is reused if there is one. Otherwise Nim's default config
        // is saved to the preferences, so later logins find it, and either config is then applied
        // to NIMClient.
        StatusBarNotificationConfig statusBarNotificationConfig = UserPreferences.getStatusConfig();
        if (statusBarNotificationConfig == null) {
            statusBarNotificationConfig = Nim.getNotificationConfig();
            UserPreferences.setStatusConfig(statusBarNotificationConfig);
        }
        NIMClient.updateStatusBarNotificationConfig(statusBarNotificationConfig);
    }

    /**
     * Every edit writes the whole phone text to the "User" cache under "loginUserphone". The last
     * number typed is restored on the next open even if no login succeeded.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // An empty field writes an empty string, which replaces any number cached before.
            Common.setCachesString("User", "loginUserphone", editable.toString());
        }
    };
}
