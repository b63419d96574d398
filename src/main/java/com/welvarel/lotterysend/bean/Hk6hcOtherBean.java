package com.welvarel.lotterysend.bean;

/**
 * A method of the hk6hc "other" tab with its odds.
 */
public class Hk6hcOtherBean {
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
