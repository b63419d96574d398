// Stand-in for the IM SDK's UpdateTeamAttachment: the notice of changed team fields. The in-memory
// server sends no team notices, so no such attachment is ever made here.
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;

import java.util.Map;

public abstract class UpdateTeamAttachment implements MsgAttachment {
    public abstract Map<TeamFieldEnum, Object> getUpdatedFields();
}
