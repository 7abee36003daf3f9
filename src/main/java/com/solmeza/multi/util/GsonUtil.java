/*
 * Converts between JSON text and objects with one shared Gson instance, which Gson allows across
 * threads.
 */
package com.solmeza.multi.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * JSON conversion of the protocol objects. Text that does not parse gives null.
 */
public class GsonUtil {

    private static final Gson gson = new Gson();

    public static <T> T analysisJsonToObject(String json, Class<T> clazz) {
        // Null or empty text gives null without calling Gson.
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return gson.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            DebugLog.d("analysisJsonToObject failed: " + e.getMessage());
            return null;
        }
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
