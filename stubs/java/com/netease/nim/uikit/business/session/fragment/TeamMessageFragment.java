// Stand-in for the IM UI kit's TeamMessageFragment: a team session, whose text input sends only
// while the signed-in account is in the team.
package com.netease.nim.uikit.business.session.fragment;

import android.widget.Toast;

import com.netease.nimlib.sdk.team.model.Team;

public class TeamMessageFragment extends MessageFragment {
    private Team team;

    public void setTeam(Team team) {
        this.team = team;
    }

    @Override
    protected boolean isAllowSendMessage() {
        if (team == null || !team.isMyTeam()) {
            Toast.makeText(getContext(), "你已不在该群，不能发送消息", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
