/*
 * Profile screen for a member identified by the account extra. onCreate wires the buttons and
 * calls loadUser, which fetches the profile from the users/search endpoint and fills the name,
 * sign and avatar views. The add-friend button sends a direct-add request through FriendService
 * and reports the outcome as a toast. The chat button opens a one-to-one session for the same
 * account through SessionHelper.
 */
package com.zentazo.welvarel.extend.nim.contact.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.zentazo.welvarel.R;
import com.zentazo.welvarel.activity.BaseActivity;
import com.zentazo.welvarel.bean.UsersSearch;
import com.zentazo.welvarel.extend.module.Common;
import com.zentazo.welvarel.extend.module.Ihttp;
import com.zentazo.welvarel.extend.nim.session.SessionHelper;
import com.zentazo.welvarel.extend.view.RadiusImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * 会员资料：头像、昵称、签名，加为好友与发消息
 */
public class UserProfileActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The peer account read from the intent in onCreate. It is used for the search, the friend
     * request and the chat session.
     */
    private String account;

    /**
     * Entry point whose extra key matches what onCreate reads back; a caller building its own
     * intent must use the same key.
     */
    public static void start(Context context, String account) {
        Intent intent = new Intent(context, UserProfileActivity.class);
        intent.putExtra("account", account);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        account = getIntent().getStringExtra("account");
        ((TextView) findViewById(R.id.head_back_title)).setText("详细资料");
        findViewById(R.id.head_back).setOnClickListener(this);
        findViewById(R.id.v_addfriend).setOnClickListener(this);
        findViewById(R.id.v_chat).setOnClickListener(this);
        loadUser();
    }

    //按云信账号查会员资料
    private void loadUser() {
        Map<String, Object> data = new HashMap<>();
        data.put("neteaseAccid", account);
        // The request is tagged with this page's identifier, and the callback updates views on
        // this activity.
        Ihttp.get(getPageIdentify(), "users/search", data, new Ihttp.simpliCall() {
            @Override
            public void request(int ret, String msg, String data) {
                // Any ret other than 1 is treated as failure, and msg is shown as an error toast.
                if (ret != 1) {
                    Common.toastError(UserProfileActivity.this, msg);
                    return;
                }
                UsersSearch usersSearch = new Gson().fromJson(data, UsersSearch.class);
                // A count of zero means no member matched. Returning here keeps get(0) from
                // running on an empty result.
                if (usersSearch.getCount() == 0) {
                    Common.toast(UserProfileActivity.this, "会员不存在");
                    return;
                }
                // Only the first match is shown, even if the search returns several.
                UsersSearch.ListsBean user = usersSearch.getLists().get(0);
                ((TextView) findViewById(R.id.v_username)).setText(user.getUsername());
                ((TextView) findViewById(R.id.v_sign)).setText(user.getSign());
                // Glide loads the avatar URL asynchronously into the rounded image view.
                Glide.with(UserProfileActivity.this).load(user.getUserimg()).into((RadiusImageView) findViewById(R.id.v_userimg));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back:
                finish();
                break;
            case R.id.v_addfriend:
                // VerifyType.DIRECT_ADD adds the friend without a verification step. Each outcome
                // only shows a toast, and both failure callbacks show the same message.
                NIMClient.getService(FriendService.class)
                        .addFriend(new AddFriendData(account, VerifyType.DIRECT_ADD, "好友请求附言"))
                        .setCallback(new RequestCallback<Void>() {
                            @Override
                            public void onSuccess(Void param) {
                                Common.toastSuccess(UserProfileActivity.this, "已添加为好友");
                            }

                            @Override
                            public void onFailed(int code) {
                                Common.toastError(UserProfileActivity.this, "添加好友失败");
                            }

                            @Override
                            public void onException(Throwable exception) {
                                Common.toastError(UserProfileActivity.this, "添加好友失败");
                            }
                        });
                break;
            case R.id.v_chat:
                // Opens a one-to-one chat with the same account through the session helper.
                SessionHelper.startP2PSession(this, account);
                break;
        }
    }
}
