/*
 * Registers handlers on the ApiServer that read and change the "videos", "videoTypes",
 * "videoComments" and "videoRewarded" lists and the "videoReward" object of its state. Listings
 * filter by type id when one above 0 is given, and otherwise by the class of the video's type.
 * They return copies with "{HOST}" replaced, in which the list of likers gives way to an isGood
 * flag and a comment count. Comments are listed newest first. Each claimed reward is recorded as a
 * "user id:video id" key, so a second claim for the same pair is refused. The reward is added to
 * the balance with BigDecimal, kept at two decimals.
 */
package com.zentazo.welvarel.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the API server stand-in (see ApiServer): the categories and videos of seed-video.json
 * ("{HOST}" in their pictures and urls becomes this server's address; the files are under files/),
 * pages of 10 in the stored order, views and shares counted, one like per signed-in user
 * (toggled), comments, and the watch reward, credited to the signed-in user once per video; the
 * video cloud's upload token, made by its stand-in (QiniuUpload).
 */
class VideoApi {
    private static final int PER_PAGE = 10;

    static void register(ApiServer s) {
        s.route("video/type", r -> {
            JSONArray types = s.state.getJSONArray("videoTypes");
            if (types == null) return ApiServer.fail("视频分类加载失败");
            JSONArray lists = new JSONArray();
            for (Object o : types) {
                if (r.get("class").equals("all") || r.get("class").equals(((JSONObject) o).getString("class"))) lists.add(o);
            }
            JSONObject data = new JSONObject(true);
            data.put("count", lists.size());
            data.put("lists", lists);
            return ApiServer.ok(data);
        });
        s.route("video/lists", r -> {
            List<Object> found = new ArrayList<>();
            for (Object o : s.list("videos")) {
                JSONObject v = (JSONObject) o;
                boolean match = r.getInt("typeid") > 0 ? v.getIntValue("typeid") == r.getInt("typeid")
                        : r.get("class").isEmpty() || r.get("class").equals(typeClass(s, v.getIntValue("typeid")));
                if (match) found.add(view(s, r, v));
            }
            return ApiServer.ok(ApiServer.page(found, r, PER_PAGE));
        });
        s.route("video/view/add", r -> count(s, r, "view"));
        s.route("video/change/add", r -> count(s, r, "change"));
        s.route("video/good/send", r -> {
            JSONObject u = s.user(r);
            if (u == null) return ApiServer.reply(-1, "请先登录", null);
            JSONObject v = video(s, r);
            if (v == null) return ApiServer.fail("视频不存在");
            JSONArray good = v.getJSONArray("good");
            boolean liked = good.remove(u.get("id"));
            if (!liked) good.add(u.get("id"));
            v.put("goodnum", v.getIntValue("goodnum") + (liked ? -1 : 1));
            JSONObject data = new JSONObject(true);
            data.put("goodnum", v.getIntValue("goodnum"));
            data.put("this", liked ? 0 : 1);
            return ApiServer.reply(1, liked ? "已取消点赞" : "点赞成功", data);
        });
        s.route("video/comment", r -> {
            List<Object> found = new ArrayList<>();
            for (Object o : s.list("videoComments")) {
                if (((JSONObject) o).getIntValue("vid") == r.getInt("vid")) found.add(0, host(s, (JSONObject) o));
            }
            return ApiServer.ok(ApiServer.page(found, r, PER_PAGE));
        });
        s.route("video/comment/add", r -> {
            JSONObject u = s.user(r);
            if (u == null) return ApiServer.reply(-1, "请先登录", null);
            if (video(s, r) == null) return ApiServer.fail("视频不存在");
            if (r.get("content").isEmpty()) return ApiServer.fail("请输入评论内容");
            JSONObject c = new JSONObject(true);
            c.put("id", s.nextId("videoComments"));
            c.put("vid", r.getInt("vid"));
            c.put("userid", u.get("id"));
            c.put("username", u.getString("username"));
            c.put("userimg", u.getString("userimg"));
            c.put("content", r.get("content"));
            c.put("indate", System.currentTimeMillis() / 1000);
            s.list("videoComments").add(c);
            return ApiServer.reply(1, "评论成功", null);
        });
        s.route("activity/video/index_201711", r -> {
            JSONObject data = new JSONObject(true);
            data.put("status", s.state.getJSONObject("videoReward").getIntValue("status"));
            return ApiServer.ok(data);
        });
        s.route("activity/video/index_201711_played", r -> {
            JSONObject u = s.user(r);
            if (u == null) return ApiServer.reply(-1, "请先登录", null);
            JSONObject reward = s.state.getJSONObject("videoReward");
            if (reward.getIntValue("status") != 1) return ApiServer.fail("活动已结束");
            if (video(s, r) == null) return ApiServer.fail("视频不存在");
            String key = u.get("id") + ":" + r.getInt("vid");
            if (s.list("videoRewarded").contains(key)) return ApiServer.fail("该视频的红包已领取");
            s.list("videoRewarded").add(key);
            u.put("money", new BigDecimal(u.getString("money")).add(reward.getBigDecimal("money")).setScale(2).toPlainString());
            JSONObject data = new JSONObject(true);
            data.put("money", reward.getString("money"));
            return ApiServer.reply(1, "红包已发放", data);
        });
        s.route("video/qiniu/token", r -> {
            if (s.user(r) == null) return ApiServer.reply(-1, "请先登录", null);
            JSONObject data = new JSONObject(true);
            data.put("token", QiniuUpload.token());
            return ApiServer.ok(data);
        });
    }

    private static JSONObject video(ApiServer s, ApiServer.Request r) {
        for (Object o : s.list("videos")) {
            if (((JSONObject) o).getIntValue("id") == r.getInt("vid")) return (JSONObject) o;
        }
        return null;
    }

    private static String typeClass(ApiServer s, int typeid) {
        for (Object o : s.list("videoTypes")) {
            if (((JSONObject) o).getIntValue("id") == typeid) return ((JSONObject) o).getString("class");
        }
        return "";
    }

    private static JSONObject count(ApiServer s, ApiServer.Request r, String field) {
        JSONObject v = video(s, r);
        if (v == null) return ApiServer.fail("视频不存在");
        v.put(field, v.getIntValue(field) + 1);
        JSONObject data = new JSONObject(true);
        data.put(field, v.getIntValue(field));
        return ApiServer.ok(data);
    }

    /** A video as the user of the request sees it: its comment count and whether they like it. */
    private static JSONObject view(ApiServer s, ApiServer.Request r, JSONObject v) {
        JSONObject o = host(s, v);
        JSONObject u = s.user(r);
        o.remove("good");
        o.put("isGood", u != null && v.getJSONArray("good").contains(u.get("id")) ? 1 : 0);
        int comments = 0;
        for (Object c : s.list("videoComments")) {
            if (((JSONObject) c).getIntValue("vid") == v.getIntValue("id")) comments++;
        }
        o.put("comment", comments);
        return o;
    }

    private static JSONObject host(ApiServer s, JSONObject o) {
        return JSON.parseObject(o.toJSONString().replace("{HOST}", s.url()));
    }
}
