/*
 * Page of recharge rows, with hasMorePages and total read from the same response as lists. No type
 * here has a setter, so values change only by parsing again.
 */
package com.zentazo.welvarel.bean;

import java.util.List;

/**
 * One page of the user's recharge records (Gson; field names are the JSON keys).
 */
public class PayRecord {
    private boolean hasMorePages;
    private int total;
    private List<ListsBean> lists;

    public boolean isHasMorePages() {
        return hasMorePages;
    }

    public int getTotal() {
        return total;
    }

    public List<ListsBean> getLists() {
        return lists;
    }

    public static class ListsBean {
        private String type;
        private String payid;
        private String money;
        /**
         * Text, so compare it with equals, not ==.
         */
        private String status;
        private int indate;

        public String getType() {
            return type;
        }

        public String getPayid() {
            return payid;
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
    }
}
