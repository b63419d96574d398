/*
 * A paged list of the user's messages built on the shared list base. Each page from users/message
 * is turned into rows for the message adapter.
 */
package com.zentazo.welvarel.activity.user;

import android.os.Bundle;

import com.google.gson.Gson;
import com.zentazo.welvarel.activity.user.adapter.UsersMessageAdapter;
import com.zentazo.welvarel.bean.UsersMessage;

/**
 * 我的消息：服务器在返回时把这一页标为已读
 */
public class UserMessageActivity extends UserListsActivity {

    private UsersMessageAdapter messageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before initLists, because that call starts loading page 1 at once.
        messageAdapter = new UsersMessageAdapter(this, null);
        initLists("我的消息", "users/message", messageAdapter);
    }

    @Override
    protected void addLists(String data, boolean isFirst) {
        // A refresh reloads page 1, which replaces the existing rows.
        if (isFirst) {
            messageAdapter.clearData();
        }
        for (UsersMessage.ListsBean item : new Gson().fromJson(data, UsersMessage.class).getLists()) {
            messageAdapter.addData(item);
        }
    }
}
