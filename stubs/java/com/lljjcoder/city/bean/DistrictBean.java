// Stand-in for CityPickerView's DistrictBean (com.lljjcoder.city): the name of the picked district.
package com.lljjcoder.city.bean;

public class DistrictBean {
    private final String name;

    public DistrictBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
