// Stand-in for the IM SDK's TeamFieldEnum: a field of a team that an update changes.
package com.netease.nimlib.sdk.team.constant;

public enum TeamFieldEnum {
    ICON
}
