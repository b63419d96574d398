/*
 * Wraps fastjson parsing so callers can chain reads without null checks: each parse catches any
 * exception and also swaps a null result for a fresh empty container.
 */
package com.welvarel.lotterysend.module;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * fastjson 包装：解析失败或为空时返回空对象/空数组，取值不返回 null
 */
public class Json {

    public static JSONObject parseObject(String str) {
        try {
            JSONObject json = JSON.parseObject(str);
            // A null result becomes a new empty object, so callers can read keys from it directly.
            return json == null ? new JSONObject() : json;
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public static JSONArray parseArray(String str) {
        try {
            JSONArray array = JSON.parseArray(str);
            return array == null ? new JSONArray() : array;
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    public static String getString(JSONObject json, String key) {
        String value = json == null ? null : json.getString(key);
        // A missing key, a null object and a JSON null all read back as the empty string.
        return value == null ? "" : value;
    }
}
