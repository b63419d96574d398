package com.zentazo.welvarel.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * Part of the API server stand-in (see ApiServer): the install report, the config blocks of
 * seed.json ("{HOST}" in them becomes this server's address) and the hot-patch check, which
 * answers ret 1 for a version whose patch the seed's "beta" block marks as published.
 */
class OtherApi {
    static void register(ApiServer s) {
        // The request log keeps the report.
        s.route("other/appinstall", r -> ApiServer.ok(null));
        s.route("other/config", r -> {
            JSONObject block = s.state.getJSONObject("config").getJSONObject(r.get("act"));
            if (block == null) return ApiServer.fail("参数错误");
            return ApiServer.ok(JSON.parseObject(block.toJSONString().replace("{HOST}", s.url())));
        });
        s.route("bugly/beta", r -> s.state.getJSONObject("beta").getBooleanValue(r.get("beta"))
                ? ApiServer.reply(1, "补丁已发布", null) : ApiServer.fail("暂无补丁"));
        s.route("other/qrcode/pay", r -> PayApi.qrcode(s, r));
    }
}
