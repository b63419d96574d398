package com.zentazo.welvarel.bean;

import java.util.List;

/**
 * One page of the user's bets from lottery/order (Gson; field names are the JSON keys). A row is
 * written back with fastjson through its getters and read again as LotteryOrderInfo, so it
 * carries every LotteryOrderInfo property.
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

    public static class ListsBean {
        private int id;
        private String type;
        private String typeCn;
        private String expect;
        private String method;
        private String methodCn;
        private String code;
        private int num;
        private String money;
        private String mtype;
        private String totalMoney;
        private Object odds;
        private String status;
        private int winNum;
        private String winMoney;
        private String openCode;
        private String openMethod;
        private int indate;

        public int getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getTypeCn() {
            return typeCn;
        }

        public String getExpect() {
            return expect;
        }

        public String getMethod() {
            return method;
        }

        public String getMethodCn() {
            return methodCn;
        }

        public String getCode() {
            return code;
        }

        public int getNum() {
            return num;
        }

        public String getMoney() {
            return money;
        }

        public String getMtype() {
            return mtype;
        }

        public String getTotalMoney() {
            return totalMoney;
        }

        public Object getOdds() {
            return odds;
        }

        public String getStatus() {
            return status;
        }

        public int getWinNum() {
            return winNum;
        }

        public String getWinMoney() {
            return winMoney;
        }

        public String getOpenCode() {
            return openCode;
        }

        public String getOpenMethod() {
            return openMethod;
        }

        public int getIndate() {
            return indate;
        }
    }
}
