/*
 * Keeps watch alarms for several devices as one JSON array string under the preference key
 * "multialarm", read and written through PrefsStore. Each public method loads the whole string and
 * hands it to a private helper that returns a new string or list. The methods that change alarms
 * store the result back, so every change rewrites the full array. Entries are matched by an MAFlag
 * of the form address + "-" + alarmId, and saveAlarm keeps at most one entry for each such pair.
 * getInstance must run before any other call, because it sets the shared context used for storage.
 */
package app.data;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.PrefsStore;
import app.watch.param.MultiAlarmData;

public class AlarmStore {
    /**
     * 单例对象
     */
    private volatile static AlarmStore instance = null;
    /**
     * 上下文对象
     */
    private static Context appContext;

    /**
     * Returns a new array string holding every entry whose BluetoothAddress differs from the given
     * one; empty or null input gives "". An entry without a BluetoothAddress makes getString throw
     * JSONException, and deleteDeviceAlarms then stores nothing.
     */
    private String withoutDeviceAlarms(String existingAlarmsJson, String bluetoothAddress) throws JSONException {
        if (TextUtils.isEmpty(existingAlarmsJson)) {
            return "";
        }
        JSONArray oldArray = new JSONArray(existingAlarmsJson);
        JSONArray newArray = new JSONArray();
        for (int i = 0; i < oldArray.length(); i++) {
            JSONObject j = (JSONObject) oldArray.get(i);
            if (!j.getString("BluetoothAddress").equals(bluetoothAddress)) {
                newArray.put(j);
            }
        }
        return newArray.toString();
    }

    /**
     * Removes only the first entry whose MAFlag matches; e.g. address "X" and alarmId 3 look for
     * "X-3". If nothing matches, the array is serialized again without changes.
     */
    private String removeAlarmByFlag(String existingAlarmsJson, String bluetoothAddress, int alarmId) throws JSONException {
        if (TextUtils.isEmpty(existingAlarmsJson)) {
            return "";
        }

        String mAFlag = bluetoothAddress + "-" + alarmId;

        JSONArray array = new JSONArray(existingAlarmsJson);
        boolean alarmExisted = false;
        int index = 0;
        for (int i = 0; i < array.length(); i++) {
            JSONObject j = (JSONObject) array.get(i);
            if (j.getString("MAFlag").equals(mAFlag)) {
                alarmExisted = true;
                index = i;
                break;
            }
        }
        if (alarmExisted) {
            array.remove(index);
        }
        return array.toString();
    }

    /**
     * Updates the entry with the same MAFlag in place, or appends a new one when there is no
     * match; the first save into an empty store starts a one-element array.
     */
    private String upsertAlarm(String existingAlarmsJson, MultiAlarmData data) throws JSONException {
        if (data == null || TextUtils.isEmpty(data.getBluetoothAddress())) {
            // The stored alarms are returned unchanged, so saveAlarm keeps them.
            return existingAlarmsJson;
        }
        if (TextUtils.isEmpty(existingAlarmsJson)) {
            JSONArray array = new JSONArray();
            array.put(fillAlarmJson(data, null));
            return array.toString();
        }

        String mAFlag = data.getBluetoothAddress() + "-" + data.getAlarmId();

        JSONArray array = new JSONArray(existingAlarmsJson);
        boolean alarmExisted = false;
        int index = 0;
        for (int i = 0; i < array.length(); i++) {
            JSONObject j = (JSONObject) array.get(i);
            if (j.getString("MAFlag").equals(mAFlag)) {
                alarmExisted = true;
                index = i;
                break;
            }
        }
        if (alarmExisted) {
            // array.get returns the stored JSONObject itself, so filling it changes the array
            // without another put.
            fillAlarmJson(data, (JSONObject) array.get(index));
        } else {
            array.put(fillAlarmJson(data, null));
        }
        return array.toString();
    }

    /**
     * 对外暴露，获取单例模式本类对象方法
     */
    public static AlarmStore getInstance(final Context context) {
        // Only the first call sets appContext; later callers get the same instance, and their
        // context is not kept.
        if (instance == null) {
            synchronized (AlarmStore.class) {
                if (instance == null) {
                    // 加锁，后再判断一次
                    instance = new AlarmStore();
                    appContext = context;
                }
            }
        }
        return instance;
    }

    /**
     * Writes every alarm field into j, creating a new object when j is null; MAFlag is rebuilt
     * from address and id, so it always agrees with them.
     */
    private JSONObject fillAlarmJson(MultiAlarmData func, JSONObject j) throws JSONException {
        if (j == null) j = new JSONObject();
        j.put("MAFlag", func.getBluetoothAddress() + "-" + func.getAlarmId());
        j.put("BluetoothAddress", func.getBluetoothAddress());
        j.put("alarmId", func.getAlarmId());
        j.put("alarmHour", func.getAlarmHour());
        j.put("alarmMinute", func.getAlarmMinute());
        j.put("repeatStatus", func.getRepeatStatus());
        j.put("scene", func.getScene());
        j.put("unRepeatDate", func.getUnRepeatDate());
        j.put("isOpen", func.isOpen());
        return j;
    }

    /**
     * Reads back the keys fillAlarmJson writes, one for one; a missing key or a wrong type throws
     * JSONException instead of giving a default.
     */
    @NonNull
    private MultiAlarmData parseAlarm(JSONObject j) throws JSONException {
        MultiAlarmData alarm = new MultiAlarmData();
        alarm.setBluetoothAddress(j.getString("BluetoothAddress"));
        alarm.setMaFlag(j.getString("MAFlag"));
        alarm.setAlarmId(j.getInt("alarmId"));
        alarm.setAlarmHour(j.getInt("alarmHour"));
        alarm.setAlarmMinute(j.getInt("alarmMinute"));
        alarm.setRepeatStatus(j.getString("repeatStatus"));
        alarm.setScene(j.getInt("scene"));
        alarm.setUnRepeatDate(j.getString("unRepeatDate"));
        alarm.setOpen(j.getBoolean("isOpen"));
        return alarm;
    }

    /**
     * Collects the entries for one address in stored order; the address must not be null, since
     * equals is called on it. An empty store gives an empty list.
     */
    private List<MultiAlarmData> parseDeviceAlarms(String existingAlarmsJson, String bluetoothAddress) throws JSONException {
        List<MultiAlarmData> functionStatuses = new ArrayList<>();
        if (TextUtils.isEmpty(existingAlarmsJson)) {
            return functionStatuses;
        }

        JSONArray alarms = new JSONArray(existingAlarmsJson);
        for (int i = 0; i < alarms.length(); i++) {
            JSONObject j = (JSONObject) alarms.get(i);
            if (!bluetoothAddress.equals(j.getString("BluetoothAddress"))) continue;
            MultiAlarmData alarm = parseAlarm(j);
            functionStatuses.add(alarm);
        }
        return functionStatuses;
    }

    /**
     * An absent key yields "", which every helper treats as an empty store.
     */
    private String loadAlarmJson() {
        return PrefsStore.readString(appContext, "multialarm", "");
    }

    private void storeAlarmJson(String alamrJson) {
        // A null result is stored as "", which clears all alarms.
        if (TextUtils.isEmpty(alamrJson)) {
            alamrJson = "";
        }
        PrefsStore.writeString(appContext, "multialarm", alamrJson);
    }

    /**
     * With no matching entry the list is stored back as it was, and an empty store stays empty.
     */
    public void removeAlarm(String bluetoothAddress, int alarmId) {
        String existingAlarmsJson = loadAlarmJson();
        String newAlarmsJson = existingAlarmsJson;
        try {
            newAlarmsJson = removeAlarmByFlag(existingAlarmsJson, bluetoothAddress, alarmId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // When parsing fails, the stored list is written back unchanged.
        storeAlarmJson(newAlarmsJson);
    }

    /**
     * Unlike removeAlarm, a parse failure here skips the write entirely.
     */
    public void deleteDeviceAlarms(String address) {
        String existingAlarmsJson = loadAlarmJson();
        try {
            String newAlarmsJson = withoutDeviceAlarms(existingAlarmsJson, address);
            storeAlarmJson(newAlarmsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public List<MultiAlarmData> getDeviceAlarms(String address) {
        String existingAlarmsJson = loadAlarmJson();
        // Stays null when parsing throws, because the exception ends the call before assignment;
        // one unreadable entry therefore makes the method return an empty list.
        List<MultiAlarmData> result = null;
        try {
            result = parseDeviceAlarms(existingAlarmsJson, address);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (result == null) return Collections.emptyList();
        return result;
    }

    /**
     * A null alarm, or one without an address, leaves the store as it was; otherwise the upserted
     * array replaces it.
     */
    public void saveAlarm(MultiAlarmData alarm) {
        String existingAlarmsJson = loadAlarmJson();
        String newAlarmsJson = existingAlarmsJson;
        try {
            newAlarmsJson = upsertAlarm(existingAlarmsJson, alarm);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        storeAlarmJson(newAlarmsJson);
    }
}
