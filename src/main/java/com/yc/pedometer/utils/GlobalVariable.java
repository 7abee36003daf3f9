package com.yc.pedometer.utils;

/**
 * Names and flags shared by the SDK and the app: the settings file, the broadcast actions and
 * the state of a firmware update.
 */
public class GlobalVariable {
    /* 设置文件名 */
    public static final String SettingSP = "SettingSP";

    /* 读取电量 / 固件版本后发出的广播 */
    public static final String READ_BATTERY_ACTION = "com.yc.pedometer.READ_BATTERY_ACTION";
    /**
     * Updates listens for this action to store the band's firmware version.
     */
    public static final String READ_BLE_VERSION_ACTION = "com.yc.pedometer.READ_BLE_VERSION_ACTION";
    /* 固件和补丁都有新版本时，第一次升级完成后再次升级 */
    public static final String BLE_UPDATE_AGAIN = "com.yc.pedometer.BLE_UPDATE_AGAIN";

    /* 正在升级固件 */
    public static boolean BLE_UPDATE = false;
    /* 固件和补丁都有新版本 */
    public static boolean BleAndPatchAllHasNews = false;
    /* 已完成的升级次数 */
    public static int updateCount = 0;
    /* 手环固件版本 */
    public static String bleVersionName = "";
}
