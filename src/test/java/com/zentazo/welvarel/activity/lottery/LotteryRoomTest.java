/*
 * Opens the lottery chat room the same way a tab does, then drives it under Robolectric against
 * the shared test `server`. The tests check the period bar, the balance, bets and their requests,
 * the draw history, the red envelope phases, the menu screens and order filtering. `open` logs in
 * the first seeded user and starts the room from a plain host activity. It returns once balance
 * and end time are filled. The panel helpers are meant to run in order: `openPanel`, `page`,
 * `pick`, `stake`, then `send`, which reads back the `lottery/send` requests logged so far.
 * `controller` holds the room last opened so `closeRoom` can stop it after each test.
 */
package com.zentazo.welvarel.activity.lottery;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.netease.nimlib.sdk.ImServer;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.welvarel.lotterysend.NumberPanel;
import com.zentazo.welvarel.AppTestRunner;
import com.zentazo.welvarel.R;
import com.zentazo.welvarel.extend.module.Common;
import com.zentazo.welvarel.extend.module.users.Users;
import com.zentazo.welvarel.extend.nim.Nim;
import com.zentazo.welvarel.server.ApiServer;
import com.zentazo.welvarel.server.LotteryApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import static com.zentazo.welvarel.TestApp.server;
import static com.zentazo.welvarel.TestApp.settle;
import static com.zentazo.welvarel.TestApp.waitFor;
import static com.zentazo.welvarel.TestApp.waitRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lottery chat room, entered the way the lottery tab enters it: period, bets, draws, red envelope, menu. */
@RunWith(AppTestRunner.class)
public class LotteryRoomTest {
    /**
     * Set by each `open`. Tests that open a second room destroy the first themselves. `recreate`
     * keeps this controller and swaps its activity.
     */
    private ActivityController<LotteryRoomActivity> controller;

    /** A room left open keeps its timers posting into the next tests. */
    @After
    public void closeRoom() {
        // Skips a room the test has already destroyed, and runs nothing when no room was opened.
        if (controller != null && !controller.get().isDestroyed()) controller.pause().stop().destroy();
    }

    /**
     * The rid must have a row in the server's `lottery_setting`; otherwise `getAsLong` throws on
     * the empty result.
     */
    private LotteryRoomActivity open(String rid) throws InterruptedException {
        // a room opened in the last seconds of a period would see the period close under the test
        long period = server.list("lottery_setting").stream().map(o -> (Map<?, ?>) o).filter(l -> l.get("rid").equals(rid))
                .mapToLong(l -> ((Number) l.get("period")).longValue()).findFirst().getAsLong();
        // Seconds left in the current period, counting periods from local midnight. At 12:00:45
        // with a 300 s period: 43245 s since midnight, 43245 % 300 = 45, so left = 255.
        long left = period - (System.currentTimeMillis() / 1000 - LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond()) % period;
        // Sleeps into the next period with a one second margin. For example, left = 15 sleeps 16
        // s.
        if (left < 20) Thread.sleep(left * 1000 + 1000);
        Users.setToken("seedtoken1");
        Users.setUserinfo(JSON.toJSONString(server.list("users").get(0)));
        // The member checks below and the manager test rely on this account being `u1`.
        Nim.Login("u1", "nimtoken1", null);
        // A bare activity plays the lottery tab; the room's intent is captured from its shadow
        // rather than started for real.
        Activity tab = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Common.startTeamSession(tab, rid);
        // The room may be started only after asynchronous work, such as caching its `lottery_info`
        // entry, so this polls for the recorded start.
        waitFor(() -> shadowOf(tab).peekNextStartedActivity() != null);
        // Consumes the recorded intent, so the room gets the same extras the tab would pass.
        controller = Robolectric.buildActivity(LotteryRoomActivity.class, shadowOf(tab).getNextStartedActivity()).setup();
        LotteryRoomActivity room = controller.get();
        // Both texts are filled only after the room's first loads answer; assertions made earlier
        // would read empty fields.
        waitFor(() -> !text(room, R.id.v_money).isEmpty() && !text(room, R.id.v_ing_endtime).isEmpty());
        return room;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first, in child order. A TextView (including EditText and buttons) is added only if it
     * is itself VISIBLE; the visibility of its parents is not checked.
     */
    static List<String> texts(View v, List<String> into) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) into.add(((TextView) v).getText().toString());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), into);
        return into;
    }

    /** The texts of a row of a list or grid, as its adapter shows it. */
    private static List<String> row(AbsListView list, int i) {
        // Passes no convertView, so each call inflates a fresh row from the adapter without
        // needing the list laid out.
        return texts(list.getAdapter().getView(i, null, list), new ArrayList<>());
    }

    /** The texts of every message in the room's list. */
    @SuppressWarnings("unchecked")
    static List<String> messages(Activity room) {
        RecyclerView list = room.findViewById(R.id.messageListView);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> all = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Builds and binds one holder per item by its view type, so every message is read, not
            // just those a layout pass would bind.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            texts(holder.itemView, all);
        }
        return all;
    }

    /**
     * `entry` is the view that opens the panel: the bet button in open rooms, the mute bar in
     * muted ones.
     */
    static NumberPanel openPanel(Activity room, int entry) {
        room.findViewById(entry).performClick();
        NumberPanel panel = room.findViewById(R.id.v_sendPanel);
        waitFor(() -> panel.getVisibility() == View.VISIBLE);
        return panel;
    }

    private static View page(NumberPanel panel, int i) {
        ViewPager pager = panel.findViewById(R.id.viewpager);
        // Selects the page before reading the adapter's fragment view for that index.
        pager.setCurrentItem(i);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    /** Taps a cell of a row of a page's list or grid. */
    private static void pick(View page, int row, int cell) {
        // A page shows either a list or a grid; the list id wins when both are present.
        AbsListView list = page.findViewById(page.findViewById(R.id.v_listview) != null ? R.id.v_listview : R.id.v_gridview);
        list.getAdapter().getView(row, null, list).findViewById(cell).performClick();
    }

    private static void stake(NumberPanel panel, String money) {
        // `v_confirm` moves from picks to the stake step and refuses when nothing is picked, so
        // picks must come first.
        panel.findViewById(R.id.v_confirm).performClick();
        ((EditText) panel.findViewById(R.id.v_money)).setText(money);
    }

    /** Confirms the bets and returns the codes the server received, by method (sorted). */
    private static Map<String, String> send(NumberPanel panel, int bets) {
        panel.findViewById(R.id.v_setting_confirm).performClick();
        waitFor(() -> panel.getVisibility() == View.GONE);
        // The TreeMap sorts by method, making `toString` stable, for example "{dwd=...,
        // dxds=...}". A repeated method keeps only its last code, and the size check then fails.
        Map<String, String> codes = new TreeMap<>();
        // `server.log` keeps earlier sends until cleared, which is why tests clear it before a
        // second `send`.
        server.log.stream().filter(r -> r.path.equals("lottery/send")).forEach(r -> codes.put(r.get("method"), r.get("code")));
        assertEquals(bets, codes.size());
        return codes;
    }

    private static List<String> tabs(NumberPanel panel) {
        return texts(panel.findViewById(R.id.tabLayout), new ArrayList<>());
    }

    @Test
    public void opensARoomFromTheLotteryTab() throws Exception {
        LotteryRoomActivity room = open("10001");
        // Opening the room must have joined the logged-in account to the room's member set.
        assertTrue(ImServer.roomMembers.get("10001").containsKey("u1"));
        assertEquals("10001", JSON.parseObject(Common.getVariateStr("lottery_info::10001")).getString("rid"));
        assertEquals("重庆时时彩", text(room, R.id.head_back_title));
        assertEquals("欢迎来到重庆时时彩房间，请理性投注。", text(room, R.id.v_notice));
        assertEquals(View.VISIBLE, room.findViewById(R.id.l_notice).getVisibility());
        assertTrue(text(room, R.id.v_ing_expect).matches("距离\\d{7}期截止"));
        assertTrue(text(room, R.id.v_ing_endtime).matches("\\d\\d:\\d\\d"));
        // The last draw shows five digits joined by '+' and their sum.
        assertTrue(text(room, R.id.v_last_info).matches("第\\d{7}期 (\\d\\+){4}\\d=\\d+"));
        assertEquals("100.00", text(room, R.id.v_money));
        assertEquals("0.00", text(room, R.id.v_after_totalMoney));
        // the room allows messages (its extension's msgmute is "1"): the text input, not the mute bar
        assertEquals(View.VISIBLE, room.findViewById(R.id.sendMessageLayout).getVisibility());
        assertEquals(View.GONE, room.findViewById(R.id.muteMessageLayout).getVisibility());

        // a room whose info was never cached closes at once
        ActivityController<LotteryRoomActivity> unknown = Robolectric.buildActivity(LotteryRoomActivity.class, new Intent().putExtra("account", "19999")).create();
        assertTrue(unknown.get().isFinishing());
        unknown.destroy();
    }

    @Test
    public void betsOnSscInYuanAndJiao() throws Exception {
        LotteryRoomActivity room = open("10001");
        // Clearing the cached odds forces opening the panel to fetch them, which the request check
        // below depends on.
        Common.setVariate("LOTTERY_ODDS::cqssc", null);
        NumberPanel panel = openPanel(room, R.id.buttonSendBet);
        assertEquals("1", server.last("lottery/odds").get("format"));
        assertEquals(Arrays.asList("定位胆", "大小单双", "总和", "更多 (4)"), tabs(panel));
        View dwd = page(panel, 0);
        // Three digits in rows 0 and 4 of the first page plus one pick on the second: 3 + 1 = 4
        // bets, at stake 2 giving 8.00.
        pick(dwd, 0, R.id.n_3);
        pick(dwd, 0, R.id.n_7);
        pick(dwd, 4, R.id.n_5);
        pick(page(panel, 1), 0, R.id.n_0);
        stake(panel, "2");
        assertEquals("4", text(room, R.id.v_number));
        assertEquals("(定位胆:3注、大小单双:1注)", text(room, R.id.v_numText));
        assertEquals("8.00", text(room, R.id.v_totalmoney));
        assertEquals("43.16", text(room, R.id.v_maxmoney));
        // The jiao unit divides amounts by ten: 8.00 → 0.80, and 43.16 → 4.316, shown rounded as
        // 4.32.
        panel.findViewById(R.id.v_jiao).performClick();
        assertEquals("0.80", text(room, R.id.v_totalmoney));
        assertEquals("4.32", text(room, R.id.v_maxmoney));

        // Each row of a page becomes one comma-separated slot. Row 0's 3 and 7 join as "37", and
        // row 4's 5 sits in the last slot.
        assertEquals("{dwd=37,,,,5, dxds=大,,,,}", send(panel, 2).toString());
        ApiServer.Request bet = server.last("lottery/send");
        assertEquals("jiao", bet.get("mtype"));
        // The typed stake is sent unchanged; the unit travels separately in `mtype`.
        assertEquals("2.0", bet.get("money"));
        String expect = bet.get("expect");
        // 100.00 − 0.80 = 99.20. The per-method cards show 3 × 0.20 = 0.60 and 1 × 0.20.
        assertEquals("99.20", ((Map<?, ?>) server.list("users").get(0)).get("money"));
        List<String> cards = messages(room);
        assertTrue(cards.containsAll(Arrays.asList("第" + expect + "期", "类型:定位胆", "共3注", "0.60元", "类型:大小单双", "共1注", "0.20元")));
        // The balance on screen catches up only on resume, hence the pause and resume before
        // waiting for 99.20.
        controller.pause().resume();
        waitFor(() -> text(room, R.id.v_money).equals("99.20"));

        // the room recreated (e.g. turned) builds its panel again, and its pages bet
        server.log.clear();
        // After recreation the old `panel` belongs to the destroyed activity, so the panel is
        // looked up again on the new one.
        controller.recreate();
        panel = openPanel(controller.get(), R.id.buttonSendBet);
        pick(page(panel, 1), 0, R.id.n_1);
        stake(panel, "1");
        assertEquals("{dxds=小,,,,}", send(panel, 1).toString());
    }

    @Test
    public void refusesABetWithoutPicksOrStakeOrBalance() throws Exception {
        LotteryRoomActivity room = open("10001");
        NumberPanel panel = openPanel(room, R.id.buttonSendBet);
        // Confirming with no picks must stop at the pick step with a toast.
        panel.findViewById(R.id.v_confirm).performClick();
        assertEquals("请选择要投注的内容！", ShadowToast.getTextOfLatestToast());
        pick(page(panel, 0), 1, R.id.n_2);
        stake(panel, "0");
        panel.findViewById(R.id.v_setting_confirm).performClick();
        assertEquals("请输入有效的投注金额！", ShadowToast.getTextOfLatestToast());
        ((EditText) panel.findViewById(R.id.v_money)).setText("1000");
        panel.findViewById(R.id.v_setting_confirm).performClick();
        waitFor(() -> "账户余额不足！".equals(ShadowToast.getTextOfLatestToast()));
        // Runs pending work first, so the null below proves no send was issued at all, not merely
        // one still in flight.
        settle();
        assertNull(server.last("lottery/send"));
    }

    @Test
    public void aFailedBetIsRetriedWithItsOwnValues() throws Exception {
        // The current handler is read through reflection so the wrapper can delegate to it and
        // `finally` can put it back for later tests.
        Map<String, ApiServer.Handler> routes = ReflectionHelpers.getField(server, "routes");
        ApiServer.Handler send = routes.get("lottery/send");
        boolean[] failed = {false};
        server.route("lottery/send", r -> {
            // Only the first `dwd` attempt throws. Later attempts and every `dxds` call reach the
            // real handler.
            if (r.get("method").equals("dwd") && !failed[0]) {
                failed[0] = true;
                throw new IllegalStateException("the first try of the first bet fails");
            }
            return send.handle(r);
        });
        try {
            LotteryRoomActivity room = open("10001");
            NumberPanel panel = openPanel(room, R.id.buttonSendBet);
            pick(page(panel, 0), 0, R.id.n_1);
            pick(page(panel, 1), 1, R.id.n_3);
            stake(panel, "1");
            send(panel, 2);
            // The two new orders are the last of 14, read below as `subList(12, 14)`. Their codes
            // show the retry resent its own method and code.
            waitFor(() -> server.list("lottery_orders").size() == 14);
            assertEquals("[dwd 1,,,,, dxds ,双,,,]", server.list("lottery_orders").subList(12, 14).stream()
                    .map(o -> ((Map<?, ?>) o).get("method") + " " + ((Map<?, ?>) o).get("code")).sorted().collect(Collectors.toList()).toString());
        } finally {
            server.route("lottery/send", send);
        }
    }

    @Test
    public void pcddPk10AndHk6hcPanels() throws Exception {
        // pcdd: a muted room; its mute bar opens the panel
        LotteryRoomActivity room = open("10003");
        assertEquals(View.GONE, room.findViewById(R.id.sendMessageLayout).getVisibility());
        // In a muted room the text input is hidden, and the mute bar is the panel's entry.
        NumberPanel panel = openPanel(room, R.id.muteMessageLayout);
        assertEquals(Arrays.asList("定位胆", "大小单双", "波色", "豹子", "总和"), tabs(panel));
        // These pages use fixed option ids rather than list rows. Three options make three bets
        // but only two methods, so two requests.
        page(panel, 2).findViewById(R.id.l_0).performClick();
        page(panel, 2).findViewById(R.id.l_2).performClick();
        page(panel, 3).findViewById(R.id.l_0).performClick();
        stake(panel, "1");
        assertEquals("3", text(room, R.id.v_number));
        assertEquals("{bs=红蓝, bz=豹子}", send(panel, 2).toString());
        // Stops the first room's timers before the next `open` replaces `controller`.
        controller.destroy();

        server.log.clear();
        room = open("10004");
        panel = openPanel(room, R.id.muteMessageLayout);
        assertEquals(Arrays.asList("定位胆", "大小单双", "冠亚和", "龙虎"), tabs(panel));
        pick(page(panel, 0), 0, R.id.n_0);
        pick(page(panel, 0), 0, R.id.n_4);
        pick(page(panel, 3), 2, R.id.n_1);
        stake(panel, "1");
        assertEquals("{dwd=0105,,,,,,,,,, lh=,,虎}", send(panel, 2).toString());
        controller.destroy();

        // hk6hc, with no odds for the tail group: its picks are left out
        server.log.clear();
        // Dropping the odds entry keyed `tmwsdx` makes the panel leave out the `weida` pick. Four
        // picks then send three methods.
        server.state.getJSONObject("lottery_odds").getJSONArray("6hc").removeIf(o -> ((Map<?, ?>) o).get("key").equals("tmwsdx"));
        room = open("10005");
        panel = openPanel(room, R.id.muteMessageLayout);
        assertEquals(Arrays.asList("特码", "正码", "更多"), tabs(panel));
        pick(page(panel, 0), 7, R.id.v_num);
        View other = page(panel, 2);
        // The odds label reads from the server's `6hc` odds, still loaded despite the removed
        // entry.
        assertEquals("1.98", ((TextView) other.findViewById(R.id.teda_odds)).getText().toString());
        other.findViewById(R.id.teda).performClick();
        other.findViewById(R.id.dashuang).performClick();
        other.findViewById(R.id.weida).performClick();
        stake(panel, "1");
        List<Object> orders = server.list("lottery_orders");
        int before = orders.size();
        assertEquals("{tm=08 , tmdxds=大 , tmdxdsfh=大双 }", send(panel, 3).toString());
        // one pick is one bet, charged as the panel counts
        waitFor(() -> orders.size() == before + 3);
        // Each of the three new orders has `num` 1, matching the three picks counted.
        assertEquals(3, orders.subList(before, before + 3).stream().mapToInt(o -> (Integer) ((Map<?, ?>) o).get("num")).sum());

        // recreated, the room's hk6hc panel bets too
        server.log.clear();
        controller.recreate();
        panel = openPanel(controller.get(), R.id.muteMessageLayout);
        page(panel, 2).findViewById(R.id.tedan).performClick();
        stake(panel, "1");
        assertEquals("{tmdxds=单 }", send(panel, 1).toString());
    }

    @Test
    public void showsAndRefreshesTheDrawHistory() throws Exception {
        LotteryRoomActivity room = open("10004");
        // This room's draw shows ten two-digit numbers.
        assertTrue(text(room, R.id.v_last_info).matches("第\\d{7}期 (\\d\\d,){9}\\d\\d"));
        room.findViewById(R.id.l_lastbox).performClick();
        assertEquals(View.VISIBLE, room.findViewById(R.id.l_history).getVisibility());
        ListView list = room.findViewById(R.id.v_history);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        List<String> first = row(list, 0);
        assertTrue(first.get(0).matches("\\d{11}期"));
        assertTrue(first.get(1).matches("(\\d\\d,){9}\\d\\d"));
        long loads = server.log.stream().filter(r -> r.path.equals("lottery/lists")).count();
        SwipeRefreshLayout swipe = room.findViewById(R.id.swipe_refresh_history);
        // Marks the layout refreshing and calls its listener directly, since no swipe gesture is
        // simulated. The wait below then needs the room to end the refresh itself.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        waitFor(() -> !swipe.isRefreshing());
        // Exactly one more history load proves the refresh reloaded once.
        assertEquals(loads + 1, server.log.stream().filter(r -> r.path.equals("lottery/lists")).count());
        room.findViewById(R.id.v_historybg).performClick();
        assertEquals(View.GONE, room.findViewById(R.id.l_history).getVisibility());
    }

    @Test
    public void grabsTheRedEnvelopeOnlyOnceItOpens() throws Exception {
        // Sets the server's envelope phase before the room loads it; phase 0 is before grabbing
        // opens.
        LotteryApi.hbsscPhase(0);
        LotteryRoomActivity room = open("10002");
        assertEquals(View.VISIBLE, room.findViewById(R.id.l_hbssc).getVisibility());
        assertEquals("距开抢", text(room, R.id.v_hbssc_type));
        assertEquals("5", text(room, R.id.v_hbssc_num));
        room.findViewById(R.id.v_hbssc_img).performClick();
        assertEquals("抢红包未开始", ShadowToast.getTextOfLatestToast());
        // Lets pending work run so the null proves the refused tap sent no grab.
        settle();
        assertNull(server.last("lottery/hbssc/grab"));

        LotteryApi.hbsscPhase(1);
        // The room reads the new phase only when it resumes.
        controller.pause().resume();
        waitFor(() -> text(room, R.id.v_hbssc_type).equals("正在抢"));
        room.findViewById(R.id.v_hbssc_img).performClick();
        // The room shows the grab's period without its first four characters.
        assertEquals(text(room, R.id.v_hbssc_expect), "第" + waitRequest("lottery/hbssc/grab").get("expect").substring(4) + "期");
        // The envelope count drops from 5 to 4 after the grab.
        waitFor(() -> text(room, R.id.v_hbssc_num).equals("4"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("抢到红包"));
        assertEquals("尾号0001打开", row(room.findViewById(R.id.g_hbssc), 0).get(2));
    }

    @Test
    public void theMenuExplainsAndListsTheRoomsOrders() throws Exception {
        LotteryRoomActivity room = open("10001");
        View menu = menu(room);
        // Hidden here because the default member set gives u1 no manager role (compare the
        // online-members test).
        assertEquals(View.GONE, menu.findViewById(R.id.v_5).getVisibility());
        menu.findViewById(R.id.v_1).performClick();
        Activity explain = Robolectric.buildActivity(LotteryExplainActivity.class, shadowOf(room).getNextStartedActivity()).setup().get();
        assertEquals("玩法说明", text(explain, R.id.head_back_title));
        assertTrue(text(explain, R.id.v_content).startsWith("定位胆：万千百十个任选号码"));
        menu(room).findViewById(R.id.v_2).performClick();
        // Only the title extra is checked; the started activity is not built.
        assertEquals("赔率说明", shadowOf(room).getNextStartedActivity().getStringExtra("title"));

        menu(room).findViewById(R.id.v_4).performClick();
        Activity orders = Robolectric.buildActivity(LotteryOrderActivity.class, shadowOf(room).getNextStartedActivity()).setup().get();
        // The order screen opened from a room filters by that room's lottery.
        assertEquals("cqssc", waitRequest("lottery/order").get("type"));
        ListView list = orders.findViewById(R.id.listView);
        waitFor(() -> list.getCount() == 6);
        // The clock time is stripped so only the date is compared.
        assertEquals(Arrays.asList("重庆时时彩", "已开奖", "2023-11-14", "投注 ", "20.00", "  中奖 ", "+39.60"),
                row(list, 0).stream().map(t -> t.replaceAll(" \\d\\d:\\d\\d:\\d\\d", "")).collect(Collectors.toList()));
        // A fresh row view is used, and its box click starts the detail screen from `orders`.
        list.getAdapter().getView(0, null, list).findViewById(R.id.l_box).performClick();
        Activity info = Robolectric.buildActivity(LotteryOrderInfoActivity.class, shadowOf(orders).getNextStartedActivity()).setup().get();
        assertEquals("注单详情", text(info, R.id.head_back_title));
        assertEquals(Arrays.asList("6", "已开奖", "20231114077", ",小,,,", "1.98", "6,3,3,5,2", "+19.60"),
                Arrays.asList(text(info, R.id.v_id), text(info, R.id.v_status), text(info, R.id.v_expect), text(info, R.id.v_code),
                        text(info, R.id.v_odds), text(info, R.id.v_openCode), text(info, R.id.v_profit)));
        assertEquals(View.VISIBLE, info.findViewById(R.id.v_stamp).getVisibility());

        // an order without a stake type shows its stake as it is
        Intent untyped = new Intent().putExtra("lotteryOrderInfo", "{\"id\":7,\"money\":\"5\"}");
        assertEquals("5", text(Robolectric.buildActivity(LotteryOrderInfoActivity.class, untyped).setup().get(), R.id.v_money));
    }

    private static View menu(Activity room) {
        // Taps the header each time and reads the newest popup. Tests call this again after each
        // menu click.
        room.findViewById(R.id.head_right_img).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void onlyAManagerSeesTheOnlineMembers() throws Exception {
        // Insertion order u2 then u1 is the order the online list is expected to show.
        Map<String, ChatRoomMember> members = new LinkedHashMap<>();
        members.put("u2", new ChatRoomMember("u2"));
        members.put("u1", new ChatRoomMember("u1"));
        members.get("u1").setMemberType(MemberType.ADMIN);
        // Registered before `open` so the room sees u1 as an admin when it joins.
        ImServer.roomMembers.put("10001", members);
        LotteryRoomActivity room = open("10001");
        TextView entry = menu(room).findViewById(R.id.v_5);
        assertEquals(View.VISIBLE, entry.getVisibility());
        assertEquals("在线成员", entry.getText().toString());
        entry.performClick();
        Intent intent = shadowOf(room).getNextStartedActivity();
        Activity online = Robolectric.buildActivity(LotteryRoomOnlineActivity.class, intent).setup().get();
        ListView list = online.findViewById(R.id.listView);
        assertEquals(Arrays.asList("u2", "u1（管理员）"), Arrays.asList(row(list, 0).get(0), row(list, 1).get(0)));
    }

    @Test
    public void ordersFilterByLotteryAndDayAndLoadByPage() {
        Users.setToken("seedtoken1");
        // No extras, so the first load covers every lottery and all days.
        Activity orders = Robolectric.buildActivity(LotteryOrderActivity.class).setup().get();
        ListView list = orders.findViewById(R.id.listView);
        waitFor(() -> list.getCount() == 10);
        list.setSelection(9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        ((AbsListView.OnScrollListener) ReflectionHelpers.getField(list, "mOnScrollListener")).onScrollStateChanged(list, 0);
        waitFor(() -> list.getCount() == 12);
        assertEquals("2", server.last("lottery/order").get("page"));

        ((Spinner) orders.findViewById(R.id.v_lottery_type)).setSelection(5);
        waitFor(() -> orders.findViewById(R.id.noText).getVisibility() == View.VISIBLE);
        assertEquals("bjsc", server.last("lottery/order").get("type"));
        ((Spinner) orders.findViewById(R.id.v_lottery_type)).setSelection(0);
        waitFor(() -> list.getCount() == 10);

        View day = orders.findViewById(R.id.v_lottery_time);
        // A bare ACTION_UP on the day field opens the date picker.
        day.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based here: 10 is November, sent as "2023-11-15".
        picker.getDatePicker().updateDate(2023, 10, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getCount() == 1);
        assertEquals("2023-11-15", server.last("lottery/order").get("day"));
        assertEquals("红包时时彩", row(list, 0).get(0));
        day.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        waitFor(() -> list.getCount() == 10);
        assertEquals("", server.last("lottery/order").get("day"));
    }
}
