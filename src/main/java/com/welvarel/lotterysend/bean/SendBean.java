/*
 * Holds the four string values of one outgoing bet line: method, code, money and mtype. Money is
 * kept as text, so any formatting or range check must happen before setMoney is called.
 */
package com.welvarel.lotterysend.bean;

/**
 * One bet line as it is sent to lottery/send.
 */
public class SendBean {
    private String method;
    private String code;
    private String money;
    private String mtype;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getMtype() {
        return mtype;
    }

    public void setMtype(String mtype) {
        this.mtype = mtype;
    }
}
