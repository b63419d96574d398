package com.zentazo.welvarel.bean;

import java.util.List;

/**
 * One page of the user's bets from lottery/order (Gson; field names are the JSON keys). A row is
 * written back with fastjson through its getters and read again as LotteryOrderInfo, so it
 * is a LotteryOrderInfo with the lottery's code.
 */
public class LotteryOrder {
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

    public static class ListsBean extends LotteryOrderInfo {
        private String type;

        public String getType() {
            return type;
        }
    }
}
