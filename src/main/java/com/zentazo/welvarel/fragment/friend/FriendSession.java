/*
 * The recent-chats tab of the friends page. When initialised, it puts a new RecentContactsLists
 * fragment into its list container through the child fragment manager and keeps no reference to
 * it.
 */
package com.zentazo.welvarel.fragment.friend;

import com.zentazo.welvarel.R;
import com.zentazo.welvarel.extend.nim.contact.RecentContactsLists;
import com.zentazo.welvarel.extend.nim.friend.fragment.FriendTabFragment;
import com.zentazo.welvarel.extend.nim.friend.model.FriendTab;

/**
 * 好友 - 最近会话
 */
public class FriendSession extends FriendTabFragment {

    public FriendSession() {
        setContainerId(FriendTab.RECENT_CONTACTS.fragmentId);
    }

    @Override
    protected void onInit() {
        // replace swaps out anything already in the container, so running onInit again leaves a
        // single list, built fresh.
        getChildFragmentManager().beginTransaction().replace(R.id.friend_session_lists, new RecentContactsLists()).commit();
    }
}
