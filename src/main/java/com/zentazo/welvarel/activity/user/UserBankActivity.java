/*
 * Shows and saves the user's bank card details, using the first record the server returns.
 * initView wires the form and the pull-to-refresh layout, then calls initBank. initBank loads the
 * record into the four text fields and keeps its id in bankID. Submit sends the fields with that
 * id to the add endpoint and leaves the screen open afterwards. The "existbank" user info entry is
 * set to "1" after a successful save, and also when a loaded record has a positive id.
 */
package com.zentazo.welvarel.activity.user;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zentazo.welvarel.R;
import com.zentazo.welvarel.activity.BaseActivity;
import com.zentazo.welvarel.bean.UsersBank;
import com.zentazo.welvarel.extend.module.Common;
import com.zentazo.welvarel.extend.module.Ihttp;
import com.zentazo.welvarel.extend.module.users.Users;

import java.util.HashMap;
import java.util.Map;

public class UserBankActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton back;
    private EditText v_name, v_bank, v_card, v_open;
    private Button submit;
    private SwipeRefreshLayout swipeRefreshWidget;

    /**
     * The id of the loaded record as a string. It stays null until a load returns at least one
     * entry, so a submit before that sends a null id.
     */
    private String bankID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_bank);
        ((TextView) findViewById(R.id.head_back_title)).setText("添加银行卡信息");
        initView();
    }

    //初始化组建
    private void initView() {
        back = findViewById(R.id.head_back);
        v_name = findViewById(R.id.v_name);
        v_bank = findViewById(R.id.v_bank);
        v_card = findViewById(R.id.v_card);
        v_open = findViewById(R.id.v_open);
        submit = findViewById(R.id.submit);

        back.setOnClickListener(this);
        submit.setOnClickListener(this);

        swipeRefreshWidget = findViewById(R.id.swipe_refresh_widget);
        swipeRefreshWidget.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // Pulling down reloads the record and overwrites any unsaved edits in the fields.
        swipeRefreshWidget.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initBank();
            }
        });
        // The first load runs once, when the screen is built.
        initBank();
    }

    //获取银行信息
    private void initBank() {
        // Shows the spinner for the first load as well as for pull-to-refresh. The callback turns
        // it off for every ret value.
        swipeRefreshWidget.setRefreshing(true);

        Ihttp.get(getPageIdentify(), "users/bank", null, new Ihttp.simpliCall() {
            @Override
            public void request(int ret, String msg, String data) {
                if (swipeRefreshWidget.isRefreshing()) {
                    swipeRefreshWidget.setRefreshing(false);
                }
                if (ret == 1) {
                    Gson gson = new Gson();
                    UsersBank userbank = gson.fromJson(data, UsersBank.class);
                    // Only the first entry is shown
                    for (UsersBank.ListsBean item : userbank.getLists()) {
                        v_name.setText(Common.NS(item.getName()));
                        v_bank.setText(Common.NS(item.getBank()));
                        v_card.setText(Common.NS(item.getCard()));
                        v_open.setText(Common.NS(item.getOpen()));
                        bankID = String.valueOf(item.getId());
                        // A record without a positive id leaves existbank unchanged.
                        if (item.getId() > 0) {
                            Users.setUserinfo("existbank", "1");
                        }
                        break;
                    }
                    // The title switches to the modify wording only when the count is above zero.
                    // An empty list keeps the add title, and the fields keep their earlier text.
                    if (userbank.getCount() > 0) {
                        ((TextView) findViewById(R.id.head_back_title)).setText("修改银行卡信息");
                    }
                }
            }
        });
    }

    //点击事件
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_back:
                finish();
                break;
            case R.id.submit:
                Common.Loading(this);

                Map<String, Object> data = new HashMap<>();
                // The text fields go in as Editable objects, not as String.
                data.put("id", bankID);
                data.put("name", v_name.getText());
                data.put("bank", v_bank.getText());
                data.put("card", v_card.getText());
                data.put("open", v_open.getText());

                Ihttp.get(getPageIdentify(), "users/bank/add", data, new Ihttp.simpliCall() {
                    @Override
                    public void request(int ret, String msg, String data) {
                        Common.LoadingHide();
                        // Unlike the address screen, success here keeps the screen open and sets
                        // no result. ret -1 shows the error toast and then opens the login flow.
                        if (ret == 1) {
                            Users.setUserinfo("existbank", "1");
                            Common.toast(getBaseContext(), msg);
                        } else {
                            Common.toastError(getBaseContext(), msg);
                        }
                        if (ret == -1) {
                            Users.Login(UserBankActivity.this);
                        }
                    }
                });
                break;
        }
    }
}
