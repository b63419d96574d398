/*
 * The contacts tab of the friends page. When initialised, it places one ContactsLists fragment
 * into its list container and forwards reload requests to it. The lists fragment is created along
 * with this tab and kept, so RefreshLists reaches the same instance that was added.
 */
package com.zentazo.welvarel.fragment.friend;

import com.zentazo.welvarel.R;
import com.zentazo.welvarel.extend.nim.contact.ContactsLists;
import com.zentazo.welvarel.extend.nim.friend.fragment.FriendTabFragment;
import com.zentazo.welvarel.extend.nim.friend.model.FriendTab;

/**
 * 好友 - 通讯录
 */
public class FriendContacts extends FriendTabFragment {

    private ContactsLists contactsLists = new ContactsLists();

    public FriendContacts() {
        setContainerId(FriendTab.CONTACT.fragmentId);
    }

    @Override
    protected void onInit() {
        // replace clears whatever is already in the container, so a repeated onInit leaves the one
        // kept lists fragment, not two copies.
        getChildFragmentManager().beginTransaction().replace(R.id.friend_contacts_lists, contactsLists).commit();
    }

    /**
     * 重新加载通讯录：跟随当前登录的会员
     */
    public void RefreshLists() {
        contactsLists.RefreshLists();
    }
}
