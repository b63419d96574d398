/*
 * Read-only holder that Gson fills with one ListsBean per row. None of the types has a setter, and
 * every row value, money included, stays text as sent.
 */
package com.zentazo.welvarel.bean;

import java.util.List;

/**
 * Recent withdrawals of all users from users/extract/lists (Gson; field names are the JSON keys).
 */
public class ExtractLists {
    private List<ListsBean> lists;

    public List<ListsBean> getLists() {
        return lists;
    }

    public static class ListsBean {
        private String userimg;
        private String phone_l4;
        /**
         * Text, so Common.parseDouble is the way to a number; it gives 0 for empty or malformed
         * input.
         */
        private String money;
        private String forum_date;

        public String getUserimg() {
            return userimg;
        }

        public String getPhone_l4() {
            return phone_l4;
        }

        public String getMoney() {
            return money;
        }

        public String getForum_date() {
            return forum_date;
        }
    }
}
