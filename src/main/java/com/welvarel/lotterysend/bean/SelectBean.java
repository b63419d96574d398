/*
 * Mutable holder for one method's pick: the page it came from, the method, its odds as a float,
 * the picked numbers as text and the bet count. Setters take values as given, with no checks.
 */
package com.welvarel.lotterysend.bean;

import com.welvarel.lotterysend.fragment.FragmentUI;

/**
 * What is picked for one method: the picked numbers as text, how many bets they make, and the odds.
 */
public class SelectBean {
    private FragmentUI fragment;
    private String method;
    private float odds;
    /**
     * Starts as an empty string rather than null, so a bean with nothing picked yet reads back as
     * empty text.
     */
    private String select = "";
    private int number;

    public FragmentUI getFragment() {
        return fragment;
    }

    public void setFragment(FragmentUI fragment) {
        this.fragment = fragment;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public float getOdds() {
        return odds;
    }

    public void setOdds(float odds) {
        this.odds = odds;
    }

    public String getSelect() {
        return select;
    }

    public void setSelect(String select) {
        this.select = select;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
