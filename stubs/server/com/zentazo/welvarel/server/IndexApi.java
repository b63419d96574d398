package com.zentazo.welvarel.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the API server stand-in (see ApiServer): the news of seed-index.json by type (the
 * lottery tab's banner "activity-lottery" and marquee "notice", the floating picture
 * "activity-float"; "{HOST}" becomes this server's address) and the latest winners.
 */
class IndexApi {
    static void register(ApiServer s) {
        s.route("other/news", r -> {
            List<Object> lists = new ArrayList<>();
            for (Object o : s.list("news")) {
                if (r.get("type").equals(((JSONObject) o).getString("type"))) {
                    lists.add(JSON.parseObject(JSON.toJSONString(o).replace("{HOST}", s.url())));
                }
            }
            return ApiServer.ok(ApiServer.page(lists, r, 10));
        });
        s.route("lottery/winning", r -> {
            List<Object> all = s.list("winning");
            int take = r.getInt("take") > 0 ? r.getInt("take") : 10;
            JSONObject data = new JSONObject();
            data.put("lists", all.subList(0, Math.min(take, all.size())));
            return ApiServer.ok(data);
        });
    }
}
