/*
 * Read-only list of winner rows filled by deserialization. Each ListsBean keeps all four values as
 * text, winMoney included, and lists stays null when the response lacks that key.
 */
package com.zentazo.welvarel.bean;

import java.util.List;

/**
 * Recent winners from lottery/winning (Gson; field names are the JSON keys).
 */
public class LotteryWinning {
    private List<ListsBean> lists;

    public List<ListsBean> getLists() {
        return lists;
    }

    public static class ListsBean {
        private String forum_phone;
        private String typeCn;
        private String winMoney;
        private String forum_date;

        public String getForum_phone() {
            return forum_phone;
        }

        public String getTypeCn() {
            return typeCn;
        }

        public String getWinMoney() {
            return winMoney;
        }

        public String getForum_date() {
            return forum_date;
        }
    }
}
