/*
 * Static wrappers that read and write single values in one private SharedPreferences file, with
 * each write committed synchronously through its own editor.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {
    /**
     * Used only when prefs is first created; changing it later has no effect, because the handle
     * is cached.
     */
    public static String fileName = "vpsdk";
    private static SharedPreferences prefs;

    public static boolean readBoolean(Context context, String key, boolean defaultVal) {
        // The handle obtained from the first caller's context is cached in the static field and
        // reused for every later call.
        if (prefs == null) prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return prefs.getBoolean(key, defaultVal);
    }

    public static int readInt(Context context, String key, int defaultVal) {
        if (prefs == null) prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return prefs.getInt(key, defaultVal);
    }

    public static String readString(Context context, String key, String defaultVal) {
        if (prefs == null) prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return prefs.getString(key, defaultVal);
    }

    public static void writeBoolean(Context context, String key, boolean value) {
        if (prefs == null) prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // commit blocks until the value is written, and its boolean result is not checked.
        prefs.edit().putBoolean(key, value).commit();
    }

    public static void writeInt(Context context, String key, int value) {
        if (prefs == null) prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        prefs.edit().putInt(key, value).commit();
    }

    public static void writeString(Context context, String key, String value) {
        if (prefs == null) prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        prefs.edit().putString(key, value).commit();
    }
}
