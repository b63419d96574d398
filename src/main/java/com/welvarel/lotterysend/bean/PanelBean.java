package com.welvarel.lotterysend.bean;

import com.welvarel.lotterysend.fragment.FragmentUI;

/**
 * One tab of the number panel: the page and the method it bets on, with that method's odds.
 */
public class PanelBean {
    private FragmentUI fragment;
    private String method;
    private String odds;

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

    public void setOdds(String odds) {
        this.odds = odds;
    }
}
