package com.zentazo.welvarel.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the API server stand-in (see ApiServer): recharge, a billing service. pay/type/lists
 * lists the channels of seed-pay.json; pay/submit records the recharge unpaid and answers with a QR
 * image this server serves (ret 1) or a page to redirect to (ret 2); nothing here ever marks a
 * recharge paid. pay/record pages the user's records by status (0 all, 1 unpaid, 2 done).
 */
class PayApi {
    private static final String[] STATUS = {"", "待支付", "已完成"};

    static void register(ApiServer s) {
        s.route("pay/type/lists", r -> {
            JSONObject o = new JSONObject();
            o.put("count", s.list("paytypes").size());
            o.put("lists", s.list("paytypes"));
            return ApiServer.ok(o);
        });
        s.route("pay/submit", r -> {
            JSONObject u = s.user(r);
            if (u == null) return ApiServer.reply(-1, "请先登录", null);
            JSONObject channel = channel(s, r.getInt("id"));
            if (channel == null) return ApiServer.fail("充值方式不存在");
            double money = r.getDouble("money");
            if (money <= 0) return ApiServer.fail("请输入正确的充值金额");
            int id = s.nextId("payrecords");
            long now = System.currentTimeMillis() / 1000;
            JSONObject rec = new JSONObject(true);
            rec.put("id", id);
            rec.put("uid", u.getIntValue("id"));
            rec.put("payid", String.format("P%d%04d", now, id));
            rec.put("type", channel.getString("title"));
            rec.put("money", String.format("%.2f", money));
            rec.put("status", STATUS[1]);
            rec.put("indate", now);
            rec.put("account", r.get("account"));
            s.list("payrecords").add(rec);
            JSONObject data = new JSONObject(true);
            data.put("payid", rec.getString("payid"));
            data.put("money", rec.getString("money"));
            if ("url".equals(channel.getString("mode"))) {
                data.put("url", s.url() + "pay/gateway?payid=" + rec.getString("payid"));
                return ApiServer.reply(2, "订单已提交，请在网页完成支付", data);
            }
            rec.put("qrimg", s.url() + "files/payqr.png?payid=" + rec.getString("payid"));
            data.put("qrimg", rec.getString("qrimg"));
            return ApiServer.reply(1, "订单已提交，请扫码支付", data);
        });
        // The redirect channels' pay page: it shows the order and waits; it never pays it.
        s.route("pay/gateway", r -> {
            JSONObject rec = find(s, "payid", r.get("payid"));
            return rec == null ? ApiServer.fail("订单不存在") : ApiServer.reply(1, rec.getString("status"), rec);
        });
        s.route("pay/record", r -> {
            JSONObject u = s.user(r);
            if (u == null) return ApiServer.reply(-1, "请先登录", null);
            int status = r.getInt("status");
            List<Object> mine = new ArrayList<>();
            for (Object o : s.list("payrecords")) {
                JSONObject rec = (JSONObject) o;
                if (rec.getIntValue("uid") == u.getIntValue("id")
                        && (status == 0 || status < STATUS.length && STATUS[status].equals(rec.getString("status")))) {
                    mine.add(0, rec);
                }
            }
            return ApiServer.ok(ApiServer.page(mine, r, 10));
        });
    }

    /** other/qrcode/pay: the QR image to save for an unpaid order of that image and amount. */
    static Object qrcode(ApiServer s, ApiServer.Request r) {
        JSONObject rec = find(s, "qrimg", r.get("url"));
        if (rec == null || !STATUS[1].equals(rec.getString("status")) || !rec.getString("money").equals(r.get("money"))) {
            return ApiServer.fail("二维码已失效");
        }
        JSONObject data = new JSONObject();
        data.put("url", rec.getString("qrimg"));
        return ApiServer.ok(data);
    }

    private static JSONObject channel(ApiServer s, int id) {
        for (Object t : s.list("paytypes")) {
            for (Object c : ((JSONObject) t).getJSONArray("lists")) {
                if (((JSONObject) c).getIntValue("id") == id) return (JSONObject) c;
            }
        }
        return null;
    }

    private static JSONObject find(ApiServer s, String key, String value) {
        for (Object o : s.list("payrecords")) {
            if (value.equals(((JSONObject) o).getString(key))) return (JSONObject) o;
        }
        return null;
    }
}
