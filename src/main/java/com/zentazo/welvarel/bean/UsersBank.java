/*
 * Read-only list of card rows filled by deserialization. count is sent alongside lists and is not
 * checked against its size.
 */
package com.zentazo.welvarel.bean;

import java.util.List;

/**
 * The user's bank cards from users/bank (Gson; field names are the JSON keys).
 */
public class UsersBank {
    private int count;
    private List<ListsBean> lists;

    public int getCount() {
        return count;
    }

    public List<ListsBean> getLists() {
        return lists;
    }

    public static class ListsBean {
        private int id;
        private String name;
        private String bank;
        private String card;
        /**
         * Its own JSON field; nothing here derives it from card, so the two agree only as far as
         * the server sends them that way.
         */
        private String card_l4;
        private String open;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getBank() {
            return bank;
        }

        public String getCard() {
            return card;
        }

        public String getCard_l4() {
            return card_l4;
        }

        public String getOpen() {
            return open;
        }
    }
}
