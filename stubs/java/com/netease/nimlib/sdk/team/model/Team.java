// Stand-in for the IM SDK's Team: a team of the in-memory server (id, type, name); its members are read live.
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.ImServer;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;

public class Team {
    private final String id;
    private final TeamTypeEnum type;
    private final String name;

    public Team(String id, TeamTypeEnum type, String name) {
        this.id = id;
        this.type = type;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public TeamTypeEnum getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getMemberCount() {
        return ImServer.teamMembers.get(id).size();
    }

    /**
     * Whether the signed-in account is in the team.
     */
    public boolean isMyTeam() {
        return ImServer.teamMembers.get(id).contains(ImServer.account());
    }
}
