/*
 * Team info screen that shows member sections only to admins, judged by whether the stored
 * "identity" string contains admin in double quotes. The check runs in onCreate and again each
 * time the parent refreshes the member list. For non-admins the three member views are hidden both
 * times, and the parent's member refresh is skipped.
 */
package com.zentazo.welvarel.activity.lottery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zentazo.welvarel.R;
import com.zentazo.welvarel.extend.module.Common;
import com.zentazo.welvarel.extend.module.users.Users;
import com.netease.nim.uikit.business.team.activity.AdvancedTeamInfoActivity;

public class LotteryInfoActivity extends AdvancedTeamInfoActivity {
    private static final String TAG = "LotteryInfoActivity";

    /**
     * The team id travels under the "EXTRA_ID" key.
     */
    public static void start(Context context, String tid) {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_ID", tid);
        intent.setClass(context, LotteryInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The test is a plain substring search that includes the quote marks, so the quoted token
        // must appear exactly in the stored identity string.
        if (!Common.strExists(Users.getUserinfoStr("identity"), "\"admin\"")) {
            this.initHide();
        }
    }

    @Override
    protected void updateTeamMemberDataSource() {
        if (Common.strExists(Users.getUserinfoStr("identity"), "\"admin\"")) {
            // Only admins reach the parent's refresh, so non-admins never get member data loaded
            // into the grid.
            super.updateTeamMemberDataSource();
        } else {
            this.initHide();
        }
    }

    private void initHide(){
        findViewById(R.id.team_memeber_layout).setVisibility(View.GONE);
        findViewById(R.id.team_extension_layout).setVisibility(View.GONE);
        findViewById(R.id.team_member_grid_view).setVisibility(View.GONE);
    }
}
