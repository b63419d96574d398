/*
 * Plain data holder, not an Android screen despite its name. Its lists field holds one read-only
 * ListsBean per item, with picture, url and title as text, and is null if the key is missing.
 */
package com.zentazo.welvarel.bean;

import java.util.List;

/**
 * News items from other/news (Gson; field names are the JSON keys).
 */
public class OtherNewsActivity {
    private List<ListsBean> lists;

    public List<ListsBean> getLists() {
        return lists;
    }

    public static class ListsBean {
        private String picture;
        private String url;
        private String title;

        public String getPicture() {
            return picture;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }
    }
}
