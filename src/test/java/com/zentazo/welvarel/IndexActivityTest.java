/*
 * Robolectric tests, run under AppTestRunner, that start the app from the launcher through
 * WelcomeActivity into IndexActivity and check the home shell against the test server reached
 * through TestApp.server. Tests change server.state and server lists to steer the answers the app
 * receives. Because loads finish asynchronously, they wait with waitFor or waitRequest instead of
 * assuming an order. The static helpers start the shell, tap bottom items, sign in without the
 * login screen and check which tab and icons are active. The @Before and @After methods reset the
 * login status and stop image loads around every test.
 */
package com.zentazo.welvarel;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nimlib.sdk.ImServer;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.stx.xhb.xbanner.XBanner;
import com.zentazo.welvarel.activity.lottery.LotteryMessageActivity;
import com.zentazo.welvarel.activity.lottery.LotteryOrderActivity;
import com.zentazo.welvarel.activity.lottery.LotteryRoomActivity;
import com.zentazo.welvarel.activity.other.NewsWebViewActivity;
import com.zentazo.welvarel.activity.other.WebViewActivity;
import com.zentazo.welvarel.activity.pay.PaySubmitActivity;
import com.zentazo.welvarel.activity.user.LoginMiniActivity;
import com.zentazo.welvarel.activity.user.UserAccountActivity;
import com.zentazo.welvarel.activity.user.UserExtractActivity;
import com.zentazo.welvarel.activity.user.UserMessageActivity;
import com.zentazo.welvarel.activity.user.UserRealauthActivity;
import com.zentazo.welvarel.activity.user.UserSettingActivity;
import com.zentazo.welvarel.bean.ExtractLists;
import com.zentazo.welvarel.extend.adapter.FragmentLotteryAdapter;
import com.zentazo.welvarel.extend.module.Common;
import com.zentazo.welvarel.extend.module.users.Users;
import com.zentazo.welvarel.extend.nim.Nim;
import com.zentazo.welvarel.fragment.index.FragmentLottery;
import com.zentazo.welvarel.fragment.index.FragmentPersonal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;

import q.rorbin.badgeview.QBadgeView;

import static com.zentazo.welvarel.TestApp.server;
import static com.zentazo.welvarel.TestApp.waitFor;
import static com.zentazo.welvarel.TestApp.waitRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home shell from the launcher: its bottom bar, version check, notification entrance, lottery and personal tabs. */
@RunWith(AppTestRunner.class)
public class IndexActivityTest {
    /**
     * Bottom items in menu order. The array index is the pager position, and assertTab relies on
     * that pairing.
     */
    private static final int[] ITEMS = {R.id.navigation_home, R.id.navigation_love, R.id.navigation_friend, R.id.navigation_lottery, R.id.navigation_users};
    /**
     * The icon each bottom item must show while it is selected, in the same order as ITEMS.
     */
    private static final int[] RED = {R.drawable.btn_home_red, R.drawable.btn_meet_red, R.drawable.btn_friends_red, R.drawable.btn_lottery_red, R.drawable.btn_personal_red};

    @Before
    public void noSignInScreenOpen() {
        Users.getInstance().setLoginStatus(0);
    }

    /** Images still loading would land in the next test's views. */
    @After
    public void stopImageLoads() {
        Glide.tearDown();
    }

    /**
     * Starts the program from the launcher (with the extras a tapped notification brings), the
     * basic permissions granted before; returns the shell it opens.
     */
    public static IndexActivity launch(Intent extras) {
        // Same as start, returning the activity itself when the test has no need to drive the
        // lifecycle later.
        return start(extras).get();
    }

    public static ActivityController<IndexActivity> start(Intent extras) {
        // Granted on the application's shadow before WelcomeActivity runs, so permission checks
        // during startup pass for these seven permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // A launcher intent as the home screen sends it. Extras copied onto it are how the
        // notification tests reach the chat screens.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        if (extras != null) intent.putExtras(extras);
        // setup runs the welcome screen through create, start and resume. It must finish itself
        // and start the next activity during that run.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
        assertTrue(welcome.isFinishing());
        // The shell is built from the intent the welcome screen started, so extras passed on
        // through WelcomeActivity reach it. The controller is returned so callers can pause, stop
        // and destroy the shell later.
        return Robolectric.buildActivity(IndexActivity.class, shadowOf(welcome).getNextStartedActivity()).setup();
    }

    /** Taps the bottom item; returns the tab's fragment. */
    public static <T extends Fragment> T tab(IndexActivity shell, int item, Class<T> type) {
        // After the tap, the first fragment of the requested type in the shell's fragment manager
        // is returned. If the tab never created one, an AssertionError naming the type is thrown.
        shell.findViewById(item).performClick();
        for (Fragment f : shell.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError(type);
    }

    /**
     * Signs in without any screen. It stores a token and the first server user's JSON as the
     * current user, then logs the IM client in as u1.
     */
    public static void signIn() {
        Users.setToken("seedtoken1");
        Users.setUserinfo(server.list("users").getJSONObject(0).toJSONString());
        Nim.Login("u1", "nimtoken1", null);
    }

    /**
     * Text of a TextView found by id under the given parent.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Takes the next started activity off the queue, so each call sees the next start in turn. It
     * throws a NullPointerException when nothing was started.
     */
    private static String started(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /** Taps the game and returns the room screen it opens. */
    private static Intent room(Activity shell, GridView games, int index) {
        // Starting the room can follow asynchronous work, so this waits until a start is queued
        // and then takes it off the queue.
        games.getChildAt(index).performClick();
        waitFor(() -> shadowOf(shell).peekNextStartedActivity() != null);
        return shadowOf(shell).getNextStartedActivity();
    }

    /** The update dialog on screen, if any. */
    private static AlertDialog update() {
        // Searches every dialog shown during the test and returns the first AlertDialog still
        // showing, or null.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()) return (AlertDialog) d;
        }
        return null;
    }

    /** A pull to refresh. */
    private static void pull(SwipeRefreshLayout swipe) {
        // setRefreshing(true) only shows the spinner and does not call the refresh listener. The
        // listener is therefore read from the layout's private field and called directly, as a
        // real pull would.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
    }

    /**
     * Checks that the pager is at the position and that, for every item, only the one at that
     * position is checked and shows its red icon. The icon is identified by the resource id its
     * drawable was created from.
     */
    private static void assertTab(IndexActivity shell, int position) {
        BottomNavigationView nav = shell.findViewById(R.id.navigation);
        assertEquals(position, ((ViewPager) shell.findViewById(R.id.viewpager)).getCurrentItem());
        for (int i = 0; i < ITEMS.length; i++) {
            assertEquals(i == position, nav.getMenu().getItem(i).isChecked());
            assertEquals(i == position, shadowOf(nav.getMenu().getItem(i).getIcon()).getCreatedFromResId() == RED[i]);
        }
    }

    @Test
    public void theLauncherOpensTheShellOnTheHomeTabEvenWithNothingCached() {
        // Waits until the system config is cached, then removes it, so the launch below runs with
        // no cached config.
        waitFor(() -> Common.getCaches("other", "config:system") != null);
        Common.removeCachesString("other", "config:system");
        IndexActivity shell = launch(null);
        assertTab(shell, 0);
        TabLayout categories = shell.findViewById(R.id.tablayout);
        // The category tabs appear only after their data arrives, so the test waits for both.
        waitFor(() -> categories.getTabCount() == 2);
        assertEquals("直播", categories.getTabAt(0).getText());
        assertEquals("视频", categories.getTabAt(1).getText());
    }

    @Test
    public void theBottomBarSwitchesTabsAndFollowsTheLotteryOpenRules() {
        // signed out, the system config decides (bottom_open_android 1)
        IndexActivity shell = launch(null);
        // The lottery item becomes visible only after the config arrives, so the loop waits before
        // tapping all five items.
        View lottery = shell.findViewById(R.id.navigation_lottery);
        waitFor(() -> lottery.getVisibility() == View.VISIBLE);
        // Taps from the last item to the first, so every tap changes the tab and the loop ends on
        // home.
        for (int i = ITEMS.length - 1; i >= 0; i--) {
            shell.findViewById(ITEMS[i]).performClick();
            assertTab(shell, i);
        }
        ((ViewPager) shell.findViewById(R.id.viewpager)).setCurrentItem(2);
        assertTab(shell, 2);

        // reselecting home brings its list back to the top
        shell.findViewById(R.id.navigation_home).performClick();
        waitFor(() -> shell.findViewById(R.id.recylerview) != null);
        RecyclerView grid = shell.findViewById(R.id.recylerview);
        waitFor(() -> grid.getAdapter().getItemCount() > 0);
        // Scrolls to position 9 so the offset is above zero before the already-selected home item
        // is tapped again. That second tap must bring it back to zero.
        grid.scrollToPosition(9);
        waitFor(() -> grid.computeVerticalScrollOffset() > 0);
        shell.findViewById(R.id.navigation_home).performClick();
        waitFor(() -> grid.computeVerticalScrollOffset() == 0);

        // signed in, the user's index_open decides over the config: 2 hides the lottery item and the
        // personal tab's lottery rows, 1 shows them
        signIn();
        // Both values are changed before the personal tab loads. With the config also set to 0,
        // the lottery item can only come back later if the user's index_open 1 wins over it.
        server.list("users").getJSONObject(0).put("index_open", 2);
        server.state.getJSONObject("config").getJSONObject("system").put("bottom_open_android", 0);
        // Opening the personal tab makes it load the user, and the bottom item and rows follow the
        // loaded values.
        View rows = tab(shell, R.id.navigation_users, FragmentPersonal.class).getView();
        waitFor(() -> lottery.getVisibility() == View.GONE);
        assertEquals(View.GONE, rows.findViewById(R.id.l_lottery).getVisibility());
        // Only the lottery rows hide. The point row stays.
        assertEquals(View.VISIBLE, rows.findViewById(R.id.l_point).getVisibility());
        // hidden, it stays hidden through tab changes
        shell.findViewById(R.id.navigation_love).performClick();
        assertTab(shell, 1);
        assertEquals(View.GONE, lottery.getVisibility());
        server.list("users").getJSONObject(0).put("index_open", 1);
        // A pull reloads the user with index_open 1, which must bring the bottom item back even
        // though the config still says 0.
        pull(rows.findViewById(R.id.swipe_refresh_widget));
        waitFor(() -> lottery.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, rows.findViewById(R.id.l_lotteryorder).getVisibility());
        // With the lottery open, the lottery order row shows and the point mall row is hidden.
        assertEquals(View.GONE, rows.findViewById(R.id.l_pointmall).getVisibility());
    }

    @Test
    public void aNewerReleaseAsksToUpdate() {
        // The dialog appears only after the release check answers, hence the wait.
        IndexActivity shell = launch(null);
        waitFor(() -> update() != null);
        AlertDialog dialog = update();
        assertEquals("发现新版本", text(dialog.getWindow().getDecorView(), R.id.alertTitle));
        assertEquals("修复已知问题，提升稳定性", text(dialog.getWindow().getDecorView(), android.R.id.message));
        assertEquals("关闭提示", dialog.getButton(Dialog.BUTTON_NEUTRAL).getText().toString());
        // The update button opens the download address with ACTION_VIEW and closes the dialog. The
        // shell stays open because this release is not forced.
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !dialog.isShowing());
        Intent view = shadowOf(shell).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(server.url() + "files/welvarel-1.1.0.apk", view.getDataString());
        assertFalse(shell.isFinishing());

        // a forced update cannot be closed, and updating closes the shell
        server.state.getJSONObject("release").put("must", 1);
        IndexActivity forced = launch(null);
        waitFor(() -> update() != null);
        AlertDialog must = update();
        // The close button is hidden, not removed, so it is still found and its visibility
        // checked.
        assertEquals(View.GONE, must.getButton(Dialog.BUTTON_NEUTRAL).getVisibility());
        must.getButton(Dialog.BUTTON_POSITIVE).performClick();
        waitFor(forced::isFinishing);
    }

    @Test
    public void aTappedNotificationOpensItsChat() {
        // The extra carries an IM message as the notification's content. A one-to-one message must
        // open a chat with its sender.
        Intent notify = new Intent().putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT",
                MessageBuilder.createTextMessage("u104", SessionTypeEnum.P2P, "你好"));
        // This chat is started within the launch itself, so no wait is needed, unlike the team
        // case below.
        Intent chat = shadowOf(launch(notify)).getNextStartedActivity();
        assertEquals(P2PMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("u104", chat.getStringExtra("account"));

        Intent team = new Intent().putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT",
                MessageBuilder.createTextMessage("20001", SessionTypeEnum.Team, "开奖了"));
        IndexActivity shell = launch(team);
        // A team message opens the room screen with the team id as its account. That start comes
        // later, hence the wait.
        waitFor(() -> shadowOf(shell).peekNextStartedActivity() != null);
        Intent room = shadowOf(shell).getNextStartedActivity();
        assertEquals(LotteryMessageActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("20001", room.getStringExtra("account"));

        // A jump flag with a nested intent holding an account opens a chat with that account.
        Intent jump = new Intent().putExtra("EXTRA_JUMP_P2P", true).putExtra("data", new Intent().putExtra("account", "u105"));
        assertEquals("u105", shadowOf(launch(jump)).getNextStartedActivity().getStringExtra("account"));
    }

    @Test
    public void theLotteryTabLoadsItsPartsAndOpensRooms() {
        // signed out: the login panel and the compact sign-in; closed, the panel's button opens it again
        IndexActivity shell = launch(null);
        // The tab is tapped only after the lottery item appears, because a hidden item would leave
        // no FragmentLottery to find.
        waitFor(() -> shell.findViewById(R.id.navigation_lottery).getVisibility() == View.VISIBLE);
        View tab = tab(shell, R.id.navigation_lottery, FragmentLottery.class).getView();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.loginNavBox).getVisibility());
        // Opening the tab signed out started the compact sign-in at once. It is built here and
        // closed through pause, stop and destroy, as if dismissed.
        Robolectric.buildActivity(LoginMiniActivity.class, shadowOf(shell).getNextStartedActivity()).setup().pause().stop().destroy();
        // the personal tab, seen on the way, asks the open state again at the sign-in
        tab(shell, R.id.navigation_users, FragmentPersonal.class);
        shell.findViewById(R.id.navigation_lottery).performClick();
        // The to-come row shows while the open state is still unknown.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.l_please).getVisibility());
        // The panel's button must start the compact sign-in again.
        tab.findViewById(R.id.loginButton).performClick();
        LoginMiniActivity mini = Robolectric.buildActivity(LoginMiniActivity.class, shadowOf(shell).getNextStartedActivity()).setup().get();
        // signing in there reloads the tab
        waitRequest("lottery/winning");
        server.log.clear();
        ((TextView) mini.findViewById(R.id.userphoneEdit)).setText("13800000001");
        ((TextView) mini.findViewById(R.id.userpassEdit)).setText("123456");
        mini.findViewById(R.id.confirmButton).performClick();
        // A winners request and a news request both arriving after the sign-in show that the tab
        // reloaded.
        waitFor(() -> server.last("lottery/winning") != null && server.last("other/news") != null);
        assertEquals(View.GONE, tab.findViewById(R.id.loginNavBox).getVisibility());
        // the open state known, the to-come row hides, and the next visit floats the news
        waitFor(() -> tab.findViewById(R.id.l_please).getVisibility() == View.GONE);
        // Zeroing this stored timestamp lets the floating news load again on the next visit. The
        // test repeats this before each visit that expects the picture.
        Common.setVariate("NewsActivityFlip-load-timestamp::activity-float", 0);
        shell.findViewById(R.id.navigation_home).performClick();
        // Leaving the tab and coming back counts as a new visit.
        shell.findViewById(R.id.navigation_lottery).performClick();
        waitFor(() -> shell.findViewById(R.id.newsActivityFlip).getVisibility() == View.VISIBLE);

        // signed in: banner, notice, winners, games and balance
        server.list("lottery_setting").add(new JSONObject().fluentPut("lottery", "gd11x5").fluentPut("name", "广东11选5").fluentPut("rid", "").fluentPut("tid", ""));
        server.list("lottery_setting").add(new JSONObject().fluentPut("lottery", "more").fluentPut("name", "更多"));
        Common.setVariate("NewsActivityFlip-load-timestamp::activity-float", 0);
        // A second shell, still signed in from the compact sign-in above.
        IndexActivity signedIn = launch(null);
        waitFor(() -> signedIn.findViewById(R.id.navigation_lottery).getVisibility() == View.VISIBLE);
        View lottery = tab(signedIn, R.id.navigation_lottery, FragmentLottery.class).getView();
        // The winners list loads after the tab opens, so the test waits for its three entries.
        waitFor(() -> ((ListView) lottery.findViewById(R.id.v_winning)).getCount() == 3);
        assertEquals("100.00", text(lottery, R.id.v_money));
        // The notices are joined into one line, each followed by three full-width spaces.
        assertEquals("系统将于周日凌晨维护一小时　　　提现秒到账，欢迎体验　　　", text(lottery, R.id.v_notice));
        XBanner banner = lottery.findViewById(R.id.v_banner);
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        // Two banner items. Tapping the first opens the web screen at the news page address.
        assertEquals(2, banner.getAdapter().getCount());
        banner.getChildAt(0).performClick();
        Intent web = shadowOf(signedIn).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.url() + "news/1", web.getStringExtra("url"));

        // the games: a rid opens the chat room, a tid joins the team and opens its room (808: only applied),
        // no room at all is full, "more" is to come
        GridView games = lottery.findViewById(R.id.v_gridview);
        // All eight games, including the two appended above, must be laid out before children are
        // tapped by position.
        waitFor(() -> games.getChildCount() == 8);
        assertEquals("重庆时时彩", text(games.getChildAt(0), R.id.v_name));
        // Game 0 has a rid, so it opens the chat room screen.
        assertEquals(LotteryRoomActivity.class.getName(), room(signedIn, games, 0).getComponent().getClassName());
        // Game 5 has a tid. The tap must join u1 to team 20001 on the IM server and then open that
        // team's room.
        Intent team = room(signedIn, games, 5);
        assertEquals(LotteryMessageActivity.class.getName(), team.getComponent().getClassName());
        assertEquals("20001", team.getStringExtra("account"));
        assertTrue(ImServer.teamMembers.get("20001").contains("u1"));
        // With u1 removed and an empty application set for the team, the next tap must end in an
        // application sent, not a joined room.
        ImServer.teamMembers.get("20001").clear();
        ImServer.teamApplications.put("20001", new HashSet<>());
        games.getChildAt(5).performClick();
        waitFor(() -> "申请已发出".equals(ShadowToast.getTextOfLatestToast()));
        // Game 6 is the appended gd11x5 with no rid or tid, so it reports the room as full.
        games.getChildAt(6).performClick();
        waitFor(() -> "房间爆满，请稍后再试....".equals(ShadowToast.getTextOfLatestToast()));
        // Game 7 is "more", which answers at once with a to-come toast, so no wait is needed.
        games.getChildAt(7).performClick();
        assertEquals("敬请期待...", ShadowToast.getTextOfLatestToast());

        // pull to refresh asks everything again
        server.log.clear();
        pull(lottery.findViewById(R.id.swipe_refresh));
        waitFor(() -> "刷新成功".equals(ShadowToast.getTextOfLatestToast()));
        waitRequest("lottery/winning");
        waitRequest("lottery/setting");

        // the tab open: the news picture floats over the shell and opens its page; its close button hides it
        View flip = signedIn.findViewById(R.id.newsActivityFlip);
        // The news picture floats over the shell while the lottery tab is open.
        waitFor(() -> flip.getVisibility() == View.VISIBLE);
        flip.findViewById(R.id.v_activity_picture).performClick();
        // Tapping the picture hides it and opens the news page with its title and its own address.
        assertEquals(View.GONE, flip.getVisibility());
        NewsWebViewActivity news = Robolectric.buildActivity(NewsWebViewActivity.class, shadowOf(signedIn).getNextStartedActivity()).setup().get();
        assertEquals("周末狂欢活动", text(news.getWindow().getDecorView(), R.id.head_back_title));
        assertEquals(server.url() + "news/5", shadowOf((android.webkit.WebView) news.findViewById(R.id.webview)).getLastLoadedUrl());
        // Reset again so the next visit shows the picture once more, this time to test its close
        // button.
        Common.setVariate("NewsActivityFlip-load-timestamp::activity-float", 0);
        signedIn.findViewById(R.id.navigation_home).performClick();
        signedIn.findViewById(R.id.navigation_lottery).performClick();
        waitFor(() -> flip.getVisibility() == View.VISIBLE);
        flip.findViewById(R.id.v_activity_close).performClick();
        assertEquals(View.GONE, flip.getVisibility());

        // a game rebound before its picture arrives is cleared, and the late picture does not land on it
        FragmentLotteryAdapter adapter = (FragmentLotteryAdapter) games.getAdapter();
        // Adds a ninth item, at position 8, whose picture comes from the banner JSON.
        adapter.addData("banner", "{\"picture\":\"" + server.url() + "files/news-banner.png\"}");
        View game = adapter.getView(0, null, games);
        // Game 0's picture loads as a bitmap 32 pixels wide.
        waitFor(() -> pictureWidth(game) == 32);
        adapter.getView(8, game, games);
        // Rebinding the same view to position 8 must clear game 0's picture at once.
        assertEquals(0, pictureWidth(game));
        adapter.getView(0, game, games);
        View other = adapter.getView(8, null, games);
        waitFor(() -> pictureWidth(other) == 360);
        // The view is bound back to 0, and position 8 loads in a new view as a bitmap 360 pixels
        // wide. The first view keeps its 32-pixel picture, so the banner's late picture did not
        // land on it.
        assertEquals(32, pictureWidth(game));
    }

    private static int pictureWidth(View game) {
        Drawable picture = ((ImageView) game.findViewById(R.id.v_picture)).getDrawable();
        // Reports 0 when the image is not a bitmap, for example when it was cleared or no picture
        // has arrived.
        return picture instanceof BitmapDrawable ? ((BitmapDrawable) picture).getBitmap().getWidth() : 0;
    }

    @Test
    public void thePersonalTabShowsTheUserAndOpensTheScreens() {
        // signed out: the empty profile, and the buttons ask to sign in first
        IndexActivity out = launch(null);
        View empty = tab(out, R.id.navigation_users, FragmentPersonal.class).getView();
        // Signed out, the name shows the not-signed-in text, the balance is zero and the ID box is
        // hidden.
        assertEquals("未登录", text(empty, R.id.username));
        assertEquals("￥0.00", text(empty, R.id.usermoney));
        assertEquals(View.GONE, empty.findViewById(R.id.useridBox).getVisibility());
        empty.findViewById(R.id.l_recharge).performClick();
        // Signed out, the recharge row opens the compact sign-in instead of the payment screen.
        assertEquals(LoginMiniActivity.class.getName(), started(out));

        // signed in: the profile, the unread messages on the row and the bottom item, the withdrawals ticker
        JSONObject me = server.list("users").getJSONObject(0);
        // Sets the profile values checked below on the first server user before signing in.
        me.fluentPut("sign", "天天开心").fluentPut("realauth", 1).fluentPut("point", 30).fluentPut("age", "650692800");
        // Adds 13 withdrawals for user 1. For i = 2 the money is "200.00", the phone ending is
        // "0012" and the time is 1700000002, and each following i raises all three by one step.
        for (int i = 2; i <= 14; i++) {
            server.list("extracts").add(new JSONObject().fluentPut("uid", 1).fluentPut("money", i + "00.00").fluentPut("phone_l4", "00" + (10 + i)).fluentPut("indate", 1700000000 + i));
        }
        signIn();
        // The controller is kept so the shell can be closed at the end.
        ActivityController<IndexActivity> controller = start(null);
        IndexActivity shell = controller.get();
        View tab = tab(shell, R.id.navigation_users, FragmentPersonal.class).getView();
        // The profile fills in after the user loads, so the test waits for the signature before
        // checking the rest.
        waitFor(() -> "天天开心".equals(text(tab, R.id.sign)));
        assertEquals("测试用户", text(tab, R.id.username));
        assertEquals("ID: 1", text(tab, R.id.userid));
        assertEquals("￥100.00", text(tab, R.id.usermoney));
        assertEquals("30", text(tab, R.id.userpoint));
        assertEquals("已通过", text(tab, R.id.realauthstatus));
        // The expected age is the current year minus 1990, worked out with Common's own date
        // formatting, so the check holds in any year.
        assertEquals("♂ " + (Integer.parseInt(Common.formatDate(String.valueOf(Common.timeStamp()), "yyyy")) - 1990), text(tab, R.id.age));
        assertEquals("狮子座", text(tab, R.id.solarage));
        waitFor(() -> tab.findViewById(R.id.v_message_new).getVisibility() == View.VISIBLE);
        ViewGroup item = shell.findViewById(R.id.navigation_users);
        // The badge is the last child added to the bottom item's view, and it shows the unread
        // count of 2.
        QBadgeView badge = (QBadgeView) item.getChildAt(item.getChildCount() - 1);
        assertEquals("2", badge.getText().toString());
        ListView ticker = tab.findViewById(R.id.v_extract_list);
        // The ticker holds two entries, and the test waits until the one whose phone ends in 0013
        // is first.
        waitFor(() -> ticker.getCount() == 2);
        waitFor(() -> "0013".equals(((ExtractLists.ListsBean) ticker.getAdapter().getItem(0)).getPhone_l4()));

        // Each row id paired with the screen its tap must start. started removes each start from
        // the queue, so every check sees only its own tap.
        Object[][] opens = {{R.id.userinfoBox, UserSettingActivity.class}, {R.id.sign, UserSettingActivity.class},
                {R.id.l_recharge, PaySubmitActivity.class}, {R.id.l_extract, UserExtractActivity.class},
                {R.id.l_realauth, UserRealauthActivity.class}, {R.id.l_lotteryorder, LotteryOrderActivity.class},
                {R.id.l_money, UserAccountActivity.class}, {R.id.l_point, UserAccountActivity.class}};
        for (Object[] open : opens) {
            tab.findViewById((int) open[0]).performClick();
            assertEquals(((Class<?>) open[1]).getName(), started(shell));
        }
        // The point mall row only shows a to-come toast.
        tab.findViewById(R.id.l_pointmall).performClick();
        assertEquals("敬请期待!", ShadowToast.getTextOfLatestToast());
        tab.findViewById(R.id.v_server).performClick();
        // The service button opens the server's service address through the intent's data.
        assertEquals(server.url() + "service", shadowOf(shell).getNextStartedActivity().getDataString());

        // reading the messages clears the badge
        tab.findViewById(R.id.l_message).performClick();
        Intent messages = shadowOf(shell).getNextStartedActivity();
        assertEquals(UserMessageActivity.class.getName(), messages.getComponent().getClassName());
        // The messages screen is built so it makes its request. The log is then cleared, so the
        // next wait matches only the unread-count request.
        Robolectric.buildActivity(UserMessageActivity.class, messages).setup();
        waitRequest("users/message");
        server.log.clear();
        // Sends RESULT_OK for the messages intent back to the shell, which must ask for the unread
        // count again. With nothing unread, the badge and the row's marker both hide.
        shadowOf(shell).receiveResult(messages, Activity.RESULT_OK, null);
        waitRequest("users/message/unread");
        waitFor(() -> badge.getVisibility() == View.GONE);
        assertEquals(View.GONE, tab.findViewById(R.id.v_message_new).getVisibility());

        // the lottery row switches to the lottery tab
        tab.findViewById(R.id.l_lottery).performClick();
        // The lottery row switches the shell to pager position 3, the lottery tab.
        assertTab(shell, 3);

        // closed, the shell's tabs no longer hear the sign-in state
        controller.pause().stop().destroy();
        // After the shell is destroyed, an IM logout must leave the old view showing the signed-in
        // name.
        Nim.Logout();
        assertEquals("测试用户", text(tab, R.id.username));
    }
}
