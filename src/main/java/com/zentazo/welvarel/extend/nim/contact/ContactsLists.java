/*
 * Adds a public refresh to the contacts fragment that respects the inherited reload throttle,
 * builds the adapter lazily and closes the reload itself when load reports false.
 */
package com.zentazo.welvarel.extend.nim.contact;

import com.netease.nim.uikit.business.contact.ContactsFragment;

public class ContactsLists extends ContactsFragment {

    public void RefreshLists() {
        if (!reloadControl.canDoReload(true)) {
            return;
        }
        if (adapter == null) {
            // With no activity attached, the refresh stops here before the adapter is built.
            if (getActivity() == null) {
                return;
            }
            initAdapter();
        }
        if (!adapter.load(true)) {
            onReloadCompleted();
        }
    }

}
