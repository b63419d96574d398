/*
 * Read-only record of one bet with no setters, filled only by deserialization.
 * LotteryOrder.ListsBean extends it, so every bet row in a list page carries these fields plus
 * type.
 */
package com.zentazo.welvarel.bean;

/**
 * One bet as shown on its detail screen (Gson; field names are the JSON keys).
 */
public class LotteryOrderInfo {
    private int id;
    private String typeCn;
    private String expect;
    private String method;
    private String methodCn;
    private String code;
    private int num;
    private String money;
    private String mtype;
    /**
     * Money values are text; Common.parseDouble turns them into numbers and gives 0 for empty or
     * malformed text.
     */
    private String totalMoney;
    /**
     * Typed as Object so a number, text, object or array in the JSON all fit; readers must check
     * its runtime type before using it.
     */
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
