/*
 * Lazily created single wrapper around a private SharedPreferences file for SDK values, with long
 * getters and setters.
 */
package app.scale;

import android.content.Context;
import android.content.SharedPreferences;

public class SdkPreferences {
    private static SdkPreferences instance;

    private SharedPreferences prefs;

    private SdkPreferences(Context context) {
        prefs = context.getSharedPreferences("qn_sdk_config", Context.MODE_PRIVATE);
    }

    public static SdkPreferences getInstance(Context context) {
        if (instance == null) {
            // Holding the application context keeps the singleton from retaining an activity; the
            // context from the first call serves every later call.
            instance = new SdkPreferences(context.getApplicationContext());
        }
        return instance;
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public SharedPreferences.Editor getEditor() {
        return prefs.edit();
    }

    public boolean putLong(String key, long value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putLong(key, value);
        // commit writes synchronously and returns whether the write succeeded.
        return editor.commit();
    }
}
