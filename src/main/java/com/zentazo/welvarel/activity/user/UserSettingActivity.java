/*
 * Drives a user settings screen: row taps open other screens, a logout confirmation, an in-page
 * overlay for changing the login or payment password, and an app version check. The inner UserEdit
 * owns that overlay. loginpass() or paypass() records a type string, and submit() later switches
 * on it to pick the endpoint and fields. A back press first closes the overlay if it is open, and
 * leaves the screen only when it is already closed. The version check runs quietly on creation and
 * runs again on tap with a loading indicator and update dialog. The SMS countdown timer lives in
 * UserEdit and is cancelled in onDestroy.
 */
package com.zentazo.welvarel.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.allenliu.versionchecklib.core.AllenChecker;
import com.allenliu.versionchecklib.core.VersionParams;
import com.zentazo.welvarel.R;
import com.zentazo.welvarel.activity.BaseActivity;
import com.zentazo.welvarel.extend.module.Common;
import com.zentazo.welvarel.extend.module.Ihttp;
import com.zentazo.welvarel.extend.module.Json;
import com.zentazo.welvarel.extend.module.users.Users;
import com.zentazo.welvarel.extend.nim.Nim;
import com.zentazo.welvarel.extend.service.UpdateService;
import com.zentazo.welvarel.extend.view.UpdateVersionDialogActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * The activity listens for its own rows and buttons; overlay controls are wired to the separate
 * UserEdit listener instead.
 */
public class UserSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created in initView; onBackPressed and onDestroy dereference it, so it must exist before
     * either can run.
     */
    private UserEdit edit;
    private ImageButton v_back;
    private Button v_outlogin;
    private TextView v_release;
    private LinearLayout l_useredit, l_message, l_loginpass, l_paypass, l_bank, l_address, l_release;

    /**
     * Made visible when the release endpoint answers ret == 1, hidden on any other answer.
     */
    private View v_release_dot;
    /**
     * Kept as a field so outLogin can see whether a confirmation is already on screen.
     */
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_setting);
        ((TextView) findViewById(R.id.head_back_title)).setText(R.string.setting);
        // Runs after setContentView because every findViewById in initView and in the UserEdit
        // constructor needs the inflated layout.
        initView();
    }

    private void initView() {
        v_back = findViewById(R.id.head_back);
        v_outlogin = findViewById(R.id.v_outlogin);
        v_release = findViewById(R.id.v_release);
        l_useredit = findViewById(R.id.l_useredit);
        l_message = findViewById(R.id.l_message);
        l_loginpass = findViewById(R.id.l_loginpass);
        l_paypass = findViewById(R.id.l_paypass);
        l_bank = findViewById(R.id.l_bank);
        l_address = findViewById(R.id.l_address);
        l_release = findViewById(R.id.l_release);
        v_release_dot = findViewById(R.id.v_release_dot);

        v_back.setOnClickListener(this);
        v_outlogin.setOnClickListener(this);
        l_useredit.setOnClickListener(this);
        l_message.setOnClickListener(this);
        l_loginpass.setOnClickListener(this);
        l_paypass.setOnClickListener(this);
        l_bank.setOnClickListener(this);
        l_address.setOnClickListener(this);
        l_release.setOnClickListener(this);

        // The constructor looks up the overlay views in this activity's layout and starts with the
        // overlay hidden.
        edit = new UserEdit(this);

        v_release.setText("当前版本 " + Common.getLocalVersionName(this));
        // Quiet check on entry: updates the version label and dot but shows no loader, toast or
        // update dialog.
        checkRelease(false);
    }

    private void outLogin() {
        // A second tap while the dialog is showing does nothing, so dialogs never stack.
        if (alertDialog == null || !alertDialog.isShowing()) {
            alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle("退出登录");
            alertDialog.setMessage("您确定退出当前登录的账号吗？");
            // Not cancelable, so only the two buttons close it.
            alertDialog.setCancelable(false);
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    // Clears the stored token and logs out of Nim before closing this screen.
                    Users.setToken("");
                    Nim.Logout();
                    UserSettingActivity.this.finish();
                }
            });
            alertDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back:
                onBackPressed();
                break;
            case R.id.v_outlogin:
                outLogin();
                break;
            case R.id.l_useredit:
                startActivity(new Intent().setClass(UserSettingActivity.this, UserEditActivity.class));
                break;
            case R.id.l_message:
                startActivity(new Intent().setClass(UserSettingActivity.this, UserMessageSettingActivity.class));
                break;
            case R.id.l_loginpass:
                // Password changes stay on this screen in the overlay instead of starting another
                // activity.
                edit.loginpass();
                break;
            case R.id.l_paypass:
                edit.paypass();
                break;
            case R.id.l_bank:
                startActivity(new Intent().setClass(UserSettingActivity.this, UserBankActivity.class));
                break;
            case R.id.l_address:
                startActivity(new Intent().setClass(UserSettingActivity.this, UserAddressActivity.class));
                break;
            case R.id.l_release:
                // The true flag adds the loader, the "already latest" toast and the update dialog.
                checkRelease(true);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // isHidden hides a visible overlay and returns false, so that back press is used up and
        // the activity stays open.
        if (edit.isHidden()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer exists only after a successful SMS request; cancelling it stops onTick from
        // writing to the button after destruction.
        if (edit.codeTimer != null) {
            edit.codeTimer.cancel();
        }
    }

    /**
     * Manages the overlay that holds the login-password and payment-password panels, plus the SMS
     * code button and its countdown.
     */
    private class UserEdit implements View.OnClickListener {

        Context context;
        /**
         * Set to "loginpass" or "paypass" when a panel opens and read by submit; null until one of
         * them has run.
         */
        String type;

        View edit_bg;
        LinearLayout loginpass_box;
        EditText oldpass_text, newpass_text, paypass_text, paycode_text;
        Button paycode_btn;
        RelativeLayout edit_box;
        LinearLayout paypass_box;
        Button edit_ok, edit_cancel;

        UserEdit(Context context) {
            this.context = context;

            edit_box = findViewById(R.id.edit_box);
            edit_bg = findViewById(R.id.edit_bg);
            edit_bg.setOnClickListener(this);

            loginpass_box = findViewById(R.id.loginpass_box);
            oldpass_text = findViewById(R.id.oldpass_text);
            newpass_text = findViewById(R.id.newpass_text);

            paypass_box = findViewById(R.id.paypass_box);
            paypass_text = findViewById(R.id.paypass_text);
            paycode_text = findViewById(R.id.paycode_text);
            paycode_btn = findViewById(R.id.paycode_btn);
            paycode_btn.setOnClickListener(this);

            edit_ok = findViewById(R.id.edit_ok);
            edit_ok.setOnClickListener(this);
            edit_cancel = findViewById(R.id.edit_cancel);
            edit_cancel.setOnClickListener(this);

            editHidden(true);
        }

        /**
         * Always hides both panels; the flag controls only the outer box, so callers that open the
         * box must then reveal one panel themselves.
         */
        void editHidden(boolean allHidden) {
            edit_box.setVisibility(allHidden ? View.GONE : View.VISIBLE);

            loginpass_box.setVisibility(View.GONE);

            paypass_box.setVisibility(View.GONE);
        }

        /**
         * Has a side effect despite the name: if the box is visible it hides it, closes the
         * keyboard and returns false; otherwise it returns true and changes nothing.
         */
        boolean isHidden() {
            if (edit_box.getVisibility() == View.VISIBLE) {
                editHidden(true);
                Common.closeInputMethod((Activity) context, oldpass_text);
                return false;
            }
            return true;
        }

        /**
         * Shows the loader first. Each request branch hides it in its callback, and the default
         * branch hides it at once.
         */
        void submit() {
            Common.Loading(context);

            switch (type) {
                case "loginpass":
                    Map<String, Object> loginpassData = new HashMap<>();
                    // The field values are put as the EditText contents returned by getText(), not
                    // converted to String here.
                    loginpassData.put("newpass", newpass_text.getText());
                    loginpassData.put("oldpass", oldpass_text.getText());
                    Ihttp.post(getPageIdentify(), "users/edit/userpass", loginpassData, new Ihttp.simpliCall() {
                        @Override
                        public void request(int ret, String msg, String data) {
                            Common.LoadingHide();
                            // ret 1 is success. Any other value shows an error toast, and -1 also
                            // calls Users.Login, so a -1 reply gives both the toast and the login
                            // call.
                            if (ret == 1) {
                                // Records in local user info that a login password is now set.
                                Users.setUserinfo("setpass", "1");
                                Common.toast(getBaseContext(), msg);
                                editHidden(true);
                            } else {
                                Common.toastError(getBaseContext(), msg);
                            }
                            if (ret == -1) {
                                Users.Login(UserSettingActivity.this);
                            }
                        }
                    });
                    break;
                case "paypass":
                    Map<String, Object> paypassData = new HashMap<>();
                    paypassData.put("newpass", paypass_text.getText());
                    paypassData.put("code", paycode_text.getText());
                    Ihttp.post(getPageIdentify(), "users/edit/paypass", paypassData, new Ihttp.simpliCall() {
                        @Override
                        public void request(int ret, String msg, String data) {
                            Common.LoadingHide();
                            if (ret == 1) {
                                // Records in local user info that a payment password is now set,
                                // mirroring the login branch.
                                Users.setUserinfo("setpaypass", "1");
                                Common.toast(getBaseContext(), msg);
                                editHidden(true);
                            } else {
                                Common.toastError(getBaseContext(), msg);
                            }
                            if (ret == -1) {
                                Users.Login(UserSettingActivity.this);
                            }
                        }
                    });
                    break;
                default:
                    Common.LoadingHide();
                    Common.toastWarning(getBaseContext(), "参数错误！");
                    break;
            }
        }

        /**
         * Order matters: editHidden(false) opens the box with both panels hidden, then only the
         * login panel is shown, cleared of any earlier input, and focused for typing.
         */
        void loginpass() {
            type = "loginpass";
            editHidden(false);
            loginpass_box.setVisibility(View.VISIBLE);
            oldpass_text.setText("");
            newpass_text.setText("");
            Common.showSoftInputFromWindow((Activity) context, oldpass_text);
        }

        /**
         * Same steps as loginpass, but for the payment panel, with the keyboard on the
         * new-password field.
         */
        void paypass() {
            type = "paypass";
            editHidden(false);
            paypass_box.setVisibility(View.VISIBLE);
            paypass_text.setText("");
            paycode_text.setText("");
            Common.showSoftInputFromWindow((Activity) context, paypass_text);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.paycode_btn:
                    getSmsCode();
                    break;
                case R.id.edit_ok:
                    // Closes the keyboard before sending, whichever panel is open.
                    Common.closeInputMethod((Activity) context, oldpass_text);
                    submit();
                    break;
                case R.id.edit_bg:
                // Tapping the dim background or Cancel behaves like a back press on the overlay.
                case R.id.edit_cancel:
                    isHidden();
                    break;
            }
        }

        /**
         * Set only after a code is sent successfully and cleared when the countdown ends; while
         * true, getSmsCode returns without sending.
         */
        boolean getCodeIng;
        CountDownTimer codeTimer;

        /**
         * Requests an SMS code for the phone number stored in user info, then locks the button for
         * 60 seconds.
         */
        void getSmsCode() {
            if (getCodeIng)
                return;

            Common.Loading(context);
            Map<String, Object> data = new HashMap<>();
            data.put("userphone", Users.getUserinfoStr("userphone"));
            Ihttp.get(getPageIdentify(), "users/sms", data, new Ihttp.simpliCall() {
                @Override
                public void request(int ret, String msg, String data) {
                    Common.LoadingHide();
                    if (ret == 1) {
                        Common.toast(getBaseContext(), msg);
                        getCodeIng = true;
                        // Counts down 60 s in 1 s ticks. Integer division trims the seconds: at 59
                        // 500 ms left the label shows 59, and at 900 ms it shows 0.
                        codeTimer = new CountDownTimer(60 * 1000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                paycode_btn.setText("重新获取" + millisUntilFinished / 1000 + "秒");
                            }

                            @Override
                            public void onFinish() {
                                // Unlocks further requests and restores the button's original
                                // label.
                                getCodeIng = false;
                                paycode_btn.setText(R.string.getcodenumber);
                            }
                        }.start();
                    } else {
                        Common.toastError(getBaseContext(), msg);
                    }
                }
            });
        }
    }

    /**
     * Sends the platform and local version name. The label and dot update on every reply; the
     * loader, toasts and update dialog appear only when isClick is true.
     */
    private void checkRelease(boolean isClick) {
        if (isClick) {
            Common.Loading(this);
        }
        Map<String, Object> data = new HashMap<>();
        data.put("type", "android");
        data.put("release", Common.getLocalVersionName(this));
        // Sent as a fixed value.
        data.put("contain", "1");
        Ihttp.get(getPageIdentify(), "other/apprelease", data, new Ihttp.simpliCall() {
            @Override
            public void request(int ret, String msg, String data) {
                if (isClick) {
                    Common.LoadingHide();
                }
                // ret 1 is treated as a newer release being available, with its details in the
                // data JSON.
                if (ret == 1) {
                    JSONObject json = Json.parseObject(data);
                    v_release.setText("发现新版本 " + json.getString("release"));
                    v_release_dot.setVisibility(View.VISIBLE);
                    if (isClick) {
                        VersionParams.Builder builder = new VersionParams.Builder()
                                .setRequestUrl(Ihttp.currentUrl())
                                .setService(UpdateService.class);
                        // Stops any UpdateService already running before a new check starts it
                        // again.
                        stopService(new Intent(UserSettingActivity.this, UpdateService.class));
                        builder.setCustomDownloadActivityClass(UpdateVersionDialogActivity.class);
                        builder.setSilentDownload(false);
                        // Redownloads even if a file exists and only downloads. Progress shows in
                        // a notification instead of a dialog, and the prompt uses
                        // UpdateVersionDialogActivity.
                        builder.setForceRedownload(true);
                        builder.setOnlyDownload(true);
                        builder.setShowNotification(true);
                        builder.setShowDownloadingDialog(false);
                        builder.setTitle("检测到新版本");
                        // Update text combines the release name and the content field from the
                        // reply, separated by a line break.
                        builder.setUpdateMsg("新版本号：" + Json.getString(json, "release") + "；\n" + Json.getString(json, "content"));
                        builder.setDownloadUrl(Json.getString(json, "url"));
                        AllenChecker.startVersionCheck(UserSettingActivity.this, builder.build());
                    }
                } else {
                    // Any reply other than 1 hides the dot, and on a manual check says the app is
                    // current.
                    v_release_dot.setVisibility(View.GONE);
                    if (isClick) {
                        Common.toast(UserSettingActivity.this, "当前已是最新版本");
                    }
                }
            }
        });
    }
}
