/*
 * Page of withdrawal rows where each row nests a BankinfoBean parsed from its bankinfo object.
 * Unlike PayRecord there is no paging flag or total, and every type is read-only.
 */
package com.zentazo.welvarel.bean;

import java.util.List;

/**
 * One page of the user's withdrawal records (Gson; field names are the JSON keys).
 */
public class UsersExtractRecord {
    private List<ListsBean> lists;

    public List<ListsBean> getLists() {
        return lists;
    }

    public static class ListsBean {
        private int id;
        private String money;
        private String status;
        private int indate;
        /**
         * Null when the row has no bankinfo object, so check it before calling its getters.
         */
        private BankinfoBean bankinfo;

        public int getId() {
            return id;
        }

        public String getMoney() {
            return money;
        }

        public String getStatus() {
            return status;
        }

        public int getIndate() {
            return indate;
        }

        public BankinfoBean getBankinfo() {
            return bankinfo;
        }

        public static class BankinfoBean {
            private String name;
            private String bank;
            /**
             * Text, like card_l4 in UsersBank, and stored as sent.
             */
            private String card_l4;

            public String getName() {
                return name;
            }

            public String getBank() {
                return bank;
            }

            public String getCard_l4() {
                return card_l4;
            }
        }
    }
}
