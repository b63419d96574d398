// Stand-in for the IM SDK's TeamTypeEnum: a normal team, or an advanced one that accounts apply to join.
package com.netease.nimlib.sdk.team.constant;

public enum TeamTypeEnum {
    Normal, Advanced
}
