/*
 * Withdrawal screen for the user's balance. Each onResume runs initCondition, which reads cached
 * user flags and either prompts the user to set up a bank card or payment password (cancel closes
 * the screen) or calls initData. initData loads the first bank card from "users/bank" and fills
 * the balance labels from cached user info. The submit button checks the amount against the
 * withdrawable label and opens a password popup. When the password is entered, the popup's
 * callback posts the amount, password and bank_id to "users/extract". The bank_id set by the bank
 * request and the withdrawable label text are the state that later steps read back.
 */
package com.zentazo.welvarel.activity.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zentazo.welvarel.R;
import com.zentazo.welvarel.activity.BaseActivity;
import com.zentazo.welvarel.bean.UsersBank;
import com.zentazo.welvarel.extend.module.Common;
import com.zentazo.welvarel.extend.module.Ihttp;
import com.zentazo.welvarel.extend.module.keyboard.OnPasswordInputFinish;
import com.zentazo.welvarel.extend.module.keyboard.PopEnterPassword;
import com.zentazo.welvarel.extend.module.users.Users;

import java.util.HashMap;
import java.util.Map;

public class UserExtractActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Built once in initPassword; its finish callback, not the submit button, sends the withdrawal
     * request.
     */
    private PopEnterPassword popPassword;
    private TextView v_bank_bank, v_bank_cardl4, v_bank_name, v_money_can, v_money, v_money_not, v_iscan;
    private EditText v_money_get;
    /**
     * Id of the first card returned by "users/bank", stored as a string; it stays null until that
     * request succeeds and is sent as "bankid".
     */
    private String bank_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_extract);

        ((TextView) findViewById(R.id.head_back_title)).setText("余额提现");
        ((TextView) findViewById(R.id.head_right_text)).setText("记录");
        findViewById(R.id.head_right_text).setVisibility(View.VISIBLE);

        initView();
        // Must run in onCreate before any click, because the submit branch of onClick calls
        // methods on popPassword.
        initPassword();
    }

    private void initView() {
        findViewById(R.id.head_back).setOnClickListener(this);
        findViewById(R.id.head_right_text).setOnClickListener(this);
        v_bank_bank = findViewById(R.id.v_bank_bank);
        v_bank_cardl4 = findViewById(R.id.v_bank_cardl4);
        v_bank_name = findViewById(R.id.v_bank_name);
        v_money_can = findViewById(R.id.v_money_can);
        v_money = findViewById(R.id.v_money);
        v_money_get = findViewById(R.id.v_money_get);
        v_money_not = findViewById(R.id.v_money_not);
        v_iscan = findViewById(R.id.v_iscan);
        findViewById(R.id.l_bank).setOnClickListener(this);
        findViewById(R.id.v_allselect).setOnClickListener(this);
        findViewById(R.id.v_submit).setOnClickListener(this);

        findViewById(R.id.v_allselect).setOnClickListener(this);
        findViewById(R.id.v_submit).setOnClickListener(this);
    }

    private void initPassword() {
        popPassword = new PopEnterPassword(this);
        popPassword.setTextTitle("余额提现");
        popPassword.OnPasswordInputFinish(new OnPasswordInputFinish() {
            @Override
            public void inputFinish(String password) {
                Common.Loading(UserExtractActivity.this);
                Map<String, Object> data = new HashMap<>();
                // The amount is read from the field again here, at password time, rather than
                // reusing the value validated in onClick.
                data.put("money", v_money_get.getText().toString());
                data.put("paypass", password);
                data.put("bankid", bank_id);
                Ihttp.post(getPageIdentify(), "users/extract", data, new Ihttp.simpliCall() {
                    @Override
                    public void request(final int ret, String msg, String data) {
                        Common.LoadingHide();
                        if (ret == 1) {
                            Common.toastSuccess(UserExtractActivity.this, msg);
                            // On success the screen closes 1000 ms later instead of at once; on
                            // failure it stays open so the user can retry.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    finish();
                                }
                            }, 1000);
                        } else {
                            Common.toastError(UserExtractActivity.this, msg);
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs on every resume, so returning from UserBankActivity or UserSettingActivity re-checks
     * both flags. The bank check is made first, so at most one dialog shows. The flags come from
     * the Users cache and are not refreshed here.
     */
    private void initCondition() {
        if (Users.getUserinfoInt("existbank") == 0) {
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle("温馨提示");
            alertDialog.setMessage("您尚未设置银行卡，是否前往设置？");
            alertDialog.setCancelable(false);
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    startActivity(new Intent().setClass(UserExtractActivity.this, UserBankActivity.class));
                }
            });
            alertDialog.show();
        } else if (Users.getUserinfoInt("setpaypass") == 0) {
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle("温馨提示");
            alertDialog.setMessage("您尚未设置支付密码，是否前往设置？");
            alertDialog.setCancelable(false);
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    startActivity(new Intent().setClass(UserExtractActivity.this, UserSettingActivity.class));
                }
            });
            alertDialog.show();
        } else {
            initData();
        }
    }

    /**
     * Starts the asynchronous bank request, then fills the balance labels at once from cached
     * values without waiting for the response.
     */
    private void initData() {
        Common.Loading(this);
        Ihttp.get(getPageIdentify(), "users/bank", null, new Ihttp.simpliCall() {
            @Override
            public void request(final int ret, String msg, String data) {
                Common.LoadingHide();
                if (ret == 1) {
                    Gson gson = new Gson();
                    UsersBank userbank = gson.fromJson(data, UsersBank.class);
                    // The loop breaks after the first item, so only the first card is shown and
                    // used. An empty list leaves the labels and bank_id unchanged.
                    for (UsersBank.ListsBean item : userbank.getLists()) {
                        v_bank_bank.setText(Common.NS(item.getBank()));
                        v_bank_cardl4.setText(Common.NS(item.getCard_l4()));
                        v_bank_name.setText(Common.NS(item.getName()));
                        bank_id = String.valueOf(item.getId());
                        break;
                    }
                } else {
                    Common.toastError(UserExtractActivity.this, msg);
                    // A failed bank lookup ends the screen, because a withdrawal cannot be sent
                    // without a card.
                    finish();
                }
            }
        });
        // A positive "money_not" forces the withdrawable label to "￥0.00", so every positive
        // amount then fails the submit check. For example, money_not 12.5 gives "￥0.00" plus a
        // note to spend ￥12.5 more, and "否" for the can-withdraw flag.
        if (Users.getUserinfoDouble("money_not") > 0) {
            v_money_can.setText("￥0.00");
            v_money_not.setText("提现仍需消费：￥" + Users.getUserinfoStr("money_not"));
            v_money_not.setVisibility(View.VISIBLE);
            v_iscan.setText("否");
        } else {
            v_money_can.setText("￥" + Users.getUserinfoStr("money"));
            v_money_not.setVisibility(View.GONE);
            v_iscan.setText("是");
        }
        // The total balance is always shown, whether or not it can be withdrawn.
        v_money.setText("￥" + Users.getUserinfoStr("money"));
    }

    @Override
    public void onResume() {
        super.onResume();
        initCondition();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back:
                finish();
                break;
            case R.id.head_right_text:
                startActivity(new Intent().setClass(this, UserExtractRecordActivity.class));
                break;
            case R.id.l_bank:
                startActivity(new Intent().setClass(this, UserBankActivity.class));
                break;
            case R.id.v_allselect:
                // Copies the withdrawable label with its "￥" removed, e.g. "￥88.00" becomes
                // "88.00", so the amount equals the maximum allowed.
                v_money_get.setText(v_money_can.getText().toString().replaceAll("￥", ""));
                break;
            case R.id.v_submit:
                // Both checks parse the input again. Zero or a negative value is rejected first;
                // then the input is compared with the withdrawable label stripped of "￥". For
                // example, 100 against "￥88.00" gives 100 > 88, which shows a warning.
                if (Common.parseFloat(v_money_get.getText().toString()) <= 0) {
                    Common.toastWarning(this, "请输入提现金额！");
                } else if (Common.parseFloat(v_money_get.getText().toString()) > Common.parseFloat(v_money_can.getText().toString().replaceAll("￥", ""))) {
                    Common.toastWarning(this, "提现金额大于可提现金额！");
                } else {
                    // Hides the keyboard before showing the popup at the bottom of layoutContent.
                    Common.closeInputMethod(this, v_money_get);
                    popPassword.setTextAmount("￥" + v_money_get.getText().toString());
                    popPassword.showAtLocation((View) findViewById(R.id.layoutContent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
        }
    }
}
