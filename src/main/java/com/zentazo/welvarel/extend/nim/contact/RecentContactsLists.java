/*
 * Extends the recent-contacts fragment with a refresh that reports completion through a callback.
 * The first call returns at once if messages are already loaded. Any other call waits 250 ms on
 * the fragment's handler and then queries recent contacts from the NIM message service. It stores
 * the result in the inherited list, updates mention state for team sessions and the view, and then
 * signals the caller.
 */
package com.zentazo.welvarel.extend.nim.contact;

import com.netease.nim.uikit.business.recent.RecentContactsFragment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public class RecentContactsLists extends RecentContactsFragment {

    /**
     * Counts refresh calls over this fragment's lifetime and is never reset, so only the very
     * first call can take the immediate path.
     */
    private int RefreshNum = 0;

    public void RefreshLists(final RefreshCall refreshCall) {
        RefreshNum++;
        // Example: a first call with msgLoaded true succeeds at once, while a second call, or a
        // first call with msgLoaded false, goes through the delayed query.
        if (RefreshNum == 1 && msgLoaded) {
            refreshCall.success();
        } else {
            // 延后查询最近联系人
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    NIMClient.getService(MsgService.class).queryRecentContacts()
                            .setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
                                @Override
                                public void onResult(int code, List<RecentContact> recents, Throwable exception) {
                                    // On any code other than 200, or on a null list, success is
                                    // never called.
                                    if (code == 200 && recents != null) {
                                        loadedRecents = recents;

                                        for (RecentContact loadedRecent : loadedRecents) {
                                            if (loadedRecent.getSessionType() == SessionTypeEnum.Team) {
                                                updateOfflineContactAited(loadedRecent);
                                            }
                                        }
                                        // A detached fragment skips the view update, but the
                                        // caller still receives success.
                                        if (isAdded()) {
                                            onRecentContactsLoaded();
                                        }
                                        refreshCall.success();
                                    }
                                }
                            });
                }
            }, 250);
        }
    }

    /**
     * Completion callback for a refresh; it has no failure method.
     */
    public interface RefreshCall {
        void success();
    }
}
