/*
 * Read-only list of found users, with count sent alongside. Each row mixes text fields, two
 * separate int age fields and a list of tag strings.
 */
package com.zentazo.welvarel.bean;

import java.util.List;

/**
 * Users found by users/search (Gson; field names are the JSON keys).
 */
public class UsersSearch {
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
        private String neteaseAccid;
        private String username;
        private String userimg;
        private String sex;
        private String sign;
        /**
         * Defaults to 0 when the key is absent.
         */
        private int age;
        /**
         * A separate JSON field from age; nothing here computes one from the other.
         */
        private int age_year;
        /**
         * Null when the row has no tags key, so check it before iterating.
         */
        private List<String> tags;

        public int getId() {
            return id;
        }

        public String getNeteaseAccid() {
            return neteaseAccid;
        }

        public String getUsername() {
            return username;
        }

        public String getUserimg() {
            return userimg;
        }

        public String getSex() {
            return sex;
        }

        public String getSign() {
            return sign;
        }

        public int getAge() {
            return age;
        }

        public int getAge_year() {
            return age_year;
        }

        public List<String> getTags() {
            return tags;
        }
    }
}
