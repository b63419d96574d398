/*
 * Paged withdrawal history. The base list loads users/extract/record page by page, and this class
 * turns each page's JSON into adapter rows.
 */
package com.zentazo.welvarel.activity.user;

import android.os.Bundle;

import com.google.gson.Gson;
import com.zentazo.welvarel.activity.user.adapter.UsersExtractRecordAdapter;
import com.zentazo.welvarel.bean.UsersExtractRecord;

/**
 * 提现记录
 */
public class UserExtractRecordActivity extends UserListsActivity {

    private UsersExtractRecordAdapter recordAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before initLists, because that call starts the first load.
        recordAdapter = new UsersExtractRecordAdapter(this, null);
        initLists("提现记录", "users/extract/record", recordAdapter);
    }

    @Override
    protected void addLists(String data, boolean isFirst) {
        // Page 1 clears the old rows so a refresh starts over. Later pages are appended.
        if (isFirst) {
            recordAdapter.clearData();
        }
        for (UsersExtractRecord.ListsBean item : new Gson().fromJson(data, UsersExtractRecord.class).getLists()) {
            recordAdapter.addData(item);
        }
    }
}
