/*
 * Wraps one shared Gson instance to turn objects into JSON strings and JSON back into objects of a
 * given class.
 */
package com.caldanor.nmg.util;

import com.google.gson.Gson;

/**
 * JSON相关操作
 */

public class JsonUtils {

    private static Gson gson = new Gson();

    public static String toJson(Object obj) {
        if (gson != null) {
            return gson.toJson(obj);
        }

        return null;
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        if (gson != null) {
            return gson.fromJson(json, cls);
        }

        return null;
    }
}
