package com.zentazo.welvarel.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.ImServer;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;

/**
 * Part of the API server stand-in (see ApiServer): the lottery settings and odds of
 * seed-lottery.json, periods and draws that follow the clock (each lottery's "period" seconds from
 * the local midnight; a period's numbers are drawn from its code and number once it has ended),
 * bets and the bet list, and the hbssc red envelope: one round per 180 s period, 60 s waiting,
 * 60 s open, 60 s ended. Orders stay unsettled: settling is the game server's work. The IM chat room
 * of each rid it hands out is set up with the announcement and extension its settings give, the IM
 * team of each tid with the lottery's name and no members; a team room reports its member count
 * (lottery/online/set), kept in the settings as "online".
 */
public class LotteryApi {
    private static final int ENVELOPES = 5;
    private static ApiServer server;

    static void register(ApiServer s) {
        server = s;
        s.route("lottery/setting", r -> {
            JSONObject all = new JSONObject(true);
            for (Object o : s.list("lottery_setting")) {
                JSONObject l = (JSONObject) o;
                String rid = l.getString("rid");
                if (rid != null && !rid.isEmpty()) {
                    ImServer.rooms.putIfAbsent(rid, new ChatRoomInfo(rid, l.getString("announcement"), l.getJSONObject("extension")));
                }
                String tid = l.getString("tid");
                if (tid != null && !tid.isEmpty() && !ImServer.teams.containsKey(tid)) {
                    ImServer.teams.put(tid, new Team(tid, TeamTypeEnum.Advanced, l.getString("name")));
                    ImServer.teamMembers.put(tid, new LinkedHashSet<>());
                }
                JSONObject out = JSONObject.parseObject(l.toJSONString().replace("{HOST}", s.url()));
                all.put(l.getString("lottery"), out);
            }
            return ApiServer.ok(r.get("format").equals("1") ? new JSONArray(new ArrayList<>(all.values())) : all);
        });
        s.route("lottery/odds", r -> {
            if (setting(r.get("type")) == null) return ApiServer.fail("彩种不存在");
            JSONArray odds = odds(r.get("type"));
            JSONObject data = new JSONObject();
            if (r.get("format").equals("1")) {
                data.put(r.get("type"), odds);
            } else {
                JSONObject map = new JSONObject(true);
                for (Object o : odds) map.put(((JSONObject) o).getString("key"), ((JSONObject) o).getString("value"));
                data.put(r.get("type"), map);
            }
            return ApiServer.ok(data);
        });
        s.route("lottery/get", r -> {
            JSONObject u = s.user(r);
            JSONObject l = setting(r.get("type"));
            if (u == null) return ApiServer.reply(-1, "请先登录", null);
            if (l == null) return ApiServer.fail("彩种不存在");
            long start = start(l, now());
            JSONObject data = new JSONObject(true);
            JSONObject ing = period(l, start);
            ing.put("endtime", start + l.getIntValue("period"));
            data.put("ing", ing);
            data.put("last", drawn(l, start - l.getIntValue("period")));
            data.put("money", u.getString("money"));
            if (l.getString("lottery").equals("hbssc")) data.put("hbdata", hbdata(l));
            return ApiServer.ok(data);
        });
        s.route("lottery/lists", r -> {
            JSONObject l = setting(r.get("type"));
            if (l == null) return ApiServer.fail("彩种不存在");
            JSONArray lists = new JSONArray();
            long start = start(l, now());
            JSONObject ing = period(l, start);
            ing.put("status", "等待开奖");
            ing.put("open", new JSONObject());
            lists.add(ing);
            for (int i = 1; i <= 10; i++) lists.add(drawn(l, start - (long) i * l.getIntValue("period")));
            JSONObject data = new JSONObject();
            data.put("lists", lists);
            return ApiServer.ok(data);
        });
        s.route("lottery/send", r -> {
            JSONObject u = s.user(r);
            JSONObject l = setting(r.get("type"));
            if (u == null) return ApiServer.reply(-1, "请先登录", null);
            if (l == null) return ApiServer.fail("彩种不存在");
            JSONObject odd = null;
            for (Object o : odds(r.get("type"))) {
                if (((JSONObject) o).getString("key").equals(r.get("method"))) odd = (JSONObject) o;
            }
            if (odd == null) return ApiServer.fail("玩法不存在");
            String expect = period(l, start(l, now())).getString("expect");
            if (!expect.equals(r.get("expect"))) return ApiServer.fail("第" + r.get("expect") + "期已截止");
            int num = count(l.getString("lottery"), r.get("method"), r.get("code"));
            if (num == 0) return ApiServer.fail("请选择投注内容");
            double total = num * r.getDouble("money") * (r.get("mtype").equals("jiao") ? 0.1 : 1);
            if (total <= 0) return ApiServer.fail("请输入有效的投注金额");
            double money = u.getDoubleValue("money");
            if (money < total - 0.001) return ApiServer.fail("账户余额不足");
            u.put("money", String.format("%.2f", money - total));
            JSONObject order = new JSONObject(true);
            order.put("id", s.nextId("lottery_orders"));
            order.put("uid", u.getIntValue("id"));
            order.put("type", l.getString("lottery"));
            order.put("typeCn", l.getString("name"));
            order.put("expect", expect);
            order.put("method", r.get("method"));
            order.put("methodCn", odd.getString("name"));
            order.put("code", r.get("code"));
            order.put("num", num);
            order.put("money", r.get("money"));
            order.put("mtype", r.get("mtype"));
            order.put("totalMoney", String.format("%.2f", total));
            JSONObject odds = new JSONObject();
            odds.put(r.get("method"), odd.getString("value"));
            order.put("odds", odds);
            order.put("status", "未开奖");
            order.put("winNum", 0);
            order.put("winMoney", "0.00");
            order.put("openCode", "");
            order.put("openMethod", "");
            order.put("indate", now());
            s.list("lottery_orders").add(order);
            double after = 0;
            for (Object o : s.list("lottery_orders")) {
                JSONObject b = (JSONObject) o;
                if (b.getIntValue("uid") == u.getIntValue("id") && b.getString("type").equals(order.getString("type")) && b.getString("expect").equals(expect)) {
                    after += b.getDoubleValue("totalMoney");
                }
            }
            JSONObject data = new JSONObject(true);
            data.put("after_totalMoney", String.format("%.2f", after));
            data.put("totalMoney", order.getString("totalMoney"));
            data.put("num", num);
            data.put("expect", expect);
            data.put("method", r.get("method"));
            return ApiServer.reply(1, "投注成功", data);
        });
        s.route("lottery/hbssc/grab", r -> {
            JSONObject u = s.user(r);
            if (u == null) return ApiServer.reply(-1, "请先登录", null);
            JSONObject l = setting("hbssc");
            JSONObject hb = hbdata(l);
            if (!hb.getString("expect").equals(r.get("expect")) || hb.getIntValue("status") == 2) {
                return ApiServer.reply(0, "本轮红包已结束", hb);
            }
            if (hb.getIntValue("status") == 0) return ApiServer.reply(0, "抢红包未开始", hb);
            JSONArray grabs = grabs(hb.getString("expect"));
            for (Object o : grabs) {
                if (((JSONObject) o).getIntValue("uid") == u.getIntValue("id")) return ApiServer.reply(0, "你已抢过本轮红包", hb);
            }
            if (grabs.size() >= ENVELOPES) return ApiServer.reply(0, "红包已抢完", hb);
            String amount = amounts(hb.getString("expect"))[grabs.size()];
            JSONObject grab = new JSONObject();
            grab.put("uid", u.getIntValue("id"));
            String phone = u.getString("userphone");
            grab.put("last4", phone.substring(Math.max(0, phone.length() - 4)));
            grabs.add(grab);
            u.put("money", String.format("%.2f", u.getDoubleValue("money") + Double.parseDouble(amount)));
            return ApiServer.reply(1, "抢到红包" + amount + "元", hbdata(l));
        });
        s.route("lottery/order", r -> {
            JSONObject u = s.user(r);
            if (u == null) return ApiServer.reply(-1, "请先登录", null);
            List<Object> mine = new ArrayList<>();
            for (Object o : s.list("lottery_orders")) {
                JSONObject b = (JSONObject) o;
                if (b.getIntValue("uid") == u.getIntValue("id") && (r.get("type").isEmpty() || r.get("type").equals(b.getString("type")))
                        && (r.get("day").isEmpty() || day(b.getLongValue("indate")).equals(LocalDate.parse(r.get("day"), DateTimeFormatter.ofPattern("u-M-d"))))) {
                    mine.add(0, b);
                }
            }
            return ApiServer.ok(ApiServer.page(mine, r, 10));
        });
        s.route("lottery/online/set", r -> {
            for (Object o : s.list("lottery_setting")) {
                if (!r.get("tid").isEmpty() && r.get("tid").equals(((JSONObject) o).getString("tid"))) {
                    ((JSONObject) o).put("online", r.getInt("online"));
                    return ApiServer.ok(null);
                }
            }
            return ApiServer.fail("群组不存在");
        });
    }

    /** A test's own call: puts the server's clock 5 s into a phase (0 waiting, 1 open, 2 ended) of the current red-envelope round. */
    public static void hbsscPhase(int phase) {
        synchronized (server) {
            server.state.put("lottery_clock", 0);
            long t = now();
            server.state.put("lottery_clock", phase * 60 + 5 - (t - start(setting("hbssc"), t)));
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000 + server.state.getLongValue("lottery_clock");
    }

    private static JSONObject setting(String code) {
        for (Object o : server.list("lottery_setting")) {
            if (((JSONObject) o).getString("lottery").equals(code)) return (JSONObject) o;
        }
        return null;
    }

    /** The panel family of a code: ssc, pcdd, pk10 or 6hc, whose odds and numbers it shares. */
    private static String family(String code) {
        return code.endsWith("ssc") ? "ssc" : code.endsWith("6hc") ? "6hc" : code.equals("pcdd") || code.equals("xy28") ? "pcdd" : "pk10";
    }

    private static JSONArray odds(String code) {
        return server.state.getJSONObject("lottery_odds").getJSONArray(family(code));
    }

    private static LocalDate day(long t) {
        return Instant.ofEpochSecond(t).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /** The start of the period that holds the moment t. */
    private static long start(JSONObject l, long t) {
        long midnight = day(t).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        int len = l.getIntValue("period");
        return midnight + (t - midnight) / len * len;
    }

    /** The period starting at start: its number (date and index in the day) and short form. */
    private static JSONObject period(JSONObject l, long start) {
        LocalDate d = day(start);
        long index = (start - d.atStartOfDay(ZoneId.systemDefault()).toEpochSecond()) / l.getIntValue("period") + 1;
        String expect = d.format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%03d", index);
        JSONObject p = new JSONObject(true);
        p.put("expect", expect);
        p.put("expectSimplify", expect.substring(4));
        return p;
    }

    /** An ended period with its numbers (dwd) and their sum (zh.zh; pk10: the first two). */
    private static JSONObject drawn(JSONObject l, long start) {
        JSONObject p = period(l, start);
        String family = family(l.getString("lottery"));
        Random random = new Random((l.getString("lottery") + p.getString("expect")).hashCode());
        List<Integer> pool = new ArrayList<>();
        for (int i = 1; i <= (family.equals("6hc") ? 49 : 10); i++) pool.add(i);
        int size = family.equals("ssc") ? 5 : family.equals("pcdd") ? 3 : family.equals("pk10") ? 10 : 7;
        JSONArray dwd = new JSONArray();
        int zh = 0;
        for (int i = 0; i < size; i++) {
            int n = family.equals("ssc") || family.equals("pcdd") ? random.nextInt(10) : pool.remove(random.nextInt(pool.size()));
            dwd.add(family.equals("ssc") || family.equals("pcdd") ? String.valueOf(n) : String.format("%02d", n));
            if (!family.equals("pk10") || i < 2) zh += n;
        }
        JSONObject sum = new JSONObject();
        sum.put("zh", zh);
        JSONObject open = new JSONObject(true);
        open.put("dwd", dwd);
        open.put("zh", sum);
        p.put("status", "已开奖");
        p.put("open", open);
        return p;
    }

    /**
     * Bets in a code: each comma-separated place holds picks (each followed by a space where the
     * panel spaces them, as hk6hc's "12 " or "小双 "; two-digit pk10 numbers, "豹子", else one
     * character each); 组三 pairs n picks n(n-1) ways, 组六 takes C(n,3).
     */
    private static int count(String code, String method, String select) {
        int n = 0;
        for (String place : select.split(",")) {
            if (place.trim().isEmpty()) continue;
            n += place.contains(" ") ? place.trim().split("\\s+").length : place.equals("豹子") ? 1
                    : family(code).equals("pk10") && method.equals("dwd") ? place.length() / 2 : place.length();
        }
        return method.endsWith("zs") ? n * (n - 1) : method.endsWith("zl") ? n * (n - 1) * (n - 2) / 6 : n;
    }

    private static JSONArray grabs(String expect) {
        JSONObject all = server.state.getJSONObject("lottery_grabs");
        if (all == null) server.state.put("lottery_grabs", all = new JSONObject());
        if (!all.containsKey(expect)) all.put(expect, new JSONArray());
        return all.getJSONArray(expect);
    }

    private static String[] amounts(String expect) {
        Random random = new Random(expect.hashCode());
        String[] a = new String[ENVELOPES];
        for (int i = 0; i < ENVELOPES; i++) a[i] = String.format("%.2f", 0.01 * (1 + random.nextInt(200)));
        return a;
    }

    /** The red envelope of the current round: phase, seconds left in it, envelopes left, and each envelope. */
    private static JSONObject hbdata(JSONObject l) {
        long t = now();
        JSONObject hb = period(l, start(l, t));
        int status = (int) ((t - start(l, t)) / 60);
        JSONArray grabs = grabs(hb.getString("expect"));
        String[] amounts = amounts(hb.getString("expect"));
        JSONArray lists = new JSONArray();
        for (int i = 0; i < ENVELOPES; i++) {
            JSONObject e = new JSONObject(true);
            e.put("num", i + 1);
            e.put("last4", i < grabs.size() ? grabs.getJSONObject(i).getString("last4") : "-");
            e.put("money", i < grabs.size() || status == 2 ? amounts[i] : "----");
            lists.add(e);
        }
        hb.put("num", status == 0 ? ENVELOPES : status == 1 ? ENVELOPES - grabs.size() : 0);
        hb.put("second", 60 - t % 60);
        hb.put("status", status);
        hb.put("lists", lists);
        return hb;
    }
}
