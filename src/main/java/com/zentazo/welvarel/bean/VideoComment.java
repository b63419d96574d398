package com.zentazo.welvarel.bean;

import java.util.List;

/**
 * One page of a video's comments as the server sends it (Gson; field names are the JSON keys).
 */
public class VideoComment {
    private int total;
    private boolean hasMorePages;
    private List<ListsBean> lists;

    public int getTotal() {
        return total;
    }

    public boolean isHasMorePages() {
        return hasMorePages;
    }

    public List<ListsBean> getLists() {
        return lists;
    }

    public static class ListsBean {
        private String username;
        private String userimg;
        private String content;
        private int indate;

        public String getUsername() {
            return username;
        }

        public String getUserimg() {
            return userimg;
        }

        public String getContent() {
            return content;
        }

        public int getIndate() {
            return indate;
        }
    }
}
