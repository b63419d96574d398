// Stand-in for the IM UI kit's RecentContactsFragment: the P2P and team sessions of the signed-in
// account, newest first, each with its last message; loaded when shown and again when a message
// arrives; a tap on a P2P session opens the chat. Members the app's subclass reaches into are
// protected.
package com.netease.nim.uikit.business.recent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nimlib.sdk.ImServer;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RecentContactsFragment extends TFragment {

    protected boolean msgLoaded = false;
    protected List<RecentContact> loadedRecents = new ArrayList<>();
    /** Team sessions whose last message mentions the signed-in account. */
    private final Set<String> aited = new HashSet<>();
    private final List<RecentContact> items = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    private final Observer<List<IMMessage>> receiveObserver = messages -> loadRecentContacts();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getContext());
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Only P2P rows open a chat; tapping a team session does nothing in this stub, whereas
            // the kit's fragment opens the team chat as well.
            if (items.get(position).getSessionType() == SessionTypeEnum.P2P) {
                P2PMessageActivity.start(getContext(), items.get(position).getContactId());
            }
        });
        return listView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(receiveObserver, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadRecentContacts();
    }

    @Override
    public void onDestroy() {
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(receiveObserver, false);
        super.onDestroy();
    }

    private void loadRecentContacts() {
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> recents, Throwable exception) {
                if (code != 200 || recents == null) {
                    return;
                }
                loadedRecents = recents;
                for (RecentContact recent : loadedRecents) {
                    if (recent.getSessionType() == SessionTypeEnum.Team) {
                        updateOfflineContactAited(recent);
                    }
                }
                msgLoaded = true;
                if (isAdded()) {
                    onRecentContactsLoaded();
                }
            }
        });
    }

    /** Marks a team session whose last message mentions the signed-in account. */
    protected void updateOfflineContactAited(RecentContact recent) {
        String content = recent.getContent();
        if (content != null && content.contains("@" + ImServer.account())) {
            aited.add(recent.getContactId());
        } else {
            aited.remove(recent.getContactId());
        }
    }

    /** Shows the loaded sessions: "account: last message". */
    protected void onRecentContactsLoaded() {
        items.clear();
        items.addAll(loadedRecents);
        adapter.clear();
        for (RecentContact recent : items) {
            adapter.add(recent.getContactId() + ": " + (aited.contains(recent.getContactId()) ? "[有人@你] " : "")
                    + (recent.getContent() == null ? "[消息]" : recent.getContent()));
        }
    }
}
