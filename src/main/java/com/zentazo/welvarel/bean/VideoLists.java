/*
 * One page of video rows, with the hasMorePages flag read from the same response. Most row fields
 * are read-only, but comment, goodnum, isGood and view have setters, so those four can be changed
 * in place on a parsed row while the rest keep their parsed values.
 */
package com.zentazo.welvarel.bean;

import java.util.List;

/**
 * One page of videos as the server sends it (Gson; field names are the JSON keys).
 */
public class VideoLists {
    /**
     * False when the key is absent, since Gson leaves the field at its Java default.
     */
    private boolean hasMorePages;
    private List<ListsBean> lists;

    public boolean isHasMorePages() {
        return hasMorePages;
    }

    public List<ListsBean> getLists() {
        return lists;
    }

    public static class ListsBean {
        private int id;
        private int typeid;
        private int userid;
        private String userimg;
        private String username;
        private String city;
        private String url;
        private String picture;
        private String title;
        private String desc;
        private int comment;
        private int goodnum;
        private int isGood;
        /**
         * Has no setter, unlike the counters beside it, so it keeps its parsed value.
         */
        private int change;
        private int view;

        public int getId() {
            return id;
        }

        public int getTypeid() {
            return typeid;
        }

        public int getUserid() {
            return userid;
        }

        public String getUserimg() {
            return userimg;
        }

        public String getUsername() {
            return username;
        }

        public String getCity() {
            return city;
        }

        public String getUrl() {
            return url;
        }

        public String getPicture() {
            return picture;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public int getComment() {
            return comment;
        }

        /**
         * Changes this object only; nothing here sends the new value anywhere.
         */
        public void setComment(int comment) {
            this.comment = comment;
        }

        public int getGoodnum() {
            return goodnum;
        }

        public void setGoodnum(int goodnum) {
            this.goodnum = goodnum;
        }

        public int getIsGood() {
            return isGood;
        }

        /**
         * Any int is accepted; nothing here limits it to particular values.
         */
        public void setIsGood(int isGood) {
            this.isGood = isGood;
        }

        public int getChange() {
            return change;
        }

        public int getView() {
            return view;
        }

        public void setView(int view) {
            this.view = view;
        }
    }
}
