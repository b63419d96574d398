/*
 * Lists the user's addresses with pull-to-refresh, deletion behind a confirmation dialog, and
 * editing or adding through UserAddressEditActivity. initAddress is the one reload path. It runs
 * on start, on pull, after a successful delete and after the editor returns result 1, and the
 * address_load flag keeps two list requests from overlapping. Tapping an item passes it to the
 * editor as JSON; the add button passes "{}".
 */
package com.zentazo.welvarel.activity.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.zentazo.welvarel.R;
import com.zentazo.welvarel.activity.BaseActivity;
import com.zentazo.welvarel.activity.user.adapter.AddressListAdapter;
import com.zentazo.welvarel.bean.UsersAddress;
import com.zentazo.welvarel.extend.module.Common;
import com.zentazo.welvarel.extend.module.Ihttp;
import com.zentazo.welvarel.extend.module.users.Users;

import java.util.HashMap;
import java.util.Map;

/**
 * 用途：我的地址（个人中心）
 */
public class UserAddressActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton back;
    private Button add_btn;
    private ListView address_list;
    private TextView address_notext;

    private SwipeRefreshLayout swipeRefreshWidget;
    /**
     * Set before the list request and cleared first thing in its callback, whatever the result, so
     * that only one list request runs at a time.
     */
    private boolean address_load = false;

    private AddressListAdapter addressAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_address);
        ((TextView) findViewById(R.id.head_back_title)).setText("我的地址");
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        back = findViewById(R.id.head_back);
        back.setOnClickListener(this);
        add_btn = findViewById(R.id.add_btn);
        add_btn.setOnClickListener(this);
        // The adapter reports a type string with each tap. "del" starts the delete flow, and any
        // other type opens the editor.
        addressAdapter = new AddressListAdapter(getBaseContext(), new AddressListAdapter.AddressClickListener() {
            @Override
            public void OnClick(int position, View v, String type) {
                UsersAddress.ListsBean item = (UsersAddress.ListsBean) addressAdapter.getItem(position);
                switch (type) {
                    case "del":
                        delAddress(String.valueOf(item.getId()));
                        break;

                    default:
                        Intent intent = new Intent();
                        // The item is serialized to JSON under "info". The add button uses the
                        // same key with "{}", so the editor receives a JSON object in both cases.
                        intent.putExtra("info", JSONObject.toJSONString(item));
                        intent.setClass(UserAddressActivity.this, UserAddressEditActivity.class);
                        // Request code 1 is the one onActivityResult checks before reloading.
                        startActivityForResult(intent, 1);
                        break;
                }
            }
        });
        address_list = findViewById(R.id.address_list);
        address_list.setAdapter(addressAdapter);
        address_notext = findViewById(R.id.address_notext);
        swipeRefreshWidget = findViewById(R.id.swipe_refresh_widget);
        swipeRefreshWidget.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        swipeRefreshWidget.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // If a load is already running, initAddress returns at once. The spinner started
                // by the pull is then stopped by the running request's callback.
                initAddress();
            }
        });
        initAddress();
    }

    /**
     * 地址列表
     */
    private void initAddress() {
        if (address_load) {
            return;
        }
        // The flag is set before the request, so taps and pulls made while it runs are ignored.
        address_load = true;
        swipeRefreshWidget.setRefreshing(true);
        // The empty-list text is hidden for the load and shown again only if the server reports a
        // count of 0.
        address_notext.setVisibility(View.GONE);

        Ihttp.get(getPageIdentify(), "users/address", null, new Ihttp.simpliCall() {
            @Override
            public void request(int ret, String msg, String data) {
                address_load = false;
                // The spinner is stopped before the result is checked, so it also stops on
                // failure.
                if (swipeRefreshWidget.isRefreshing()) {
                    swipeRefreshWidget.setRefreshing(false);
                }
                if (ret == 1) {
                    // The adapter is cleared before refilling, so a reload replaces the list
                    // instead of appending to it.
                    addressAdapter.clearData();
                    Gson gson = new Gson();
                    UsersAddress addressData = gson.fromJson(data, UsersAddress.class);
                    for (UsersAddress.ListsBean item : addressData.getLists()) {
                        addressAdapter.addData(item);
                    }
                    addressAdapter.notifyDataSetChanged();
                    // Whether the empty text shows depends on the server's count value, not on how
                    // many items were added.
                    if (addressData.getCount() == 0) {
                        address_notext.setVisibility(View.VISIBLE);
                    }
                } else {
                    // On failure the adapter keeps the previous list, and only the error message
                    // is shown.
                    Common.toastError(getBaseContext(), msg);
                }
            }
        });
    }

    /**
     * 删除地址
     */
    private void delAddress(final String id) {
        AlertDialog alertDialog = new AlertDialog.Builder(UserAddressActivity.this).create();
        alertDialog.setTitle("删除确认");
        alertDialog.setMessage("您确定要删除地址信息吗？");
        // The dialog cannot be cancelled from outside, so it closes only through its two buttons.
        alertDialog.setCancelable(false);
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The delete request is sent only after OK, and the spinner covers it until the
                // callback.
                Common.Loading(UserAddressActivity.this);
                Map<String, Object> data = new HashMap<>();
                data.put("id", id);
                Ihttp.get(getPageIdentify(), "users/address/del", data, new Ihttp.simpliCall() {
                    @Override
                    public void request(int ret, String msg, String data) {
                        Common.LoadingHide();
                        // A successful delete reloads the whole list instead of removing the row
                        // here.
                        if (ret == 1) {
                            Common.toast(getBaseContext(), msg);
                            initAddress();
                        } else {
                            Common.toastError(getBaseContext(), msg);
                        }
                        // This check is separate from the branch above, so ret -1 shows the error
                        // toast first and then calls Users.Login.
                        if (ret == -1) {
                            Users.Login(UserAddressActivity.this);
                        }
                    }
                });
            }
        });
        alertDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The list reloads only when request code 1 comes back with result code 1; other results
        // leave it unchanged.
        if (requestCode == 1 && resultCode == 1) {
            initAddress();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_back:
                finish();
                break;
            case R.id.add_btn:
                // The add path uses "{}" as the info value and the same request code, so a new
                // address and an edited one reload through the same check in onActivityResult.
                Intent intent = new Intent();
                intent.putExtra("info","{}");
                intent.setClass(this, UserAddressEditActivity.class);
                startActivityForResult(intent, 1);
                break;
        }
    }
}
