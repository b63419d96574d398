// Stand-in for the IM SDK's TeamService: teams of the in-memory server, made on first use under
// the id the app's API server hands out.
package com.netease.nimlib.sdk.team;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.ImServer;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.Collections;
import java.util.LinkedHashSet;

public class TeamService {

    /**
     * The team if the server knows it, else null.
     */
    public Team queryTeamBlock(String tid) {
        return ImServer.teams.get(tid);
    }

    /**
     * Adds the signed-in account to the team (an advanced team, made if unknown) and tells the
     * team observers. An account already in it gets 809; a team that needs approval keeps the
     * application and answers 808.
     */
    public InvocationFuture<Team> applyJoinTeam(String tid, String postscript) {
        String account = ImServer.account();
        if (account == null) {
            return new InvocationFuture<>(ImServer.NOT_SIGNED_IN, null);
        }
        if (!ImServer.teams.containsKey(tid)) {
            ImServer.teams.put(tid, new Team(tid, TeamTypeEnum.Advanced, tid));
            ImServer.teamMembers.put(tid, new LinkedHashSet<>());
        }
        if (ImServer.teamMembers.get(tid).contains(account)) {
            return new InvocationFuture<>(809, null);
        }
        if (ImServer.teamApplications.containsKey(tid)) {
            ImServer.teamApplications.get(tid).add(account);
            return new InvocationFuture<>(808, null);
        }
        ImServer.teamMembers.get(tid).add(account);
        Team team = ImServer.teams.get(tid);
        NimUIKit.getTeamChangedObservable().notifyTeamDataUpdate(Collections.singletonList(team));
        NimUIKit.getTeamChangedObservable().notifyTeamMemberDataUpdate(Collections.singletonList(new TeamMember(tid, account)));
        return new InvocationFuture<>(200, team);
    }
}
