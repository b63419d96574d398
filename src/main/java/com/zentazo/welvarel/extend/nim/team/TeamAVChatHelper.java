/*
 * Shared holder of the team video call flag, which starts false and is read through
 * isTeamAVChatting.
 */
package com.zentazo.welvarel.extend.nim.team;

/**
 * 群视频通话状态
 */
public class TeamAVChatHelper {

    private static final TeamAVChatHelper instance = new TeamAVChatHelper();
    private boolean isTeamAVChatting = false;

    public static TeamAVChatHelper sharedInstance() {
        return instance;
    }

    public boolean isTeamAVChatting() {
        return isTeamAVChatting;
    }
}
