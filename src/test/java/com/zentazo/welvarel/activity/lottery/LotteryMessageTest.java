/*
 * Exercises the lottery team room end to end. The private open helper signs in u1, asks
 * Common.startTeamSession from a bare FragmentActivity to start the room, builds the started
 * activity and waits until the balance and period countdown are filled. Tests then act through
 * views and check the results in the API server's log and lists and in ImServer's team members,
 * applications and messages. The controller field holds the open room so closeRoom can tear it
 * down after each test, and helpers from LotteryRoomTest read messages, open the bet panel and
 * collect tab texts.
 */
package com.zentazo.welvarel.activity.lottery;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.ImServer;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.welvarel.lotterysend.NumberPanel;
import com.zentazo.welvarel.AppTestRunner;
import com.zentazo.welvarel.R;
import com.zentazo.welvarel.extend.module.Common;
import com.zentazo.welvarel.extend.module.users.Users;
import com.zentazo.welvarel.extend.nim.Nim;
import com.zentazo.welvarel.server.ApiServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import static com.zentazo.welvarel.TestApp.server;
import static com.zentazo.welvarel.TestApp.waitFor;
import static com.zentazo.welvarel.activity.lottery.LotteryRoomTest.messages;
import static com.zentazo.welvarel.activity.lottery.LotteryRoomTest.openPanel;
import static com.zentazo.welvarel.activity.lottery.LotteryRoomTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lottery team room (a lottery with a tid), entered the way the lottery tab enters it: period, quick phrases, bets, team info. */
@RunWith(AppTestRunner.class)
public class LotteryMessageTest {
    /**
     * Set by open to the most recent room; a test that opens a second room overwrites it, so it
     * destroys the first one itself before doing so.
     */
    private ActivityController<? extends Activity> controller;

    /** A room left open keeps its timers posting into the next tests. */
    @After
    public void closeRoom() {
        // The isDestroyed check skips a room that the test already destroyed itself, as the reopen
        // and chat-room steps do.
        if (controller != null && !controller.get().isDestroyed()) controller.pause().stop().destroy();
    }

    /** Signs in and opens the room of a tid or rid through Common.startTeamSession (both lotteries here have 600 s periods). */
    private <T extends Activity> T open(Class<T> screen, String id) throws InterruptedException {
        // Seconds left in the current 600-second period counted from local midnight: at 00:09:50
        // the offset is 590, 590 % 600 is 590, so left is 10 and the test sleeps 11 s so the room
        // opens early in a new period rather than at a rollover.
        long left = 600 - (System.currentTimeMillis() / 1000 - LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond()) % 600;
        if (left < 20) Thread.sleep(left * 1000 + 1000);
        Users.setToken("seedtoken1");
        // The server's first user record becomes the signed-in user's info, so the balance in the
        // room matches what lottery/send later debits.
        Users.setUserinfo(JSON.toJSONString(server.list("users").get(0)));
        Nim.Login("u1", "nimtoken1", null);
        // A bare FragmentActivity takes the lottery tab's place; the room may be started
        // asynchronously, hence the wait for a started intent.
        Activity tab = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Common.startTeamSession(tab, id);
        waitFor(() -> shadowOf(tab).peekNextStartedActivity() != null);
        ActivityController<T> c = Robolectric.buildActivity(screen, shadowOf(tab).getNextStartedActivity()).setup();
        controller = c;
        // Fifteen seconds allow for a retried period refresh, which the first test forces; both
        // texts being non-empty means the balance and countdown have loaded.
        waitFor(15000, () -> !text(c.get(), R.id.v_money).isEmpty() && !text(c.get(), R.id.v_ing_endtime).isEmpty());
        return c.get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Picks 3 in the first place of the 定位胆 page and stakes 2 yuan. */
    private static void pickDwd(NumberPanel panel) {
        // The first pager page is the 定位胆 one; row 0 of its list is built directly through the
        // adapter so its n_3 view can be clicked without a layout pass.
        ViewPager pager = panel.findViewById(R.id.viewpager);
        pager.setCurrentItem(0);
        AbsListView list = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.v_listview);
        list.getAdapter().getView(0, null, list).findViewById(R.id.n_3).performClick();
        // Confirming takes the pick before the stake is set to 2; a 3 in the first place is later
        // sent as the code 3,,,,.
        panel.findViewById(R.id.v_confirm).performClick();
        ((EditText) panel.findViewById(R.id.v_money)).setText("2");
    }

    private static JSONObject xjssc() {
        // The xjssc entry of the server's lottery_setting list; get() throws if the list has none.
        return (JSONObject) server.list("lottery_setting").stream().filter(o -> ((JSONObject) o).getString("lottery").equals("xjssc")).findFirst().get();
    }

    @Test
    public void opensATeamRoomByItsTidAndJoinsTheTeam() throws Exception {
        // its first period refresh fails: it is tried again ten seconds later
        Map<String, ApiServer.Handler> routes = ReflectionHelpers.getField(server, "routes");
        // The lottery/get handler is wrapped so only its first call fails, and the original is put
        // back in finally so the rest of this test and later tests get normal replies.
        ApiServer.Handler get = routes.get("lottery/get");
        int[] calls = {0};
        server.route("lottery/get", r -> calls[0]++ == 0 ? ApiServer.fail("网络繁忙") : get.handle(r));
        LotteryMessageActivity room;
        try {
            room = open(LotteryMessageActivity.class, "20001");
        } finally {
            server.route("lottery/get", get);
        }
        // Entering the room added u1 to team 20001 on the IM side, and the hidden invalid_team_tip
        // agrees with that membership.
        assertTrue(ImServer.teamMembers.get("20001").contains("u1"));
        assertEquals(View.GONE, room.findViewById(R.id.invalid_team_tip).getVisibility());
        assertEquals("新疆时时彩", text(room, R.id.head_back_title));
        // The period number has seven digits; the last draw shows five digits joined by plus signs
        // and their sum.
        assertTrue(text(room, R.id.v_ing_expect).matches("距离\\d{7}期截止"));
        assertTrue(text(room, R.id.v_ing_endtime).matches("\\d\\d:\\d\\d"));
        assertTrue(text(room, R.id.v_last_info).matches("第\\d{7}期 (\\d\\+){4}\\d=\\d+"));
        assertEquals("100.00", text(room, R.id.v_money));
        // The room records 20001 as the user's xjssc team.
        assertEquals("20001", Common.getCachesString("lottery", "myTeam:xjssc"));
        waitFor(() -> server.log.stream().anyMatch(r -> r.path.equals("lottery/online/set") && r.get("online").equals("1")));

        // a team with no cached info, or info without a tid, closes at once and is not remembered
        JSONObject noTid = JSON.parseObject(Common.getVariateStr("lottery_info::20001")).fluentPut("tid", "0");
        // Team 29999 has no lottery_info entry at all, while 29998 gets a copy of 20001's info
        // with tid set to 0.
        Common.setVariate("lottery_info::29998", noTid.toJSONString());
        for (String tid : new String[]{"29999", "29998"}) {
            // Only create is run, and it already leaves each of these rooms finishing;
            // myTeam:xjssc must still read 20001 afterwards.
            ActivityController<LotteryMessageActivity> closed = Robolectric.buildActivity(LotteryMessageActivity.class, new Intent().putExtra("account", tid)).create();
            assertTrue(closed.get().isFinishing());
            closed.destroy();
        }
        assertEquals("20001", Common.getCachesString("lottery", "myTeam:xjssc"));

        // a team that takes members only on approval: the application is sent, the tip stays
        controller.destroy();
        // Removing u1 and giving 20001 an empty applications set makes the team approval-only;
        // reopening records u1's application and keeps the tip showing.
        ImServer.teamMembers.get("20001").remove("u1");
        ImServer.teamApplications.put("20001", new HashSet<>());
        room = open(LotteryMessageActivity.class, "20001");
        assertEquals("申请已发出", text(room, R.id.invalid_team_text));
        assertEquals(View.VISIBLE, room.findViewById(R.id.invalid_team_tip).getVisibility());
        assertTrue(ImServer.teamApplications.get("20001").contains("u1"));
    }

    @Test
    public void sendsAQuickPhraseToTheTeam() throws Exception {
        LotteryMessageActivity room = open(LotteryMessageActivity.class, "20001");
        // Opening quick phrases shows the phrase list in place of v_hand; it has three entries,
        // and index 1 is the phrase sent here.
        room.findViewById(R.id.l_quicksend).performClick();
        ListView list = room.findViewById(R.id.v_quicklist);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, room.findViewById(R.id.v_hand).getVisibility());
        assertEquals(3, list.getAdapter().getCount());
        list.getAdapter().getView(1, null, list).findViewById(R.id.l_box).performClick();
        // The last message ImServer recorded must be that phrase sent to team 20001 as a team
        // session, and it must also appear in the room's message list.
        IMMessage sent = ImServer.messages.get(ImServer.messages.size() - 1);
        assertEquals(Arrays.asList("20001", SessionTypeEnum.Team, "跟投一注"), Arrays.asList(sent.getSessionId(), sent.getSessionType(), sent.getContent()));
        assertTrue(messages(room).contains("跟投一注"));
    }

    @Test
    public void betsInTheTeamRoomAndTheChatRoomPanelStillWorks() throws Exception {
        // Clearing the cached odds makes the room fetch lottery/odds when the panel opens, so its
        // format parameter can be checked.
        Common.setVariate("LOTTERY_ODDS::xjssc", null);
        LotteryMessageActivity room = open(LotteryMessageActivity.class, "20001");
        NumberPanel panel = openPanel(room, R.id.v_send);
        assertEquals("1", server.last("lottery/odds").get("format"));
        pickDwd(panel);
        // The panel closes once lottery/send has answered; the 2-yuan stake takes the server
        // user's money from 100.00 to 98.00.
        panel.findViewById(R.id.v_setting_confirm).performClick();
        waitFor(() -> panel.getVisibility() == View.GONE);
        assertEquals("3,,,,", server.last("lottery/send").get("code"));
        assertEquals("98.00", ((JSONObject) server.list("users").get(0)).getString("money"));
        assertTrue(messages(room).containsAll(Arrays.asList("类型:定位胆", "共1注", "2.00元")));
        assertEquals("2.00", text(room, R.id.v_after_totalMoney));
        // After pause and resume, the header balance is waited on until it also shows the debited
        // 98.00.
        controller.pause().resume();
        waitFor(() -> text(room, R.id.v_money).equals("98.00"));
        controller.destroy();

        // the same lottery now served as a chat room: its panel opens from the odds the team room kept
        xjssc().put("rid", "10006");
        // Giving xjssc rid 10006 lets the chat-room screen open for the same lottery; an odds
        // request count of 1 shows that its panel reused the odds the team room fetched.
        LotteryRoomActivity chat = open(LotteryRoomActivity.class, "10006");
        NumberPanel chatPanel = openPanel(chat, R.id.buttonSendBet);
        assertEquals(Arrays.asList("定位胆", "大小单双", "总和", "更多 (4)"), texts(chatPanel.findViewById(R.id.tabLayout), new ArrayList<>()));
        assertEquals(1, server.log.stream().filter(r -> r.path.equals("lottery/odds")).count());
        pickDwd(chatPanel);
        assertEquals("19.60", text(chat, R.id.v_maxmoney));
    }

    @Test
    public void teamInfoShowsMembersOnlyToAnAdmin() throws Exception {
        LotteryMessageActivity room = open(LotteryMessageActivity.class, "20001");
        // The header button opens a popup window whose v_5 entry starts the info screen with
        // EXTRA_ID 20001.
        room.findViewById(R.id.head_right_img).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("房间设置", ((TextView) menu.findViewById(R.id.v_5)).getText().toString());
        menu.findViewById(R.id.v_5).performClick();
        Intent intent = shadowOf(room).getNextStartedActivity();
        assertEquals("20001", intent.getStringExtra("EXTRA_ID"));
        Activity info = Robolectric.buildActivity(LotteryInfoActivity.class, intent).setup().get();
        assertEquals("新疆时时彩", text(info, R.id.head_back_title));
        // For a user without admin identity, the member count, extension row and member grid are
        // all hidden.
        for (int id : new int[]{R.id.team_memeber_layout, R.id.team_extension_layout, R.id.team_member_grid_view}) {
            assertEquals(View.GONE, info.findViewById(id).getVisibility());
        }

        ((JSONObject) server.list("users").get(0)).put("identity", JSON.parseArray("[\"admin\"]"));
        // The server's first user is made an admin and stored as the signed-in user's info; a
        // freshly built info screen then shows one member, u1.
        Users.setUserinfo(JSON.toJSONString(server.list("users").get(0)));
        info = Robolectric.buildActivity(LotteryInfoActivity.class, intent).setup().get();
        assertEquals("群成员（1人）", text(info, R.id.team_memeber_layout));
        assertEquals(View.VISIBLE, info.findViewById(R.id.team_extension_layout).getVisibility());
        AbsListView grid = info.findViewById(R.id.team_member_grid_view);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals("u1", grid.getAdapter().getItem(0));
    }
}
