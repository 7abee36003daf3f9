/*
 * Reads and writes values in the "BleWrist" shared preferences file, which only this app can use.
 * putValue stores a value according to its runtime type and saves through EditorCompat.
 * EditorCompat prefers the asynchronous apply and falls back to commit. getString2 reads strings
 * only; calling getString on a key saved as another type throws ClassCastException.
 */
package app.ble.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PreferenceUtils {

    private static int mode = Context.MODE_PRIVATE;

    public static String getString2(Context context, String key, String value) {
        // This goes through the application context, while putValue uses the context it is given;
        // both open the same file by name.
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("BleWrist", mode);
        return sp.getString(key, value);
    }

    public static void putValue(Context context, String key, Object value) {
        // A null value is ignored, so the key keeps any earlier value; this method cannot remove a
        // key.
        if (value == null) {//Don't accept null
            return;
        }

        SharedPreferences sp = context.getSharedPreferences("BleWrist", mode);
        SharedPreferences.Editor edit = sp.edit();
        if (value instanceof String) {
            String type = (String) value;
            edit.putString(key, type);
        } else if (value instanceof Integer) {
            int type = (Integer) value;
            edit.putInt(key, type);
        } else if (value instanceof Boolean) {
            boolean type = (Boolean) value;
            edit.putBoolean(key, type);
        } else if (value instanceof Float) {
            float type = (Float) value;
            edit.putFloat(key, type);
        } else if (value instanceof Long) {
            long type = (Long) value;
            edit.putLong(key, type);
        } else {
            // Any other type is stored as its toString text; for example, a Double of 1.5 becomes
            // "1.5", which getString2 can read back.
            String type = value.toString();
            edit.putString(key, type);
        }
        EditorCompat.applyEdits(edit);
    }

    /**
     * Looks up apply once by reflection, when the class is loaded, and reuses that lookup for
     * every save.
     */
    private static class EditorCompat {
        private static final Method applyMethod = findApplyMethod();

        public static void applyEdits(SharedPreferences.Editor editor) {
            try {
                if (null != applyMethod) {
                    // apply records the change in memory at once and writes it to disk later.
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
                //ignore
            }
            // Reached when apply is missing or when invoking it throws; commit writes
            // synchronously, so the edit is still saved.
            editor.commit();
        }

        /**
         * Returns null when Editor has no apply method; every save then uses commit.
         */
        private static Method findApplyMethod() {
            try {
                return SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException ignored) {
            }
            return null;
        }
    }
}
