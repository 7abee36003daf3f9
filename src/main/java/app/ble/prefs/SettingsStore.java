/*
 * Reads and writes int and boolean values in the "Settings" shared preferences file. Each
 * constructor call stores the new object in a static field. getInstance therefore returns null
 * until a SettingsStore has been built, and the most recently built one after that.
 */
package app.ble.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 管理Setting的类。获取到SettingsStore对象后，可立刻读取Settings存储的信息
 */
public class SettingsStore {
    private static SettingsStore instance;
    private SharedPreferences preferences;

    public SettingsStore(Context context) {
        // A mode of 0 equals Context.MODE_PRIVATE, so only this app can read the file.
        preferences = context.getSharedPreferences("Settings", 0);
        instance = this;
    }

    public static SettingsStore getInstance() {
        return instance;
    }


    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        // commit writes to disk before returning, so a getInt right after this call sees the new
        // value.
        editor.commit();
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

}
