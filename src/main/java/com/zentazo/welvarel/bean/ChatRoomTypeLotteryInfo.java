/*
 * Plain holder read back from the JSON text that Common.startTeamSession stores after matching an
 * id against rid or tid. Every field comes from parsing, and only tid has a setter, so it alone
 * can be replaced afterwards.
 */
package com.zentazo.welvarel.bean;

import java.util.List;

/**
 * One lottery's settings as kept under the variate "lottery_info::<id>" (Gson; field names are
 * the JSON keys).
 */
public class ChatRoomTypeLotteryInfo {
    private String name;
    private String lottery;
    private String rid;
    private String tid;
    private String method_explain;
    private String explain;
    /**
     * Null when the JSON has no quick key, since Gson leaves the field at its default.
     */
    private List<String> quick;

    public String getName() {
        return name;
    }

    public String getLottery() {
        return lottery;
    }

    public String getRid() {
        return rid;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getMethod_explain() {
        return method_explain;
    }

    public String getExplain() {
        return explain;
    }

    public List<String> getQuick() {
        return quick;
    }
}
