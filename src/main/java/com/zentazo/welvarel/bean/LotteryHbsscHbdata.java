/*
 * Round data whose num, second and status can be changed after parsing through their setters,
 * while expect, expectSimplify and lists keep their parsed values. Each ListsBean row is
 * read-only.
 */
package com.zentazo.welvarel.bean;

import java.util.List;

/**
 * The red-envelope round of an hbssc room (Gson; field names are the JSON keys). status is 0
 * before the grab, 1 while grabbing and 2 when over.
 */
public class LotteryHbsscHbdata {
    private String expect;
    private String expectSimplify;
    private int num;
    private int second;
    /**
     * The setter accepts any int; nothing here limits it to the three documented states.
     */
    private int status;
    /**
     * Null when the JSON has no lists key, since Gson leaves the field at its default.
     */
    private List<ListsBean> lists;

    public String getExpect() {
        return expect;
    }

    public String getExpectSimplify() {
        return expectSimplify;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<ListsBean> getLists() {
        return lists;
    }

    public static class ListsBean {
        private int num;
        private String last4;
        private String money;

        public int getNum() {
            return num;
        }

        public String getLast4() {
            return last4;
        }

        public String getMoney() {
            return money;
        }
    }
}
