// Stand-in for the IM SDK's FriendService: friends kept by the in-memory server.
package com.netease.nimlib.sdk.friend;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.ImServer;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.friend.model.AddFriendData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

public class FriendService {

    /**
     * A direct add: both accounts become friends of each other, and the contact observers hear it.
     */
    public InvocationFuture<Void> addFriend(AddFriendData data) {
        String account = ImServer.account();
        if (account == null) {
            return new InvocationFuture<>(ImServer.NOT_SIGNED_IN, null);
        }
        ImServer.friends.computeIfAbsent(account, k -> new LinkedHashSet<>()).add(data.getAccount());
        ImServer.friends.computeIfAbsent(data.getAccount(), k -> new LinkedHashSet<>()).add(account);
        NimUIKit.getContactChangedObservable().notifyAddedOrUpdatedFriends(Collections.singletonList(data.getAccount()));
        return new InvocationFuture<>(200, null);
    }

    /**
     * The friends of the signed-in account, in the order they were added.
     */
    public List<String> getFriendAccounts() {
        return new ArrayList<>(ImServer.friends.getOrDefault(ImServer.account(), Collections.emptySet()));
    }
}
