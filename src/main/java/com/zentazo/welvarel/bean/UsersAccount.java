package com.zentazo.welvarel.bean;

import java.util.List;

/**
 * One page of the user's money or point ledger (Gson; field names are the JSON keys).
 */
public class UsersAccount {
    private List<ListsBean> lists;

    public List<ListsBean> getLists() {
        return lists;
    }

    public static class ListsBean {
        private int fromid;
        private String fromname;
        private String title;
        private String setup;
        private int indate;

        public int getFromid() {
            return fromid;
        }

        public String getFromname() {
            return fromname;
        }

        public String getTitle() {
            return title;
        }

        public String getSetup() {
            return setup;
        }

        public int getIndate() {
            return indate;
        }
    }
}
