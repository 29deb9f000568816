/*
 * Thin wrappers over fastjson's JSON class: they parse text into a JSONObject, a typed object or a
 * typed list, or turn an object into JSON text.
 */
package com.netease.nim.uikit;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * JSON 解析（fastjson）
 */
public class JsonUtils {

    public static JSONObject parseObjects(String json) {
        return JSON.parseObject(json);
    }

    /**
     * Builds clazz through its no-argument constructor and setters, which is how the module
     * classes here get filled.
     */
    public static <T> T parseObjects(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }

    public static <T> List<T> parseArrays(String json, Class<T> clazz) {
        return JSON.parseArray(json, clazz);
    }

    public static String toJSONStrings(Object object) {
        return JSON.toJSONString(object);
    }
}
