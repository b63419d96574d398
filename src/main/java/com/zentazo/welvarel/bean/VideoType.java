/*
 * Read-only list of categories, each with an id, a title and a class value, plus a count sent
 * alongside.
 */
package com.zentazo.welvarel.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Video categories as the server sends them (Gson; field names are the JSON keys).
 */
public class VideoType {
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
        /**
         * class is a Java keyword, so the field is named classX and this annotation maps it to the
         * JSON key class.
         */
        @SerializedName("class")
        private String classX;
        private String title;

        public int getId() {
            return id;
        }

        public String getClassX() {
            return classX;
        }

        public String getTitle() {
            return title;
        }
    }
}
