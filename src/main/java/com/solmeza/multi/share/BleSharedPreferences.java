/*
 * Persists the app's watch settings as key/value pairs through the inherited getValue and
 * setValue, exposed as one lazily created shared instance. Primitive and string settings are
 * written directly under fixed key constants. Structured entities are written as Gson JSON strings
 * and read back through getTargetValue, which turns a missing entry into null. init hands the
 * parent its store name, and clearData and onkeyReset write chosen defaults back over a subset of
 * the keys.
 */
package com.solmeza.multi.share;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.solmeza.multi.entity.BleDevice;
import com.solmeza.multi.entity.CalorieAndDistanceGoal;
import com.solmeza.multi.entity.ConfigGPS;
import com.solmeza.multi.entity.Menstrual;
import com.solmeza.multi.entity.MenstrualRemind;
import com.solmeza.multi.entity.SportModeSort;
import com.solmeza.multi.util.GsonUtil;

public class BleSharedPreferences extends CommonPreferences {

  /**
   * Public so other classes can read or write this key through getStringValue and saveStringValue.
   */
  public static final String SPORT_MODE = "SPORT_MODE";

  // ------------------------------------------------------------------------------------
  private static BleSharedPreferences instance;
  /**
   * Store name passed to the parent's init.
   */
  private static final String SP_NAME = "solmeza_multi_app";

  /**
   * The key strings are what gets stored, so their spelling ("isfirsr", FUNTION_INFOS and the
   * others) must stay as it is. Renaming a string would leave values saved under the old key
   * unreachable.
   */
  private static final String ISBIND = "isbind";
  private static final String IS_REBOOT_CMD = "IS_REBOOT_CMD";
  private static final String BIND_CODE = "BIND_CODE";
  private static final String UUID = "device_uuid";
  private static final String DEVICE_NAME = "device.name";
  public static final String LANGUAGE_KEY = "LANGUAGE_KEY";
  public static final String TIME_FORMAT_KEY = "TIME_FORMAT_KEY";
  private static final String FUNTION_INFOS = "FUNTION_INFOS";
  private static final String BIND_DEVICE_ADDR = "bind_device_addr";
  private static final String BIND_CMD_REMOVE_HANDLE = "BIND_CMD_REMOVE_HANDLE";
  private static final String WEATHER_SWITCH = "WEATHER_SWITCH";
  private static final String NEW_UP_HAND_GESTRUE = "NEW_UP_HAND_GESTRUE";
  private static final String WEEK_START_DAY = "WEEK_START_DAY";
  private static final String Shortcut = "Shortcut";
  private static final String STAT_DEVICE_INFO_SOURCE = "stat_device_info_source";
  private static final String LAST_STAT_DEVICE_INFO_TIME = "last_stat_device_info_time";
  private static final String KEY_LAST_CONNECTED_DEVICE_INFO = "lastConnectedDeviceInfo";
  private static final String SOS = "sos";
  private static final String ISFIRST = "isfirsr";
  private static final String IS_CAN_CONNECT = "iscan.connect";

  private static final String STEP_OFFSET_INDEX = "STEP_OFFSET_INDEX";
  private static final String HEART_RATE_OFFSET_INDEX = "HEART_RATE_OFFSET_INDEX";
  private static final String BLOOD_PRESSED_OFFSET_INDEX = "BLOOD_PRESSED_OFFSET_INDEX";

  private static final String CLEAN_DATA = "CLEAN_DATA";
  private static final String HEART_RATE_MODE = "HEART_RATE_MODE";

  private static final String SUMMER_TIME = "SUMMER_TIME";
  private static final String SAVE_TIME = "SAVE_TIME";
  private static final String BIND_AUTH_CODE = "BIND_AUTH_CODE";
  private static final String SET_MAX_HEART_RATE_EARLY_WARNING =
      "SET_MAX_HEART_RATE_EARLY_WARNING";
  private static final String SET_BIND_CMD_REQUEST_RESULT = "SET_BIND_CMD_REQUEST_RESULT";
  private static final String SET_SCREEN_BRIGHTNESS = "SET_SCREEN_BRIGHTNESS";
  private static final String SET_USER_INFO_AND_GOAL = "SET_USER_INFO_AND_GOAL";
  private static final String SET_MUSIC_CONTROL_STATUS = "SET_MUSIC_CONTROL_STATUS";
  private static final String ONE_KEY_START_SYNC_ACTIVITY_DATA = "ONE_KEY_START_SYNC_ACTIVITY_DATA";
  private static final String KEY_CALORIE_DISTANCE_GOAL = "CALORIE_DISTANCE_GOAL";
  private static final String KEY_MENSTRUATION = "MENSTRUATION";
  private static final String KEY_MENSTRUATION_REMIND = "MENSTRUATION_REMIND";
  private static final String KEY_SPORT_MODE_SORT = "SPORT_MODE_SORT";
  private static final String RESET_UP_HAND_GESTRUE = "RESET_UP_HAND_GESTRUE";
  private static final String KEY_COLLECT_REBOOT_LOG = "isNeedCollectRebootLog";
  private static final String SET_CONFIG_GPS_PARA = "SET_CONFIG_GPS_PARA";

  /**
   * This is an instance field, not a constant, but with one shared instance it still acts as a
   * single fixed key for the watch dial value.
   */
  private String WatchDial = "WatchDial";

  private BleSharedPreferences() {
  }

  /**
   * Creates the object on the first call and returns that same object on later calls. Construction
   * does not call init; that is a separate step.
   */
  public static final BleSharedPreferences getInstance() {
    if (instance == null) {
      instance = new BleSharedPreferences();
    }
    return instance;
  }

  /**
   * Resets only four keys: binding flag off, bind address empty, first-use flag back to true and
   * SOS off. UUID, device name and every other setting stay as stored.
   */
  public void clearData() {
    setIsBind(false);
    setBindDeviceAddr("");
    setIsFirst(true);
    setSos(false);
  }

  public String getBindAuthCode() {
    return getValue(BIND_AUTH_CODE, "");
  }

  public boolean getBindCmdRequestResult() {
    return getValue(SET_BIND_CMD_REQUEST_RESULT, false);
  }

  /**
   * Despite the name, this is a boolean flag, not a code value; it falls back to false.
   */
  public boolean getBindCode() {
    return getValue(BIND_CODE, false);
  }

  public String getBindDeviceAddr() {
    return getValue(BIND_DEVICE_ADDR, "");
  }

  public int getBloodPressedOffsetIndex() {
    return getValue(BLOOD_PRESSED_OFFSET_INDEX, 0);
  }

  /**
   * Returns null when nothing has been saved under this key, because getTargetValue skips parsing
   * an empty string.
   */
  public CalorieAndDistanceGoal getCalorieAndDistanceGoal() {
    return getTargetValue(KEY_CALORIE_DISTANCE_GOAL, CalorieAndDistanceGoal.class);
  }

  public String getDeviceName() {
    return getValue(DEVICE_NAME, "");
  }

  public String getDeviceStatInfoSource() {
    return getValue(STAT_DEVICE_INFO_SOURCE, "");
  }

  public String getFunctionInfos() {
    return getValue(FUNTION_INFOS, "");
  }

  /**
   * Returns null when nothing is stored. Otherwise only gnsValue, cycleMS, operationMode and
   * startMode are carried over, so a ConfigGPS field beyond these four would come back at its
   * constructor default.
   */
  public ConfigGPS getGpsConfigPara() {
    // Copy the stored fields into a fresh instance
    ConfigGPS configGPS = getTargetValue(SET_CONFIG_GPS_PARA,ConfigGPS.class);
    if(configGPS != null) {
      ConfigGPS gps = new ConfigGPS();
      gps.gnsValue = configGPS.gnsValue;
      gps.cycleMS = configGPS.cycleMS;
      gps.operationMode = configGPS.operationMode;
      gps.startMode = configGPS.startMode;
      return gps;
    }
    return null;
  }

  public String getHeartRateMode() {
    return getValue(HEART_RATE_MODE, "");
  }

  public int getHeartRateOffsetIndex() {
    return getValue(HEART_RATE_OFFSET_INDEX, 0);
  }

  /**
   * Generic accessor for caller-chosen keys; passing one of the constant strings above reads that
   * setting directly.
   */
  public int getIntValue(String key, int defaultValue) {
    return getValue(key, defaultValue);
  }

  public boolean getIsBind() {
    return getValue(ISBIND, false);
  }

  /**
   * Unlike the other binding flags, this one falls back to true.
   */
  public boolean getIsBindRemoveHande() {
    return getValue(BIND_CMD_REMOVE_HANDLE, true);
  }

  public boolean getIsCanConnect() {
    return getValue(IS_CAN_CONNECT, false);
  }

  public boolean getIsFirst() {
    return getValue(ISFIRST, true);
  }

  public boolean getIsRebootCmd() {
    return getValue(IS_REBOOT_CMD, false);
  }

  public int getLanguage() {
    return getValue(LANGUAGE_KEY, 0);
  }

  /**
   * Reads the JSON written by saveLastConnectedDeviceInfo; null when nothing was saved.
   */
  public BleDevice getLastConnectedDeviceInfo() {
    return getTargetValue(KEY_LAST_CONNECTED_DEVICE_INFO, BleDevice.class);
  }

  public long getLastStatDeviceInfoTime() {
    return getValue(LAST_STAT_DEVICE_INFO_TIME, 0L);
  }

  public String getMaxHeartRateEarlyWarning() {
    return getValue(SET_MAX_HEART_RATE_EARLY_WARNING, "");
  }

  /**
   * Null when no reminder has been saved, as with the other JSON-backed getters.
   */
  public MenstrualRemind getMenstrualRemind() {
    MenstrualRemind menstrualRemind =
        getTargetValue(KEY_MENSTRUATION_REMIND, MenstrualRemind.class);
    return menstrualRemind;
  }

  public Menstrual getMenstruation() {
    return getTargetValue(KEY_MENSTRUATION, Menstrual.class);
  }

  public boolean getMusicControlStatus() {
    return getValue(SET_MUSIC_CONTROL_STATUS, false);
  }

  public boolean getOneKeyStartSyncActivityData() {
    return getValue(ONE_KEY_START_SYNC_ACTIVITY_DATA, false);
  }

  public boolean getResetUpHandGestrue() {
    return getValue(RESET_UP_HAND_GESTRUE, false);
  }

  public int getSaveTime() {
    return getValue(SAVE_TIME, 0);
  }

  /**
   * Passes 60 as the fallback, the only non-zero, non-boolean numeric default in this class
   * besides week start.
   */
  public int getScreenBrightness() {
    return getValue(SET_SCREEN_BRIGHTNESS, 60);
  }

  public String getShortcut() {
    return getValue(Shortcut, "");
  }

  public boolean getSos() {
    return getValue(SOS, false);
  }

  public String getSportMode() {
    return getValue(SPORT_MODE, "");
  }

  public SportModeSort getSportModeSort() {
    return getTargetValue(KEY_SPORT_MODE_SORT, SportModeSort.class);
  }

  /**
   * Reads the STEP_OFFSET_INDEX key, so the "sport" and "step" offset are the same stored value.
   */
  public int getSportOffsetIndex() {
    return getValue(STEP_OFFSET_INDEX, 0);
  }

  public String getStringValue(String key, String defaultValue) {
    return getValue(key, defaultValue);
  }

  public boolean getSummerTime() {
    return getValue(SUMMER_TIME, false);
  }

  public int getTimeFormat() {
    return getValue(TIME_FORMAT_KEY, 0);
  }

  public String getUUid() {
    return getValue(UUID, "");
  }

  public String getUpHandGestrue() {
    return getValue(NEW_UP_HAND_GESTRUE, "");
  }

  public boolean getUserInfoAndGoal() {
    return getValue(SET_USER_INFO_AND_GOAL, false);
  }

  public String getWatchDial() {
    return getValue(WatchDial, "");
  }

  /**
   * Falls back to true, so weather is treated as on until explicitly switched off.
   */
  public boolean getWeatherSwitch() {
    return getValue(WEATHER_SWITCH, true);
  }

  /**
   * Falls back to 1, the same value onkeyReset writes.
   */
  public int getWeekStart() {
    return getValue(WEEK_START_DAY, 1);
  }

  /**
   * Hands the parent the fixed store name SP_NAME, so every value in this class lives in that one
   * store.
   */
  public void init(Context context) {
    super.init(context, SP_NAME);
  }

  public boolean isCleanData() {
    return getValue(CLEAN_DATA, false);
  }

  public boolean isNeedCollectRebootLog() {
    return getValue(KEY_COLLECT_REBOOT_LOG, false);
  }

  /**
   * Writes a default over most scalar settings, matching each getter's fallback, for example week
   * start 1, weather switch true, first-use true and remove-handle true. It leaves these
   * untouched: blood-pressure offset, screen brightness, summer time, reboot-log and reset-gesture
   * flags, stat info source and time, and every JSON-stored entity such as GPS config, menstrual
   * data, sport mode sort and the last connected device.
   */
  public void onkeyReset() {
    setBindDeviceAddr("");
    setLanguage(0);
    setTimeFormat(0);
    setBindCode(false);
    setDeviceName("");
    setUUid("");
    setFunctionInfos("");
    setSportMode("");
    setIsBindRemoveHande(true);
    setIsBind(false);
    setWeatherSwitch(true);
    setSos(false);
    setIsRebootCmd(false);
    setIsCanConnect(false);
    setIsFirst(true);
    setWeekStart(1);
    setShortcut("");
    setWatchDial("");
    setSportOffsetIndex(0);
    setHeartRateOffsetIndex(0);
    setSaveTime(0);
    setBindAuthCode("");
    setCleanData(false);
    setMaxHeartRateEarlyWarning("");
    setBindCmdRequestResult(false);
    setMusicControlStatus(false);
    setOneKeyStartSyncActivityData(false);
    setUpHandGestrue("");
    setHeartRateMode("");
    setUserInfoAndGoal(false);
  }

  /**
   * Stored as the JSON text GsonUtil produces and read back by getCalorieAndDistanceGoal through
   * Gson.
   */
  public void saveCalorieAndDistanceGoal(CalorieAndDistanceGoal calorieAndDistanceGoal) {
    setValue(KEY_CALORIE_DISTANCE_GOAL, GsonUtil.toJson(calorieAndDistanceGoal));
  }

  public void saveDeviceStatInfoSource(String source) {
    setValue(STAT_DEVICE_INFO_SOURCE, source);
  }

  /**
   * Like getIntValue, it writes under any caller-chosen key, including one equal to a constant
   * above.
   */
  public void saveIntValue(String key, int value) {
    setValue(key, value);
  }

  /**
   * Gson writes a null device as the text "null". That text is not empty, so
   * getLastConnectedDeviceInfo parses it, and Gson returns null again.
   */
  public void saveLastConnectedDeviceInfo(BleDevice bleDevice) {
    Gson gson = new Gson();
    String json = gson.toJson(bleDevice);
    setValue(KEY_LAST_CONNECTED_DEVICE_INFO, json);
  }

  /**
   * Read back by getLastStatDeviceInfoTime with 0L as the fallback when nothing was saved.
   */
  public void saveLastStatDeviceInfoTime(long lastTime) {
    setValue(LAST_STAT_DEVICE_INFO_TIME, lastTime);
  }

  public void saveMenstruation(Menstrual menstrual) {
    setValue(KEY_MENSTRUATION, GsonUtil.toJson(menstrual));
  }

  public void saveMenstruationRemind(MenstrualRemind menstrualRemind) {
    setValue(KEY_MENSTRUATION_REMIND, GsonUtil.toJson(menstrualRemind));
  }

  public void saveSportModeSort(SportModeSort sportModeSort) {
    setValue(KEY_SPORT_MODE_SORT, GsonUtil.toJson(sportModeSort));
  }

  public void saveStringValue(String key, String value) {
    setValue(key, value);
  }

  public void setBindAuthCode(String bindAuthCode) {
    setValue(BIND_AUTH_CODE, bindAuthCode);
  }

  public void setBindCmdRequestResult(boolean bindCmdRequestResult) {
    setValue(SET_BIND_CMD_REQUEST_RESULT, bindCmdRequestResult);
  }

  public void setBindCode(boolean bindCode) {
    setValue(BIND_CODE, bindCode);
  }

  public void setBindDeviceAddr(String bind_device_addr) {
    setValue(BIND_DEVICE_ADDR, bind_device_addr);
  }

  public void setBloodPressedOffsetIndex(int value) {
    setValue(BLOOD_PRESSED_OFFSET_INDEX, value);
  }

  public void setCleanData(boolean isCleanData) {
    setValue(CLEAN_DATA, isCleanData);
  }

  public void setDeviceName(String DeviceName) {
    setValue(DEVICE_NAME, DeviceName);
  }

  public void setFunctionInfos(String FunctionInfos) {
    setValue(FUNTION_INFOS, FunctionInfos);
  }

  //GPS parameters
  public void setGpsConfigPara(ConfigGPS gpsConfig) {
    // Stored as full JSON, but getGpsConfigPara copies only four fields out of it.
    String json = new Gson().toJson(gpsConfig);
    setValue(SET_CONFIG_GPS_PARA, json);
  }

  public void setHeartRateMode(String HeartRateMode) {
    setValue(HEART_RATE_MODE, HeartRateMode);
  }

  public void setHeartRateOffsetIndex(int value) {
    setValue(HEART_RATE_OFFSET_INDEX, value);
  }

  // isbind
  public void setIsBind(boolean isbind) {
    setValue(ISBIND, isbind);
  }

  public void setIsBindRemoveHande(boolean removeHande) {
    setValue(BIND_CMD_REMOVE_HANDLE, removeHande);
  }

  public void setIsCanConnect(boolean cancanconnect) {
    setValue(IS_CAN_CONNECT, cancanconnect);
  }

  /**
   * onkeyReset and clearData both set this back to true, matching getIsFirst's fallback.
   */
  public void setIsFirst(boolean isFirst) {
    setValue(ISFIRST, isFirst);
  }

  public void setIsNeedCollectRebootLog(boolean needCollect) {
    setValue(KEY_COLLECT_REBOOT_LOG, needCollect);
  }

  public void setIsRebootCmd(boolean isReboot) {
    setValue(IS_REBOOT_CMD, isReboot);
  }

  public void setLanguage(int languageIndex) {
    setValue(LANGUAGE_KEY, languageIndex);
  }

  public void setMaxHeartRateEarlyWarning(String maxHeartRateEarlyWarning) {
    setValue(SET_MAX_HEART_RATE_EARLY_WARNING, maxHeartRateEarlyWarning);
  }

  public void setMusicControlStatus(boolean isMusicControl) {
    setValue(SET_MUSIC_CONTROL_STATUS, isMusicControl);
  }

  public void setOneKeyStartSyncActivityData(boolean isOneKeyStartSyncActivityData) {
    setValue(ONE_KEY_START_SYNC_ACTIVITY_DATA, isOneKeyStartSyncActivityData);
  }

  public void setResetUpHandGestrue(boolean isResetUpHandGestrue) {
    setValue(RESET_UP_HAND_GESTRUE, isResetUpHandGestrue);
  }

  public void setSaveTime(int SaveTime) {
    setValue(SAVE_TIME, SaveTime);
  }

  public void setScreenBrightness(int ScreenBrightness) {
    setValue(SET_SCREEN_BRIGHTNESS, ScreenBrightness);
  }

  public void setShortcut(String shortcut) {
    setValue(Shortcut, shortcut);
  }

  public void setSos(boolean sos) {
    setValue(SOS, sos);
  }

  public void setSportMode(String sportMode) {
    setValue(SPORT_MODE, sportMode);
  }

  /**
   * Writes STEP_OFFSET_INDEX, the same key getSportOffsetIndex reads.
   */
  public void setSportOffsetIndex(int value) {
    setValue(STEP_OFFSET_INDEX, value);
  }

  public void setSummerTime(boolean isSummerTime) {
    setValue(SUMMER_TIME, isSummerTime);
  }

  public void setTimeFormat(int timeformatIndex) {
    setValue(TIME_FORMAT_KEY, timeformatIndex);
  }

  /**
   * Stored under the key string "device_uuid", cleared to empty by onkeyReset.
   */
  public void setUUid(String uuid) {
    setValue(UUID, uuid);
  }

  public void setUpHandGestrue(String string) {
    setValue(NEW_UP_HAND_GESTRUE, string);
  }

  public void setUserInfoAndGoal(boolean isUserInfoAndGoal) {
    setValue(SET_USER_INFO_AND_GOAL, isUserInfoAndGoal);
  }

  /**
   * Uses the instance-field key WatchDial, so the stored key is the text "WatchDial".
   */
  public void setWatchDial(String WatchDialString) {
    setValue(WatchDial, WatchDialString);
  }

  // weatherswitch
  public void setWeatherSwitch(boolean weatherSwitch) {
    setValue(WEATHER_SWITCH, weatherSwitch);
  }

  public void setWeekStart(int weekstart) {
    setValue(WEEK_START_DAY, weekstart);
  }

  /**
   * Shared reader for every JSON-backed entity. It fetches the stored string with an empty
   * fallback and parses it into the requested class with a fresh Gson.
   */
  private <T> T getTargetValue(String key, Class<T> sClass) {
    String json = getValue(key, "");
    T t = null;
    // An empty string covers both "never saved" and "saved empty", and in either case the result
    // stays null.
    if (!TextUtils.isEmpty(json)) {
      // Malformed JSON makes Gson throw JsonSyntaxException, which is not caught here and reaches
      // the caller.
      t = new Gson().fromJson(json, sClass);
    }
    return t;
  }
}
