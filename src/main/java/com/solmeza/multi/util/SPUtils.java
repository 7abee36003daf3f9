/*
 * Stores and reads single values in one private SharedPreferences file through a static context.
 * put picks the editor method from the runtime type of the value, and get picks the getter from
 * the type of the default, so a key must be read with a default of the same type it was written
 * with. While context is null, every method does nothing and get returns the default.
 */
package com.solmeza.multi.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small key-value store of the SDK (connect times, sync times, switches). The value type is taken
 * from the default value; context is set by ProtocolUtils.init.
 */
public class SPUtils {

    public static final String FILE_NAME = "solmeza_share_data";

    /**
     * Public and static; until it is set, nothing is read or written.
     */
    public static Context context;

    private static SharedPreferences getSp() {
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, Object object) {
        SharedPreferences sp = getSp();
        if (sp == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Types other than String, Integer, Boolean, Float and Long, null included, are stored
            // as String.valueOf text: 2.5d becomes "2.5" and null becomes "null".
            editor.putString(key, String.valueOf(object));
        }
        // apply writes to disk in the background, but a get right after it already sees the new
        // value from memory.
        editor.apply();
    }

    public static Object get(String key, Object defaultObject) {
        SharedPreferences sp = getSp();
        if (sp == null) {
            return defaultObject;
        }
        // A key written as an Integer but read with a Long default, as in put(k, 5) followed by
        // get(k, 0L), makes SharedPreferences throw ClassCastException.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // A null default, or one of any other type, is returned without reading the file.
        return defaultObject;
    }

    public static void remove(String key) {
        SharedPreferences sp = getSp();
        if (sp == null) {
            return;
        }
        sp.edit().remove(key).apply();
    }

    public static boolean contains(String key) {
        SharedPreferences sp = getSp();
        return sp != null && sp.contains(key);
    }

    public static void clear() {
        SharedPreferences sp = getSp();
        if (sp == null) {
            return;
        }
        sp.edit().clear().apply();
    }
}
