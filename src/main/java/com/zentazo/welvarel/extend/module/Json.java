/*
 * Adds string-keyed readers on top of the inherited fastjson helpers. The String overloads parse
 * with parseObject and then delegate to the JSONObject overloads. The numeric readers return 0 for
 * a null object or when the read throws.
 */
package com.zentazo.welvarel.extend.module;

import com.alibaba.fastjson.JSONObject;

/**
 * fastjson 包装，parseObject/parseArray/getString(JSONObject,String) 同 lotterysend 的 Json
 */
public class Json extends com.welvarel.lotterysend.module.Json {

    public static String getString(String json, String key) {
        return getString(parseObject(json), key);
    }

    public static int getInt(JSONObject json, String key) {
        try {
            return json == null ? 0 : json.getIntValue(key);
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getInt(String json, String key) {
        return getInt(parseObject(json), key);
    }

    public static long getLong(JSONObject json, String key) {
        try {
            return json == null ? 0 : json.getLongValue(key);
        } catch (Exception e) {
            return 0;
        }
    }
}
