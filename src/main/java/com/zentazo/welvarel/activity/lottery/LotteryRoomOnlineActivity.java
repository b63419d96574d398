/*
 * Lists who is online in one chat room. start passes the room id as the rid extra, and onCreate
 * asks the IM chat room service for members. The plain text list is filled only when the callback
 * arrives. Each row is the account name, with a tag for the room creator or an admin; other member
 * types get no tag. A failing code shows a toast with that code and leaves the list empty.
 */
package com.zentazo.welvarel.activity.lottery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.zentazo.welvarel.R;
import com.zentazo.welvarel.activity.BaseActivity;
import com.zentazo.welvarel.extend.module.Common;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天室在线成员（管理员可见）：帐号，房主与管理员另有标注
 */
public class LotteryRoomOnlineActivity extends BaseActivity implements View.OnClickListener {

    public static void start(Context context, String rid) {
        Intent intent = new Intent(context, LotteryRoomOnlineActivity.class);
        intent.putExtra("rid", rid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery_room_online);
        ((TextView) findViewById(R.id.head_back_title)).setText("在线成员");
        findViewById(R.id.head_back).setOnClickListener(this);
        ListView listView = findViewById(R.id.listView);
        // At most 100 online members are requested in this single call, and no further page is
        // fetched, so larger rooms show only part of the list.
        NIMClient.getService(ChatRoomService.class).fetchRoomMembers(getIntent().getStringExtra("rid"), MemberQueryType.ONLINE_NORMAL, 0, 100).setCallback(new RequestCallbackWrapper<List<ChatRoomMember>>() {
            @Override
            public void onResult(int code, List<ChatRoomMember> members, Throwable exception) {
                // 200 is the success code. Any other code returns here after the toast, leaving
                // the list without an adapter.
                if (code != 200) {
                    Common.toastError(LotteryRoomOnlineActivity.this, "获取在线成员失败, 代码：" + code);
                    return;
                }
                List<String> names = new ArrayList<>();
                for (ChatRoomMember member : members) {
                    MemberType type = member.getMemberType();
                    // For example, a creator shows as the account followed by （房主）, and a plain
                    // member shows just the account.
                    names.add(member.getAccount() + (type == MemberType.CREATOR ? "（房主）" : type == MemberType.ADMIN ? "（管理员）" : ""));
                }
                // The adapter is built once from this snapshot, so the list does not refresh while
                // the page stays open.
                listView.setAdapter(new ArrayAdapter<>(LotteryRoomOnlineActivity.this, android.R.layout.simple_list_item_1, names));
            }
        });
    }

    @Override
    public void onClick(View view) {
        finish();
    }
}
