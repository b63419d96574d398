/*
 * Registers handlers on the ApiServer that register stores, most of them wrapped so that a request
 * without a signed-in user gets code -1 before the handler runs. Records in the shared lists
 * belong to a user through a "uid" field equal to the user's "id". Lookups by id search only the
 * caller's own records, and listings reverse them so the newest comes first. The payment password
 * needs a code from the same "sms" object that UsersApi fills, and the code is removed on use. A
 * withdrawal is refused whenever "money_not" is above zero; otherwise it may take up to the whole
 * balance. The release check compares versions part by part, with missing parts counting as 0, so
 * "1.2" equals "1.2.0".
 */
package com.zentazo.welvarel.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.BiFunction;

/**
 * Part of the API server stand-in (see ApiServer): the user centre. Avatar and real-name uploads
 * (kept in the server's temporary folder; both wait for a review), passwords, addresses, the bank
 * card, withdrawals (they lower the balance, are recorded in the account records and stay
 * "审核中"), the account records by type, messages (a page that is read is marked read) and the
 * app release check against the seed's "release" block.
 */
class UsersCentreApi {
    private static ApiServer s;

    static void register(ApiServer server) {
        s = server;
        signedIn("users/edit/avatar", (r, u) -> {
            File image = r.files.get("image");
            if (image == null) return ApiServer.fail("请选择图片");
            u.put("userimg_check", new JSONObject(true).fluentPut("url", image.toURI().toString()).fluentPut("check", 1).fluentPut("error", ""));
            return ApiServer.reply(1, "上传成功，请等待审核", null);
        });
        signedIn("users/realauth", (r, u) -> {
            if (r.get("realname").isEmpty() || r.get("idcard").isEmpty() || !r.files.containsKey("img1") || !r.files.containsKey("img2")) {
                return ApiServer.fail("请填写完整的认证信息");
            }
            u.put("realname", r.get("realname"));
            u.put("idcard", r.get("idcard"));
            u.put("realauthImages", new JSONArray().fluentAdd(r.files.get("img1").getPath()).fluentAdd(r.files.get("img2").getPath()));
            u.put("realauth", 2);
            u.put("realauthError", "");
            return ApiServer.reply(1, "提交成功，请等待审核", null);
        });
        signedIn("users/edit/userpass", (r, u) -> {
            if (!u.getString("userpass").equals(r.get("oldpass"))) return ApiServer.fail("原密码错误");
            if (r.get("newpass").length() < 6) return ApiServer.fail("新密码至少6位");
            u.put("userpass", r.get("newpass"));
            return ApiServer.reply(1, "密码修改成功", null);
        });
        signedIn("users/edit/paypass", (r, u) -> {
            if (!r.get("newpass").matches("\\d{6}")) return ApiServer.fail("支付密码为6位数字");
            JSONObject codes = s.state.getJSONObject("sms");
            if (codes == null || !r.get("code").equals(codes.getString(u.getString("userphone")))) return ApiServer.fail("验证码错误");
            codes.remove(u.getString("userphone"));
            u.put("paypass", r.get("newpass"));
            u.put("setpaypass", 1);
            return ApiServer.reply(1, "支付密码设置成功", null);
        });
        signedIn("users/address", (r, u) -> ApiServer.ok(counted(mine("addresses", u))));
        signedIn("users/address/add", (r, u) -> {
            if (r.get("name").isEmpty() || r.get("phone").isEmpty() || r.get("province").isEmpty() || r.get("address").isEmpty()) {
                return ApiServer.fail("请填写完整的地址信息");
            }
            JSONObject a = find("addresses", u, r.getInt("id"));
            if (r.getInt("id") > 0 && a == null) return ApiServer.fail("地址不存在");
            if (a == null) {
                a = new JSONObject(true).fluentPut("id", s.nextId("addresses")).fluentPut("uid", u.get("id"));
                s.list("addresses").add(a);
            }
            for (String k : new String[]{"name", "phone", "province", "city", "area", "address"}) a.put(k, r.get(k));
            a.put("default", r.getInt("default") > 0 ? 1 : 0);
            if (r.getInt("default") > 0) {
                for (JSONObject other : mine("addresses", u)) if (other != a) other.put("default", 0);
            }
            return ApiServer.reply(1, "保存成功", null);
        });
        signedIn("users/address/del", (r, u) -> {
            JSONObject a = find("addresses", u, r.getInt("id"));
            if (a == null) return ApiServer.fail("地址不存在");
            s.list("addresses").remove(a);
            return ApiServer.reply(1, "删除成功", null);
        });
        signedIn("users/bank", (r, u) -> ApiServer.ok(counted(mine("banks", u))));
        signedIn("users/bank/add", (r, u) -> {
            if (r.get("name").isEmpty() || r.get("bank").isEmpty() || r.get("card").length() < 4 || r.get("open").isEmpty()) {
                return ApiServer.fail("请填写完整的银行卡信息");
            }
            // one card a user: saving again changes it
            List<JSONObject> banks = mine("banks", u);
            JSONObject b = banks.isEmpty() ? null : banks.get(0);
            if (b == null) {
                b = new JSONObject(true).fluentPut("id", s.nextId("banks")).fluentPut("uid", u.get("id"));
                s.list("banks").add(b);
            }
            for (String k : new String[]{"name", "bank", "card", "open"}) b.put(k, r.get(k));
            b.put("card_l4", r.get("card").substring(r.get("card").length() - 4));
            u.put("existbank", 1);
            return ApiServer.reply(1, "保存成功", null);
        });
        signedIn("users/extract", (r, u) -> {
            double money = r.getDouble("money");
            if (money <= 0) return ApiServer.fail("请输入提现金额");
            if (u.getIntValue("setpaypass") != 1 || !r.get("paypass").equals(u.getString("paypass"))) return ApiServer.fail("支付密码错误");
            JSONObject bank = find("banks", u, r.getInt("bankid"));
            if (bank == null) return ApiServer.fail("请先设置银行卡");
            double balance = u.getDoubleValue("money");
            if (money > (u.getDoubleValue("money_not") > 0 ? 0 : balance)) return ApiServer.fail("可提现余额不足");
            u.put("money", String.format(Locale.US, "%.2f", balance - money));
            String amount = String.format(Locale.US, "%.2f", money);
            String phone = u.getString("userphone");
            s.list("extracts").add(new JSONObject(true).fluentPut("id", s.nextId("extracts")).fluentPut("uid", u.get("id"))
                    .fluentPut("money", amount).fluentPut("status", "审核中").fluentPut("indate", now())
                    .fluentPut("bankinfo", new JSONObject(true).fluentPut("name", bank.get("name")).fluentPut("bank", bank.get("bank")).fluentPut("card_l4", bank.get("card_l4")))
                    .fluentPut("userimg", u.get("userimg")).fluentPut("phone_l4", phone.substring(phone.length() - 4)));
            s.list("accounts").add(new JSONObject(true).fluentPut("uid", u.get("id")).fluentPut("type", "money").fluentPut("title", "余额提现")
                    .fluentPut("setup", "-" + amount).fluentPut("fromid", 0).fluentPut("fromname", "").fluentPut("indate", now()));
            return ApiServer.reply(1, "提现申请已提交", null);
        });
        // everyone's latest withdrawals, for the ticker of the personal tab
        s.route("users/extract/lists", r -> {
            JSONArray lists = new JSONArray();
            SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
            format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
            for (int i = s.list("extracts").size() - 1; i >= 0 && lists.size() < 30; i--) {
                JSONObject e = s.list("extracts").getJSONObject(i);
                lists.add(new JSONObject(true).fluentPut("userimg", e.get("userimg")).fluentPut("phone_l4", e.get("phone_l4"))
                        .fluentPut("money", e.get("money")).fluentPut("forum_date", format.format(new Date(e.getLongValue("indate") * 1000))));
            }
            return ApiServer.ok(new JSONObject().fluentPut("lists", lists));
        });
        signedIn("users/extract/record", (r, u) -> ApiServer.ok(ApiServer.page(newest(mine("extracts", u)), r, 10)));
        signedIn("users/account", (r, u) -> {
            List<JSONObject> lists = new ArrayList<>();
            for (JSONObject a : mine("accounts", u)) if (a.getString("type").equals(r.get("type"))) lists.add(a);
            return ApiServer.ok(ApiServer.page(newest(lists), r, 10));
        });
        signedIn("users/message", (r, u) -> {
            List<JSONObject> lists = newest(mine("messages", u));
            JSONObject page = JSON.parseObject(ApiServer.page(lists, r, 10).toJSONString());
            for (Object m : ApiServer.page(lists, r, 10).getJSONArray("lists")) ((JSONObject) m).put("reader", 1);
            return ApiServer.ok(page);
        });
        signedIn("users/message/unread", (r, u) -> {
            int unread = 0;
            for (JSONObject m : mine("messages", u)) if (m.getIntValue("reader") == 0) unread++;
            return ApiServer.ok(new JSONObject().fluentPut("unread", unread));
        });
        s.route("other/apprelease", r -> {
            JSONObject release = s.state.getJSONObject("release");
            if (compare(release.getString("release"), r.get("release")) <= 0) return ApiServer.fail("当前已是最新版本");
            return ApiServer.reply(1, "发现新版本", JSON.parseObject(release.toJSONString().replace("{HOST}", s.url())));
        });
    }

    private static void signedIn(String path, BiFunction<ApiServer.Request, JSONObject, Object> handler) {
        s.route(path, r -> {
            JSONObject u = s.user(r);
            return u == null ? ApiServer.reply(-1, "请先登录", null) : handler.apply(r, u);
        });
    }

    private static List<JSONObject> mine(String name, JSONObject u) {
        List<JSONObject> lists = new ArrayList<>();
        for (Object o : s.list(name)) {
            if (((JSONObject) o).getIntValue("uid") == u.getIntValue("id")) lists.add((JSONObject) o);
        }
        return lists;
    }

    private static JSONObject find(String name, JSONObject u, int id) {
        for (JSONObject o : mine(name, u)) if (o.getIntValue("id") == id) return o;
        return null;
    }

    private static List<JSONObject> newest(List<JSONObject> lists) {
        Collections.reverse(lists);
        return lists;
    }

    private static JSONObject counted(List<JSONObject> lists) {
        return new JSONObject(true).fluentPut("count", lists.size()).fluentPut("lists", lists);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** Compares dotted version numbers: 1.10.0 is newer than 1.9.2. */
    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }
}
