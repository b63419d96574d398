/*
 * Read-only page of message rows filled by deserialization. Each row keeps title and content as
 * text, and indate and reader as ints.
 */
package com.zentazo.welvarel.bean;

import java.util.List;

/**
 * One page of the user's messages (Gson; field names are the JSON keys).
 */
public class UsersMessage {
    private List<ListsBean> lists;

    public List<ListsBean> getLists() {
        return lists;
    }

    public static class ListsBean {
        private String title;
        private String content;
        private int indate;
        /**
         * Any int from the JSON is kept; no meaning is given to its values here.
         */
        private int reader;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public int getIndate() {
            return indate;
        }

        public int getReader() {
            return reader;
        }
    }
}
