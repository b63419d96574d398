// Stand-in for CityPickerView's CityBean (com.lljjcoder.city): the name of the picked city.
package com.lljjcoder.city.bean;

public class CityBean {
    private final String name;

    public CityBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
