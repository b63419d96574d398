/*
 * Describes the three friend tabs, each tying a tab position to a reminder id, the fragment class
 * to show, a title string and a layout. The lookups by reminder id or tab index scan the constants
 * in declaration order and return the first match, or null.
 */
package com.zentazo.welvarel.extend.nim.friend.model;

import com.zentazo.welvarel.R;
import com.zentazo.welvarel.extend.nim.friend.fragment.FriendTabFragment;
import com.zentazo.welvarel.fragment.friend.FriendContacts;
import com.zentazo.welvarel.fragment.friend.FriendSearch;
import com.zentazo.welvarel.fragment.friend.FriendSession;

public enum FriendTab {
    RECENT_CONTACTS(0, 0, FriendSession.class, R.string.main_tab_session, R.layout.fragment_friend_session),
    CONTACT(1, 1, FriendContacts.class, R.string.main_tab_contact, R.layout.fragment_friend_contacts),
    SEARCH(2, -1, FriendSearch.class, R.string.main_tab_search, R.layout.fragment_friend_search),
    ;

    /**
     * SEARCH has -1, so fromReminderId(-1) returns SEARCH.
     */
    public final int reminderId;

    public final Class<? extends FriendTabFragment> clazz;

    public final int resId;

    public final int fragmentId;

    public final int layoutId;

    public final int tabIndex;

    FriendTab(int tabIndex, int reminderId, Class<? extends FriendTabFragment> clazz, int resId, int layoutId) {
        this.tabIndex = tabIndex;
        this.reminderId = reminderId;
        this.clazz = clazz;
        this.resId = resId;
        // fragmentId is always equal to tabIndex; for example, CONTACT gets 1 for both.
        this.fragmentId = tabIndex;
        this.layoutId = layoutId;
    }

    public static final FriendTab fromReminderId(int reminderId) {
        for (FriendTab tab : FriendTab.values()) {
            if (tab.reminderId == reminderId) {
                return tab;
            }
        }

        // Example: reminderId 5 matches no tab and yields null.
        return null;
    }

    public static final FriendTab fromTabIndex(int index) {
        for (FriendTab tab : FriendTab.values()) {
            if (tab.tabIndex == index) {
                return tab;
            }
        }

        // Indexes outside 0 to 2, such as 3, yield null.
        return null;
    }
}
