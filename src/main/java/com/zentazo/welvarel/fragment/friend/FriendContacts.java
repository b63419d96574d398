package com.zentazo.welvarel.fragment.friend;

import com.zentazo.welvarel.R;
import com.zentazo.welvarel.extend.nim.contact.ContactsLists;
import com.zentazo.welvarel.extend.nim.friend.fragment.FriendTabFragment;
import com.zentazo.welvarel.extend.nim.friend.model.FriendTab;

/**
 * 好友 - 通讯录
 */
public class FriendContacts extends FriendTabFragment {

    public FriendContacts() {
        setContainerId(FriendTab.CONTACT.fragmentId);
    }

    @Override
    protected void onInit() {
        getChildFragmentManager().beginTransaction().replace(R.id.friend_contacts_lists, new ContactsLists()).commit();
    }
}
