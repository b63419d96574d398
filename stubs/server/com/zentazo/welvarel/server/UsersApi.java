/*
 * Registers handlers on the given ApiServer that keep their data in its shared state: six-digit
 * codes in the "sms" object, keyed by phone, and user objects in the "users" list. A code is
 * removed once a login or reset matches it, so each code works once. A login by code from an
 * unknown phone creates the user from a copy of the "newuser" template. Every successful sign-in
 * gives the user a fresh token, and the user data in replies leaves out the password. register
 * must run before smsCode, which locks on the server that register stored.
 */
package com.zentazo.welvarel.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Random;

/**
 * Part of the API server stand-in (see ApiServer): sign-in by SMS code or password and the
 * signed-in user's own data. users/sms prints the code on the server's log, where the phone would
 * get it; a test reads it with smsCode(phone).
 */
public class UsersApi {
    private static final String[] EDITABLE = {"umeng_token", "username", "sex", "age", "sign"};
    private static final Random random = new Random();
    private static ApiServer server;

    static void register(ApiServer s) {
        server = s;
        s.route("users/sms", r -> {
            String phone = r.get("userphone");
            if (phone.isEmpty()) return ApiServer.fail("请输入手机号码");
            // must 2: a reset code, only for a registered phone.
            if (r.getInt("must") == 2 && find(s, phone) == null) return ApiServer.fail("账号不存在");
            String code = String.valueOf(100000 + random.nextInt(900000));
            codes(s).put(phone, code);
            System.out.println("[sms] " + phone + " 验证码：" + code);
            return ApiServer.reply(1, "验证码已发送", null);
        });
        s.route("users/login", r -> {
            String phone = r.get("userphone");
            JSONObject u = find(s, phone);
            if (r.params.containsKey("code")) {
                if (!useCode(s, r)) return ApiServer.fail("验证码错误");
                if (u == null) {
                    u = JSON.parseObject(s.state.getJSONObject("newuser").toJSONString());
                    int id = s.nextId("users");
                    u.put("id", id);
                    u.put("username", "用户" + id);
                    u.put("userphone", phone);
                    u.put("userpass", r.get("userpass"));
                    u.put("neteaseAccid", "u" + id);
                    u.put("neteaseToken", ApiServer.newToken());
                    s.list("users").add(u);
                    return signIn(u, "注册成功");
                }
            } else if (u == null) {
                return ApiServer.fail("账号不存在");
            } else if (!u.getString("userpass").equals(r.get("userpass"))) {
                return ApiServer.fail("密码错误");
            }
            return signIn(u, "登录成功");
        });
        s.route("users/forget", r -> {
            JSONObject u = find(s, r.get("userphone"));
            if (u == null) return ApiServer.fail("账号不存在");
            if (!useCode(s, r)) return ApiServer.fail("验证码错误");
            u.put("userpass", r.get("userpass"));
            return signIn(u, "密码已重置");
        });
        s.route("users/info", r -> {
            JSONObject u = s.user(r);
            return u == null ? ApiServer.reply(-1, "请先登录", null) : ApiServer.ok(view(u));
        });
        s.route("users/edit", r -> {
            JSONObject u = s.user(r);
            if (u == null) return ApiServer.reply(-1, "请先登录", null);
            for (String k : EDITABLE) {
                if (r.params.containsKey(k)) u.put(k, r.get(k));
            }
            return ApiServer.reply(1, "修改成功", view(u));
        });
        s.route("users/report/add", r -> {
            JSONObject u = s.user(r);
            if (u == null) return ApiServer.reply(-1, "请先登录", null);
            if (r.get("content").isEmpty()) return ApiServer.fail("请输入举报内容");
            JSONObject report = new JSONObject(true);
            report.put("userid", u.get("id"));
            report.put("content", r.get("content"));
            s.list("reports").add(report);
            return ApiServer.reply(1, "举报成功", null);
        });
    }

    /** A test's own call: the code last sent to the phone and not used yet, or null. */
    public static String smsCode(String phone) {
        synchronized (server) {
            return codes(server).getString(phone);
        }
    }

    private static JSONObject codes(ApiServer s) {
        JSONObject c = s.state.getJSONObject("sms");
        if (c == null) {
            c = new JSONObject();
            s.state.put("sms", c);
        }
        return c;
    }

    private static boolean useCode(ApiServer s, ApiServer.Request r) {
        String code = codes(s).getString(r.get("userphone"));
        if (code == null || !code.equals(r.get("code"))) return false;
        codes(s).remove(r.get("userphone"));
        return true;
    }

    static JSONObject find(ApiServer s, String phone) {
        for (Object o : s.list("users")) {
            if (phone.equals(((JSONObject) o).getString("userphone"))) return (JSONObject) o;
        }
        return null;
    }

    private static JSONObject signIn(JSONObject u, String msg) {
        u.put("token", ApiServer.newToken());
        return ApiServer.reply(1, msg, view(u));
    }

    /** The user as the app sees it: everything but the password. */
    static JSONObject view(JSONObject u) {
        JSONObject v = (JSONObject) u.clone();
        v.remove("userpass");
        return v;
    }
}
