// Stand-in for the IM UI kit's ContactsFragment: the friends of the signed-in account in a list,
// reloaded when friends change; a tap opens the P2P chat. Members the app's subclass reaches into
// are protected.
package com.netease.nim.uikit.business.contact;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.contact.ContactChangedObserver;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;

import java.util.List;

public class ContactsFragment extends TFragment {

    protected ReloadControl reloadControl = new ReloadControl();
    protected ContactsAdapter adapter;
    private ListView listView;

    private final ContactChangedObserver observer = new ContactChangedObserver() {
        @Override
        public void onAddedOrUpdatedFriends(List<String> accounts) {
            reload();
        }

        @Override
        public void onDeletedFriends(List<String> accounts) {
            reload();
        }

        @Override
        public void onAddUserToBlackList(List<String> account) {
        }

        @Override
        public void onRemoveUserFromBlackList(List<String> account) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getContext());
        return listView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        NimUIKit.getContactChangedObservable().registerObserver(observer, true);
        reload();
    }

    @Override
    public void onDestroy() {
        NimUIKit.getContactChangedObservable().registerObserver(observer, false);
        super.onDestroy();
    }

    private void reload() {
        if (!isAdded() || !reloadControl.canDoReload(true)) {
            return;
        }
        if (adapter == null) {
            initAdapter();
        }
        if (!adapter.load(true)) {
            onReloadCompleted();
        }
    }

    protected void initAdapter() {
        adapter = new ContactsAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> P2PMessageActivity.start(getContext(), adapter.getItem(position)));
    }

    /** Ends a reload; one asked for meanwhile runs now. */
    protected void onReloadCompleted() {
        if (reloadControl.complete()) {
            reload();
        }
    }

    /** One reload at a time; a reload asked for while one runs is kept for afterwards. */
    public static class ReloadControl {
        private boolean reloading;
        private boolean pending;

        public boolean canDoReload(boolean reload) {
            if (reloading) {
                pending |= reload;
                return false;
            }
            reloading = true;
            return true;
        }

        boolean complete() {
            reloading = false;
            boolean again = pending;
            pending = false;
            return again;
        }
    }

    /** The friends' accounts, read from the IM service. */
    public class ContactsAdapter extends ArrayAdapter<String> {
        ContactsAdapter() {
            super(ContactsFragment.this.getContext(), android.R.layout.simple_list_item_1);
        }

        /** Reads the friends at once, so no load is left to report completion: false. */
        public boolean load(boolean reload) {
            clear();
            addAll(NIMClient.getService(FriendService.class).getFriendAccounts());
            return false;
        }
    }
}
