/*
 * A lazily created wrapper over the private SharedPreferences file ICDMCACHE, offering int, string
 * and list values. Its Context comes from AppContext when the instance is first built, so
 * setContext must come first. Reads fall back to 0, an empty string or an empty list, and lists
 * are stored as JSON array text that getList turns back into nested lists and maps through
 * DataUtil.
 */
package cn.galvilio.icdevicemanager.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class PreferenceCache {
    private static PreferenceCache instance = null;
    private static final Integer LOCK = 1;

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private void initPrefs() {
        Context context = AppContext.getInstance().getContext();
        prefs = context.getSharedPreferences("ICDMCACHE", Context.MODE_PRIVATE);
        if (prefs != null) editor = prefs.edit();
    }

    public static PreferenceCache getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new PreferenceCache();
                instance.initPrefs();
            }
        }
        return instance;
    }

    public List<Object> getList(String key) {
        if (prefs == null) return new ArrayList<Object>();
        String listString = prefs.getString(key, "[]");
        try {
            // Malformed stored text makes this throw; the catch then returns an empty list, as for
            // a missing key.
            JSONArray jsonArray = new JSONArray(listString);
            return DataUtil.jsonArrayToList(jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<Object>();
    }


    public Integer getInt(String key) {
        if (prefs == null) return 0;
        return prefs.getInt(key, 0);
    }

    public String getString(String key) {
        if (prefs == null) return "";
        return prefs.getString(key, "");
    }

    public void putList(String key, List<Object> list) {
        if (editor == null) return;
        JSONArray jsonArray = new JSONArray(list);
        String listString = jsonArray.toString();
        editor.putString(key, listString);
        // commit writes synchronously before returning, so the value is persisted when the call
        // ends.
        editor.commit();
    }

    public void putInt(String key, Integer value) {
        if (editor == null) return;
        editor.putInt(key, value);
        editor.commit();
    }

    public void putString(String key, String value) {
        if (editor == null) return;
        editor.putString(key, value);
        editor.commit();
    }
}
