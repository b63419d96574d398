/*
 * Runs one screen for phone-number login, registration and password reset, switching among the
 * three modes stored in ltype. Clicks either change the mode through cutType or send a request
 * through getCode, forget or regLogin, each of which checks the input fields before calling the
 * server with Ihttp. After a successful forget or login reply, the returned user data goes to
 * nimLogin, which signs into the NIM client, saves the token, applies notification settings and
 * closes the screen. The typed phone number is cached on every edit and restored on create, and
 * onDestroy resets Users' login status to 0 unless a login marked it 2.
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

public class LoginActivity extends BaseActivity {

    private static final String TAG = "LoginActivity";

    /**
     * Holds the "listener" intent extra. Only when it equals "listener" does a successful login
     * set Users' login status to 2, which onDestroy then keeps.
     */
    private String listener;

    /**
     * The current mode: "login", "reg" or "forget". Only cutType changes it, and the confirm and
     * cancel handlers read it to pick their action.
     */
    private String ltype = "login";

    private LinearLayout codeBox, agreeBox, forgetBox;
    private ImageView v_close;
    private TextView v_getcode, v_forget, v_title, v_protocol;
    private CheckBox v_agree;
    private Button cancelButton, confirmButton;
    private EditText userphoneEdit, userpassEdit, usercodeEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // This is null when the extra is absent; nimLogin compares with
        // "listener".equals(listener), so null is handled there.
        listener = getIntent().getStringExtra("listener");

        initView();
        initLogin();
    }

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

        // The watcher is attached before the cached number is restored, so the setText on the next
        // line also fires afterTextChanged and saves the same value again.
        userphoneEdit.addTextChangedListener(textWatcher);
        userphoneEdit.setText(Common.getCachesString("User", "loginUserphone"));
    }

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
                // The forget link toggles between reset mode and login mode.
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

        //取消
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same button means "register" in login mode and "back to login" in the other
                // two modes.
                if (!ltype.equals("login")) {
                    cutType("login");
                } else {
                    cutType("reg");
                }
            }
        });

        //提交
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login and registration both go through regLogin, which tells them apart by which
                // boxes cutType has made visible.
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
        // Cancelling stops onTick and onFinish from updating v_getcode after the screen is gone.
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        //状态2：登录成功；否则重置为0
        if (Users.getInstance().getLoginStatus() != 2) {
            Users.getInstance().setLoginStatus(0);
        }
    }

    //切换登录、注册、找回密码模式
    private void cutType(String type) {
        // ltype is set before the switch, so an unknown type changes the mode but leaves every
        // view as it was. Each known case clears the password field.
        ltype = type;
        switch (ltype) {
            case "login":
                v_title.setText("会员登录");
                confirmButton.setText("登录");
                cancelButton.setText("注册");
                userpassEdit.setText("");
                userpassEdit.setHint(R.string.pleasepassnumber);
                // regLogin relies on these visibilities. codeBox is visible in "reg" and "forget"
                // and makes the SMS code required; agreeBox is visible only in "reg" and enables
                // the agreement check.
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

    //发送短信
    private boolean getCodeIng = false;
    private CountDownTimer codeTimer;

    private void getCode() {
        String userphone = String.valueOf(userphoneEdit.getText());
        Map<String, Object> data = new HashMap<>();
        // Only an exactly empty field is rejected; a number made of spaces is still sent.
        if (userphone.equals("")) {
            Common.toastWarning(LoginActivity.this, "请输入手机号码！");
            Common.showSoftInputFromWindow(LoginActivity.this, userphoneEdit);
        } else {
            data.put("userphone", userphone);
            // "must" is 2 in reset mode and 1 in both login and registration modes.
            if (ltype.equals("forget")) {
                data.put("must", 2);
            } else {
                data.put("must", 1);
            }
            // While a countdown is running, the click is silently ignored after the map has been
            // filled.
            if (!getCodeIng) {
                Common.Loading(LoginActivity.this);
                // The loading indicator is hidden first thing in the callback, so it closes
                // whether the send succeeds or fails.
                Ihttp.get(getPageIdentify(), "users/sms", data, new Ihttp.simpliCall() {
                    @Override
                    public void request(int ret, String msg, String data) {
                        Common.LoadingHide();
                        if (ret == 1) {
                            getCodeIng = true;
                            // The timer runs for 60 seconds and ticks every second. The label
                            // shows whole seconds left, so for example millisUntilFinished 42300
                            // gives 42300/1000 = 42.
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
                            // Clears any old code so the user types the newly sent one.
                            usercodeEdit.setText("");
                            Common.toast(LoginActivity.this, msg);
                        } else {
                            Common.toastError(LoginActivity.this, msg);
                        }
                    }
                });
            }
        }
    }

    //找回密码
    private void forget() {
        String userphone = String.valueOf(userphoneEdit.getText());
        String userpass = String.valueOf(userpassEdit.getText());
        String usercode = String.valueOf(usercodeEdit.getText());
        Map<String, Object> data = new HashMap<>();
        // The checks run in order: phone, then code, then new password. The first empty field gets
        // a warning and the keyboard, and no request is sent.
        if (userphone.equals("")) {
            Common.toastWarning(LoginActivity.this, "请输入手机号码！");
            Common.showSoftInputFromWindow(LoginActivity.this, userphoneEdit);
        } else {
            data.put("userphone", userphone);
            if (usercode.equals("")) {
                Common.toastWarning(LoginActivity.this, "请输入验证码！");
                Common.showSoftInputFromWindow(LoginActivity.this, usercodeEdit);
            } else {
                data.put("code", usercode);
                if (userpass.equals("")) {
                    Common.toastWarning(LoginActivity.this, "请输入重新设置的登录密码！");
                    Common.showSoftInputFromWindow(LoginActivity.this, userpassEdit);
                } else {
                    data.put("userpass", userpass);
                    Common.Loading(LoginActivity.this);
                    // On success the loading indicator stays up and nimLogin hides it. On failure
                    // it is hidden here together with the error toast.
                    Ihttp.post(getPageIdentify(), "users/forget", data, new Ihttp.simpliCall() {
                        @Override
                        public void request(int ret, String msg, String data) {
                            if (ret == 1) {
                                // The JSONObject returned by Users.setUserinfo carries the
                                // messaging account, token and id that nimLogin reads.
                                final JSONObject userinfo = Users.setUserinfo(data);
                                nimLogin(userinfo, msg);
                            } else {
                                Common.LoadingHide();
                                Common.toastError(LoginActivity.this, msg);
                            }
                        }
                    });
                }
            }
        }
    }

    //登录注册
    private void regLogin() {
        String userphone = String.valueOf(userphoneEdit.getText());
        String userpass = String.valueOf(userpassEdit.getText());
        String usercode = String.valueOf(usercodeEdit.getText());
        Map<String, Object> data = new HashMap<>();
        if (userphone.equals("")) {
            Common.toastWarning(LoginActivity.this, "请输入手机号码！");
            Common.showSoftInputFromWindow(LoginActivity.this, userphoneEdit);
        } else {
            data.put("userphone", userphone);
            // Because reset mode never reaches regLogin, a visible codeBox means registration.
            // Registration needs a code, while a plain login sends no "code" key. The early return
            // stops before the password check.
            if (codeBox.getVisibility() == View.VISIBLE) {
                if (usercode.equals("")) {
                    Common.toastWarning(LoginActivity.this, "请输入验证码！");
                    Common.showSoftInputFromWindow(LoginActivity.this, usercodeEdit);
                    return;
                } else {
                    data.put("code", usercode);
                }
            }
            if (userpass.equals("")) {
                Common.toastWarning(LoginActivity.this, "请输入登录密码！");
                Common.showSoftInputFromWindow(LoginActivity.this, userpassEdit);
            } else {
                data.put("userpass", userpass);
                // The agreement box only has to be ticked when agreeBox is visible, which is
                // registration mode.
                if (agreeBox.getVisibility() == View.VISIBLE && !v_agree.isChecked()) {
                    Common.toastWarning(LoginActivity.this, "请未同意用户协议！");
                } else {
                    Common.Loading(LoginActivity.this);
                    Ihttp.post(getPageIdentify(), "users/login", data, new Ihttp.simpliCall() {
                        @Override
                        public void request(int ret, String msg, String data) {
                            if (ret == 1) {
                                final JSONObject userinfo = Users.setUserinfo(data);
                                // A callback_url starting with "http" (which also covers https) is
                                // requested with a plain GET with no parameters and no result
                                // handling. The login continues without waiting for it.
                                if (Json.getString(userinfo, "callback_url").startsWith("http")) {
                                    Ihttp.get(Json.getString(userinfo, "callback_url"), null, null);
                                }
                                nimLogin(userinfo, msg);
                            } else {
                                Common.LoadingHide();
                                Common.toastError(LoginActivity.this, msg);
                            }
                        }
                    });
                }
            }
        }
    }

    //即时通讯登录
    private void nimLogin(final JSONObject userinfo, final String msg) {
        // The loading indicator from the server request stays visible until one of the three
        // callbacks below hides it.
        Nim.Login(userinfo.getString("neteaseAccid"), userinfo.getString("neteaseToken"), new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                Common.LoadingHide();
                Common.toast(LoginActivity.this, msg);
                // The token and messaging account are saved only after the messaging login
                // succeeds. If it fails or throws, a warning is shown and the screen stays open
                // for another try.
                Users.setToken(userinfo.getString("token"));
                Nim.setAccount(userinfo.getString("neteaseAccid"));
                initNotificationConfig();
                // Records the sign-in with the analytics agent under the user's id.
                MobclickAgent.onProfileSignIn(userinfo.getString("id"));
                // Comparing from the literal side keeps a null listener safe.
                if ("listener".equals(listener)) {
                    Users.getInstance().setLoginStatus(2);
                }
                // Closing the screen runs onDestroy, where a status of 2 is kept and any other
                // status becomes 0.
                finish();
            }

            @Override
            public void onFailed(int errorCode) {
                Common.LoadingHide();
                Common.toastWarning(LoginActivity.this, "请求失败，请稍后再试！");
            }

            @Override
            public void onException(Throwable throwable) {
                Common.LoadingHide();
                Common.toastWarning(LoginActivity.this, "网络繁忙，请稍后再试！");
            }
        });
    }

    /**
     * 配置通知栏消息提醒
     */
    private void initNotificationConfig() {
        // 初始化消息提醒配置
        NIMClient.toggleNotification(UserPreferences.getNotificationToggle());

        // 状态栏提醒配置
        StatusBarNotificationConfig statusBarNotificationConfig = UserPreferences.getStatusConfig();
        // When no status bar configuration has been saved yet, the default from Nim is used and
        // saved, so later calls read the stored one.
        if (statusBarNotificationConfig == null) {
            statusBarNotificationConfig = Nim.getNotificationConfig();
            UserPreferences.setStatusConfig(statusBarNotificationConfig);
        }
        // The saved or default configuration is applied to the client on every successful login.
        NIMClient.updateStatusBarNotificationConfig(statusBarNotificationConfig);
    }

    //Input监听
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence cs, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence cs, int start, int count, int before) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Each edit caches the whole phone text under "User"/"loginUserphone", which initView
            // reads back the next time the screen opens. Clearing the field caches an empty
            // string.
            Common.setCachesString("User", "loginUserphone", editable.toString());
        }
    };
}
