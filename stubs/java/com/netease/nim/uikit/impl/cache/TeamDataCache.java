// Stand-in for the IM UI kit's TeamDataCache: teams the screens have looked up.
package com.netease.nim.uikit.impl.cache;

import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.HashMap;
import java.util.Map;

public class TeamDataCache {
    private static final TeamDataCache instance = new TeamDataCache();

    private final Map<String, Team> teams = new HashMap<>();

    public static TeamDataCache getInstance() {
        return instance;
    }

    public Team getTeamById(String tid) {
        return teams.get(tid);
    }

    public void addOrUpdateTeam(Team team) {
        teams.put(team.getId(), team);
    }

    /**
     * Asks the server for the team and keeps it; 404 when the server does not know it.
     */
    public void fetchTeamById(String tid, SimpleCallback<Team> callback) {
        Team team = NIMClient.getService(TeamService.class).queryTeamBlock(tid);
        if (team == null) {
            callback.onResult(false, null, 404);
        } else {
            addOrUpdateTeam(team);
            callback.onResult(true, team, 200);
        }
    }
}
