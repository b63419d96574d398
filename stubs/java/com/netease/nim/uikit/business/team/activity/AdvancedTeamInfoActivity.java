// Stand-in for the IM UI kit's AdvancedTeamInfoActivity: the team of the "EXTRA_ID" extra, its name,
// id and a grid of its members, read from the in-memory IM server.
package com.netease.nim.uikit.business.team.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nimlib.sdk.ImServer;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;

public class AdvancedTeamInfoActivity extends UI {
    private String teamId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_advanced_team_info_activity);
        teamId = getIntent().getStringExtra("EXTRA_ID");
        Team team = ImServer.teams.get(teamId);
        ((TextView) findViewById(R.id.head_back_title)).setText(team.getName());
        ((TextView) findViewById(R.id.team_extension_layout)).setText("群号：" + teamId);
        findViewById(R.id.head_back).setOnClickListener(v -> finish());
        updateTeamMemberDataSource();
    }

    /** Shows the team's members (their accounts) and how many there are. */
    protected void updateTeamMemberDataSource() {
        ArrayList<String> members = new ArrayList<>(ImServer.teamMembers.get(teamId));
        ((TextView) findViewById(R.id.team_memeber_layout)).setText("群成员（" + members.size() + "人）");
        ((GridView) findViewById(R.id.team_member_grid_view)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, members));
    }
}
