/*
 * Reads and writes typed values in two private SharedPreferences files, a default file and the
 * config file PREF_FILE, through an application Context that init must set first. getValue and
 * putValue choose the typed call from the value's simple class name, so only boxed String,
 * Integer, Boolean, Float and Long map directly.
 */
package com.caldanor.core.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {
    public  static Context appContext;
    public static final String PREF_FILE = "ihealthy_config";
    public static void clearDefault() {

        clearPrefs("android_pref_file");
    }

    public static void clearPrefs(String prefFile) {
        SharedPreferences prefs = appContext.getSharedPreferences(prefFile, Context.MODE_PRIVATE);
        // apply() clears the in-memory values at once and writes to disk in the background.
        prefs.edit().clear().apply();
    }



    public static Object getDefault(String key, Object defaultValue) {
        return getValue("android_pref_file", key, defaultValue);
    }


    public static Object getConfig(String key, Object defaultValue) {
        return getValue(PREF_FILE, key, defaultValue);
    }
    public static Object getValue(String pre_file, String key, Object defaultValue) {
        // A null default returns null without reading. An unlisted type such as Double also
        // returns null. So does a call before init, whose NullPointerException is caught below.
        if (defaultValue == null) {
            return null;
        }
        try {
            String typeName = defaultValue.getClass().getSimpleName();
            SharedPreferences prefs = appContext.getSharedPreferences(pre_file, Context.MODE_PRIVATE);
            if ("String".equals(typeName)) {
                return prefs.getString(key, (String) defaultValue);
            } else if ("Integer".equals(typeName)) {
                return prefs.getInt(key, (Integer) defaultValue);
            } else if ("Boolean".equals(typeName)) {
                return prefs.getBoolean(key, (Boolean) defaultValue);
            } else if ("Float".equals(typeName)) {
                return prefs.getFloat(key, (Float) defaultValue);
            } else if ("Long".equals(typeName)) {
                return prefs.getLong(key, (Long) defaultValue);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return null;
    }
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
    public static void putConfig(String key, Object value) {
        putValue(PREF_FILE, key, value);
    }
    public static void putDefault(String key, Object value) {
        putValue("android_pref_file", key, value);
    }

    public static void putValue(String pre_file, String key, Object value) {
        // Other types are stored as their toString text, so a Double 1.5 is saved as "1.5" and
        // reads back only with a String default. A null value throws NullPointerException here.
        String typeName = value.getClass().getSimpleName();
        SharedPreferences.Editor editor = appContext.getSharedPreferences(pre_file, Context.MODE_PRIVATE).edit();
       if ("String".equals(typeName)) {
            editor.putString(key, (String) value);
        } else if ("Integer".equals(typeName)) {
            editor.putInt(key, (Integer) value);
        } else if ("Boolean".equals(typeName)) {
            editor.putBoolean(key, (Boolean) value);
        } else if ("Float".equals(typeName)) {
            editor.putFloat(key, (Float) value);
        }  else if ("Long".equals(typeName)) {
            editor.putLong(key, (Long) value);
        }else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

}
