/*
 * Runs the friends tab inside the home activity. LoveTest.signIn and IndexActivityTest start the
 * shell and switch tabs, and ImServer.friends supplies the friend set that the IM side reports for
 * each account. list() finds a page's ListView two fragment levels below the tab, and search()
 * submits a key and waits for either a started profile screen or the not-found toast. The tests
 * then follow started intents into the chat and profile screens and check the lists and server
 * requests those screens leave behind.
 */
package com.zentazo.welvarel.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nimlib.sdk.ImServer;
import com.zentazo.welvarel.AppTestRunner;
import com.zentazo.welvarel.IndexActivity;
import com.zentazo.welvarel.IndexActivityTest;
import com.zentazo.welvarel.R;
import com.zentazo.welvarel.extend.nim.contact.ContactsLists;
import com.zentazo.welvarel.extend.nim.contact.RecentContactsLists;
import com.zentazo.welvarel.extend.nim.contact.activity.UserProfileActivity;
import com.zentazo.welvarel.extend.nim.Nim;
import com.zentazo.welvarel.fragment.index.FragmentPersonal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.LinkedHashSet;

import static com.zentazo.welvarel.TestApp.server;
import static com.zentazo.welvarel.TestApp.waitFor;
import static com.zentazo.welvarel.TestApp.waitRequest;
import static com.zentazo.welvarel.fragment.LoveTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The friends tab in the home shell: recent chats, contacts and member search, and a member's profile. */
@RunWith(AppTestRunner.class)
public class FriendTest {

    private static ListView list(FragmentFriend friends, Class<?> page) {
        // Looks in each child fragment of the friends tab, then in that fragment's own children,
        // and returns the root view of the first page of the given class. It must run after the
        // pages are attached, or it throws an AssertionError naming the class.
        for (android.support.v4.app.Fragment tab : friends.getChildFragmentManager().getFragments()) {
            for (android.support.v4.app.Fragment f : tab.getChildFragmentManager().getFragments()) {
                if (page.isInstance(f)) return (ListView) f.getView();
            }
        }
        throw new AssertionError(page);
    }

    private static String row(ListView list, int i) {
        // Compares by the item's string form, for example "u104" for a contact or "u104: 你好" for a
        // recent chat.
        return String.valueOf(list.getAdapter().getItem(i));
    }

    private static Intent search(FragmentActivity a, String key) {
        ((EditText) a.findViewById(R.id.v_key)).setText(key);
        a.findViewById(R.id.v_search).performClick();
        // Either outcome ends the wait. getNextStartedActivity then returns null when nothing was
        // started, which the not-found case relies on.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null || "未搜索到相关会员~".equals(ShadowToast.getTextOfLatestToast()));
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void contactsListTheFriendAndRecentChatsTheMessageSent() {
        signIn();
        // u1's friend set is filled before the shell starts, so the contacts page loads with u104
        // only.
        ImServer.friends.put("u1", new LinkedHashSet<>(Collections.singletonList("u104")));
        ActivityController<IndexActivity> host = IndexActivityTest.start(null);
        FragmentActivity a = host.get();
        FragmentFriend friends = IndexActivityTest.tab(host.get(), R.id.navigation_friend, FragmentFriend.class);
        waitFor(() -> true);
        assertEquals("最近会话", ((android.support.design.widget.TabLayout) friends.getView().findViewById(R.id.tablayout)).getTabAt(0).getText());

        ListView contacts = list(friends, ContactsLists.class);
        assertEquals(1, contacts.getAdapter().getCount());
        assertEquals("u104", row(contacts, 0));
        assertEquals(0, list(friends, RecentContactsLists.class).getAdapter().getCount());

        // tapping the friend opens the chat; a message sent there shows on the recent page
        contacts.performItemClick(null, 0, 0);
        // Tapping a contact starts the chat screen, with the friend's accid in the "account"
        // extra.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals("u104", intent.getStringExtra("account"));
        Activity chat = Robolectric.buildActivity(P2PMessageActivity.class, intent).setup().get();
        ((EditText) chat.findViewById(R.id.editTextMessage)).setText("你好");
        chat.findViewById(R.id.buttonSendMessage).performClick();
        chat.finish();
        // The host is paused and resumed after the chat closes, and the recent page then lists the
        // sent message as its first row.
        host.pause().resume();
        ListView recent = list(friends, RecentContactsLists.class);
        assertEquals("u104: 你好", row(recent, 0));

        // another member signed in: shown again, the contacts are hers
        ImServer.friends.put("u2", new LinkedHashSet<>(Collections.singletonList("u105")));
        // Switching NIM to u2 and moving to another tab and back makes the same contacts ListView
        // show u2's friend u105.
        Nim.Logout();
        Nim.Login("u2", "nimtoken2", null);
        IndexActivityTest.tab(host.get(), R.id.navigation_users, FragmentPersonal.class);
        IndexActivityTest.tab(host.get(), R.id.navigation_friend, FragmentFriend.class);
        assertEquals("u105", row(contacts, 0));
    }

    @Test
    public void searchByPhoneAndByIdOpensTheProfileWhichAddsAndChats() {
        signIn();
        FragmentActivity a = IndexActivityTest.launch(null);
        IndexActivityTest.tab((IndexActivity) a, R.id.navigation_friend, FragmentFriend.class);
        waitFor(() -> true);
        // An 11-digit key is sent as userphone and opens the profile for u104.
        Intent found = search(a, "13800000104");
        assertEquals("13800000104", server.last("users/search").get("userphone"));
        assertEquals(UserProfileActivity.class.getName(), found.getComponent().getClassName());
        assertEquals("u104", found.getStringExtra("account"));
        assertEquals("u105", search(a, "105").getStringExtra("account"));
        // A short numeric key is sent as userid; "999" matches nobody, so search returns null.
        assertEquals("105", server.last("users/search").get("userid"));
        assertEquals(null, search(a, "999"));

        Activity profile = Robolectric.buildActivity(UserProfileActivity.class, found).setup().get();
        waitFor(() -> "木子".equals(((TextView) profile.findViewById(R.id.v_username)).getText().toString()));
        // The profile screen looks the member up by neteaseAccid before showing name and
        // signature.
        assertEquals("u104", waitRequest("users/search").get("neteaseAccid"));
        assertEquals("慢慢来，比较快", ((TextView) profile.findViewById(R.id.v_sign)).getText().toString());
        profile.findViewById(R.id.v_addfriend).performClick();
        // Adding a friend puts u104 into u1's set in ImServer and confirms with a toast; the chat
        // button then opens the chat with u104.
        assertTrue(ImServer.friends.get("u1").contains("u104"));
        assertEquals("已添加为好友", ShadowToast.getTextOfLatestToast());
        profile.findViewById(R.id.v_chat).performClick();
        Intent chat = shadowOf(profile).getNextStartedActivity();
        assertEquals(P2PMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("u104", chat.getStringExtra("account"));
    }
}
