/*
 * Paged account history for either the balance or the points. The type extra is sent with every
 * page request. Each page of JSON is mapped with Gson into rows for the account adapter.
 */
package com.zentazo.welvarel.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.zentazo.welvarel.activity.user.adapter.UsersAccountAdapter;
import com.zentazo.welvarel.bean.UsersAccount;

/**
 * 账户明细：type 为 money（余额）或 point（积分）
 */
public class UserAccountActivity extends UserListsActivity {

    private UsersAccountAdapter accountAdapter;

    public static void start(Activity activity, String type) {
        Intent intent = new Intent();
        intent.setClass(activity, UserAccountActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String type = getIntent().getStringExtra("type");
        // Stored before initLists, because that call sends the first request at once and the
        // request must already carry the type.
        listData.put("type", type);
        accountAdapter = new UsersAccountAdapter(this, null);
        // Any type other than point gets the balance title.
        initLists("point".equals(type) ? "积分明细" : "余额明细", "users/account", accountAdapter);
    }

    @Override
    protected void addLists(String data, boolean isFirst) {
        // The first page replaces the old rows, so a pull-to-refresh does not duplicate them.
        if (isFirst) {
            accountAdapter.clearData();
        }
        for (UsersAccount.ListsBean item : new Gson().fromJson(data, UsersAccount.class).getLists()) {
            accountAdapter.addData(item);
        }
    }
}
