// Stand-in for CityPickerView's ProvinceBean (com.lljjcoder.city): the name of the picked province.
package com.lljjcoder.city.bean;

public class ProvinceBean {
    private final String name;

    public ProvinceBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
