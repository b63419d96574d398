package com.zentazo.welvarel.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The user's addresses from users/address (Gson; field names are the JSON keys). An item is also
 * written back with fastjson through its getters for the editor, so "default" goes out as "defaultX".
 */
public class UsersAddress {
    private int count;
    private List<ListsBean> lists;

    public int getCount() {
        return count;
    }

    public List<ListsBean> getLists() {
        return lists;
    }

    public static class ListsBean {
        private int id;
        private String name;
        private String phone;
        private String province;
        private String city;
        private String area;
        private String address;
        @SerializedName("default")
        private int defaultX;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getArea() {
            return area;
        }

        public String getAddress() {
            return address;
        }

        public int getDefaultX() {
            return defaultX;
        }
    }
}
