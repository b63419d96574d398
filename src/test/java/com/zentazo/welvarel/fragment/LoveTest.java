/*
 * Robolectric tests of the meet tab in the home shell and of the older meet fragment shown on its
 * own. They check card content, passes, likes, the mutual-like panel, report, share and join
 * against the test server. signIn seeds a token, a copy of the first server user with an avatar
 * URL, and an IM login, so the app and the IM side share one current user. The @Before hook clears
 * the login status left by a sign-in screen an earlier test opened. Card state is read from the
 * slide panel's topmost child.
 */
package com.zentazo.welvarel.fragment;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nimlib.sdk.ImServer;
import com.umeng.socialize.ShareAction;
import com.zentazo.welvarel.AppTestRunner;
import com.zentazo.welvarel.IndexActivity;
import com.zentazo.welvarel.IndexActivityTest;
import com.zentazo.welvarel.R;
import com.zentazo.welvarel.activity.user.LoginActivity;
import com.zentazo.welvarel.activity.user.LoginMiniActivity;
import com.zentazo.welvarel.activity.user.UserEditActivity;
import com.zentazo.welvarel.extend.module.Year;
import com.zentazo.welvarel.extend.module.users.Users;
import com.zentazo.welvarel.extend.nim.Nim;
import com.zentazo.welvarel.library.CardSlidePanel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import co.lujun.androidtagview.TagContainerLayout;

import static com.zentazo.welvarel.TestApp.server;
import static com.zentazo.welvarel.TestApp.waitFor;
import static com.zentazo.welvarel.TestApp.waitRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The meet tab: cards, passes and likes, the mutual panel, report and join. */
@RunWith(AppTestRunner.class)
public class LoveTest {

    @Before
    public void noSignInScreenOpen() {
        // a sign-in screen a test opened and left stays on record for the process
        Users.getInstance().setLoginStatus(0);
    }

    static void signIn() {
        Users.setToken("seedtoken1");
        // The first server user is cloned so that adding userimg leaves the server's own entry
        // unchanged.
        JSONObject me = (JSONObject) server.list("users").getJSONObject(0).clone();
        me.put("userimg", server.url() + "files/avatar.png");
        Users.setUserinfo(me.toJSONString());
        // Logs into the IM side as u1. That is the account the mutual-like test later checks for
        // the new friend.
        Nim.Login("u1", "nimtoken1", null);
    }

    /** Shows the older tab (not in the home shell) in a plain activity, as a pager does. */
    private static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Marks the page visible, as a pager does for its current page.
        fragment.setUserVisibleHint(true);
        return activity;
    }

    /** The home shell on the meet tab. */
    private static FragmentActivity shellTab() {
        IndexActivity shell = IndexActivityTest.launch(null);
        IndexActivityTest.tab(shell, R.id.navigation_love, com.zentazo.welvarel.fragment.index.FragmentLove.class);
        return shell;
    }

    private static int requests(String path) {
        // Holds the log's monitor while streaming it, so the count is taken over an unchanging
        // list.
        synchronized (server.log) {
            return (int) server.log.stream().filter(r -> r.path.equals(path)).count();
        }
    }

    private static View top(FragmentActivity a) {
        CardSlidePanel panel = a.findViewById(R.id.image_slide_panel);
        // Children are drawn in order, so the last child is the card on top.
        return panel.getChildAt(panel.getChildCount() - 1);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static JSONObject member(String name) {
        for (Object o : server.list("loveMembers")) {
            if (((JSONObject) o).getString("username").equals(name)) return (JSONObject) o;
        }
        // The AssertionError names the missing user, so a wrong fixture fails with a readable
        // message.
        throw new AssertionError(name);
    }

    /**
     * A single move jumps straight to toX at 50 ms and the finger lifts at 100 ms. The drag
     * distance alone decides whether the card leaves or springs back.
     */
    private static void drag(View panel, float fromX, float toX, float y) {
        long t = SystemClock.uptimeMillis();
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, y, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void cardsLoadAPassDropsOneAndMoreComeAtTenLeft() {
        signIn();
        FragmentActivity a = shellTab();
        waitFor(() -> a.findViewById(R.id.loveBox).getVisibility() == View.VISIBLE);
        String first = text(top(a), R.id.love_userame);
        JSONObject m = member(first);
        assertEquals(m.getString("sign"), text(top(a), R.id.love_sign));
        Calendar birth = Calendar.getInstance();
        // age holds the birth time in seconds, so it is multiplied into milliseconds.
        birth.setTimeInMillis(m.getLongValue("age") * 1000);
        TagContainerLayout tags = top(a).findViewById(R.id.love_tags);
        // The first tag is the sex symbol plus the difference in calendar years. The second is the
        // star sign for the birth month (made 1-based) and day.
        assertEquals(("男".equals(m.getString("sex")) ? "♂ " : "♀ ") + (Calendar.getInstance().get(Calendar.YEAR) - birth.get(Calendar.YEAR)),
                ((TextView) tags.getChildAt(0)).getText().toString());
        assertEquals(Year.getConstellation(birth.get(Calendar.MONTH) + 1, birth.get(Calendar.DAY_OF_MONTH)),
                ((TextView) tags.getChildAt(1)).getText().toString());

        // dragged to the left: passed, no like; 11 left, no fetch
        View panel = a.findViewById(R.id.image_slide_panel);
        drag(panel, panel.getWidth() / 2f, 0, panel.getHeight() / 3f);
        // After one pass 11 cards remain, so only the first search has been made.
        assertTrue(!first.equals(text(top(a), R.id.love_userame)));
        assertEquals(1, requests("users/search"));
        assertNull(server.last("users/love"));
        // a pass by the button leaves 10: more cards are fetched
        a.findViewById(R.id.love_del).performClick();
        // The second search asks for random members.
        waitFor(() -> requests("users/search") == 2);
        assertEquals("rand", server.last("users/search").get("act"));
        assertNull(server.last("users/love"));

        // a short drag puts the card back; dragged to the right it is liked (not liked back: no panel)
        server.list("loves").clear();
        String next = text(top(a), R.id.love_userame);
        // A drag from the middle to one third of the width, a sixth of the width, springs back. A
        // drag from the middle to the right edge likes the card.
        drag(panel, panel.getWidth() / 2f, panel.getWidth() / 3f, panel.getHeight() / 3f);
        assertEquals(next, text(top(a), R.id.love_userame));
        drag(panel, panel.getWidth() / 2f, panel.getWidth(), panel.getHeight() / 3f);
        assertEquals(member(next).getString("id"), waitRequest("users/love").get("userid"));
        waitFor(() -> server.list("loves").size() == 1);
        // The liked member has not liked back, so the mutual panel stays hidden.
        assertEquals(View.GONE, a.findViewById(R.id.love_mutual).getVisibility());

        // the share button invites with the member's name as it is
        Users.setUserinfo("username", "小$1");
        // Cleared so the wait below sees only this share.
        ShareAction.last = null;
        a.findViewById(R.id.love_share).performClick();
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            return ShareAction.last != null;
        });
        assertEquals("小$1邀请你一起来玩", ShareAction.last.media.title);
    }

    @Test
    public void aMutualLikeMakesFriendsAndOpensTheChat() {
        signIn();
        // only 木子 is left to meet; she liked the user before
        server.list("loveMembers").removeIf(o -> !"木子".equals(((JSONObject) o).getString("username")));
        FragmentActivity a = shellTab();
        waitFor(() -> a.findViewById(R.id.loveBox).getVisibility() == View.VISIBLE);

        // Reporting the card sends the member id and name in the content.
        top(a).findViewById(R.id.love_report).performClick();
        assertEquals("举报偶遇会员ID: 104[木子]", waitRequest("users/report/add").get("content"));
        waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.list("reports").size());

        a.findViewById(R.id.love_love).performClick();
        assertEquals("104", waitRequest("users/love").get("userid"));
        waitFor(() -> a.findViewById(R.id.love_mutual).getVisibility() == View.VISIBLE);
        assertEquals("你和木子相互喜欢了对方", text(a.getWindow().getDecorView(), R.id.love_mutual_text));
        // Both avatars on the mutual panel are awaited before the friendship is checked.
        waitFor(() -> ((ImageView) a.findViewById(R.id.love_myimg)).getDrawable() != null
                && ((ImageView) a.findViewById(R.id.love_youimg)).getDrawable() != null);
        // The mutual like adds u104 as an IM friend of u1.
        assertTrue(ImServer.friends.get("u1").contains("u104"));
        // Tapping call opens the chat with u104 and hides the panel.
        a.findViewById(R.id.love_call).performClick();
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(P2PMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("u104", chat.getStringExtra("account"));
        assertEquals(View.GONE, a.findViewById(R.id.love_mutual).getVisibility());

        // Signed in, join opens the profile editor with its own title.
        a.findViewById(R.id.love_join).performClick();
        Intent join = shadowOf(a).getNextStartedActivity();
        assertEquals(UserEditActivity.class.getName(), join.getComponent().getClassName());
        assertEquals("加入偶遇", join.getStringExtra("title"));
        // signed out: the compact sign-in first
        Users.setToken("");
        a.findViewById(R.id.love_join).performClick();
        assertEquals(LoginMiniActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLikeOfYourOwnCardIsRefused() {
        // signed out, the deck holds every member, the user too; signed in, it is not reloaded
        server.list("loveMembers").clear();
        FragmentActivity a = shellTab();
        waitFor(() -> a.findViewById(R.id.loveBox).getVisibility() == View.VISIBLE);
        assertEquals("测试用户", text(top(a), R.id.love_userame));
        // Signing in after the deck has loaded leaves the user's own card on top.
        signIn();
        int loves = server.list("loves").size();
        a.findViewById(R.id.love_love).performClick();
        waitFor(() -> "不能喜欢自己".equals(ShadowToast.getTextOfLatestToast()));
        // The loves list on the server keeps its size, so no like was stored.
        assertEquals(loves, server.list("loves").size());
        assertEquals(View.GONE, a.findViewById(R.id.love_mutual).getVisibility());
    }

    @Test
    public void theOlderTabAsksToSignInFirstAndLoadsAfterwards() {
        // Signed out, the older fragment shows its sign-in prompt and opens the full sign-in
        // screen, without any search.
        FragmentActivity a = host(new FragmentLove());
        assertEquals(View.VISIBLE, a.findViewById(R.id.loginNavBox).getVisibility());
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertNull(server.last("users/search"));

        // Signing in while the fragment is shown is enough to load the deck. The test calls
        // nothing else.
        signIn();
        waitFor(() -> a.findViewById(R.id.loveBox).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.loginNavBox).getVisibility());
        a.findViewById(R.id.love_love).performClick();
        waitRequest("users/love");
    }
}
