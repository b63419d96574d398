package com.welvarel.lotterysend.bean;

/**
 * A method of the ssc "other" tab with its odds.
 */
public class SscOtherBean {
    private String method;
    private String odds;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getOdds() {
        return odds;
    }

    public void setOdds(String odds) {
        this.odds = odds;
    }
}
