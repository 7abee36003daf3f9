/*
 * Static helpers that keep strings in one private SharedPreferences file.
 */
package io.export;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

    public static String getString(final Context context, final String key) {
        // A missing key reads as the empty string.
        return getPrefs(context).getString(key, "");
    }

    public static void putString(final Context context, final String key, final String value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString(key, value);
        // commit writes synchronously before returning.
        editor.commit();
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("com.wellarix.smartpregnantbt", Context.MODE_PRIVATE);
    }

}
