/*
 * Two levels: the outer lists holds ListsBeanX groups with a title and type, and each group's own
 * lists holds ListsBean entries. The X suffix only keeps the two nested class names apart; both
 * fields read the JSON key lists.
 */
package com.zentazo.welvarel.bean;

import java.util.List;

/**
 * Payment types and their channels from pay/type/lists (Gson; field names are the JSON keys).
 */
public class PayTypeLists {
    /**
     * Kept as sent; nothing here checks it against the size of lists.
     */
    private int count;
    private List<ListsBeanX> lists;

    public int getCount() {
        return count;
    }

    public List<ListsBeanX> getLists() {
        return lists;
    }

    public static class ListsBeanX {
        private String title;
        private String type;
        private List<ListsBean> lists;

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public List<ListsBean> getLists() {
            return lists;
        }

        /**
         * Nested inside ListsBeanX, so outside code names it PayTypeLists.ListsBeanX.ListsBean.
         */
        public static class ListsBean {
            private int id;
            private String title;
            private String desc;
            private String step;
            private int letter;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getDesc() {
                return desc;
            }

            public String getStep() {
                return step;
            }

            public int getLetter() {
                return letter;
            }
        }
    }
}
