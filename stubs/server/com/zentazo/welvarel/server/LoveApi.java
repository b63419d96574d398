package com.zentazo.welvarel.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

/**
 * Part of the API server stand-in (see ApiServer): the meet cards and member search. Members are
 * the users plus the seed's "loveMembers"; a like is kept in "loves" ({userid, loveid}).
 */
class LoveApi {
    static void register(ApiServer s) {
        // act=rand: up to num (12) other members in random order; else the members matching
        // userphone, userid or neteaseAccid.
        s.route("users/search", r -> {
            JSONObject me = s.user(r);
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject m : members(s)) {
                if ("rand".equals(r.get("act")) ? m != me
                        : m.getString("userphone").equals(r.get("userphone")) || m.getString("id").equals(r.get("userid"))
                        || m.getString("neteaseAccid").equals(r.get("neteaseAccid"))) {
                    found.add(view(s, m));
                }
            }
            Collections.shuffle(found);
            int num = r.getInt("num") > 0 ? r.getInt("num") : 12;
            JSONObject data = new JSONObject(true);
            data.put("count", Math.min(num, found.size()));
            data.put("lists", new JSONArray(new ArrayList<Object>(found.subList(0, Math.min(num, found.size())))));
            return ApiServer.ok(data);
        });
        // love "2" when the other member already liked the user, else "1"; a like of oneself is refused.
        s.route("users/love", r -> {
            JSONObject me = s.user(r);
            if (me == null) return ApiServer.reply(-1, "请先登录", null);
            JSONObject other = null;
            for (JSONObject m : members(s)) {
                if (m.getString("id").equals(r.get("userid"))) other = m;
            }
            if (other == null) return ApiServer.fail("会员不存在");
            if (other == me) return ApiServer.fail("不能喜欢自己");
            JSONObject like = new JSONObject(true);
            like.put("userid", me.getIntValue("id"));
            like.put("loveid", other.getIntValue("id"));
            JSONArray loves = s.list("loves");
            if (!loves.contains(like)) loves.add(like);
            JSONObject back = new JSONObject(true);
            back.put("userid", other.getIntValue("id"));
            back.put("loveid", me.getIntValue("id"));
            JSONObject data = new JSONObject(true);
            data.put("love", loves.contains(back) ? "2" : "1");
            data.put("neteaseAccid", other.getString("neteaseAccid"));
            return ApiServer.ok(data);
        });
    }

    private static List<JSONObject> members(ApiServer s) {
        List<JSONObject> all = new ArrayList<>();
        for (Object o : s.list("users")) all.add((JSONObject) o);
        for (Object o : s.list("loveMembers")) all.add((JSONObject) o);
        return all;
    }

    /** A member as the cards show it; age is the birthday (seconds), age_year the years since. */
    private static JSONObject view(ApiServer s, JSONObject m) {
        JSONObject v = new JSONObject(true);
        v.put("id", m.getIntValue("id"));
        for (String k : new String[]{"username", "userimg", "sex", "sign", "neteaseAccid"}) {
            v.put(k, m.getString(k).replace("{HOST}", s.url()));
        }
        long age = m.getLongValue("age");
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
        int year = c.get(Calendar.YEAR);
        c.setTimeInMillis(age * 1000);
        v.put("age", age);
        v.put("age_year", year - c.get(Calendar.YEAR));
        v.put("tags", m.containsKey("tags") ? m.getJSONArray("tags") : new JSONArray());
        return v;
    }
}
