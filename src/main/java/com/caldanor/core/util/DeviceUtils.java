/*
 * Reads device and app identity values from platform APIs, each falling back to an empty string
 * where the lookup can fail, plus a dp conversion.
 */
package com.caldanor.core.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.TypedValue;

/**
 * 设备信息与尺寸换算
 */
public class DeviceUtils {

    public static float dp2px(Context context, float dp) {
        // Returns the exact float from applyDimension with no rounding, unlike DensityUtil.dp2px,
        // so 10dp at density 2.75 stays 27.5.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    /**
     * 当前应用的版本名，取不到时为 ""
     */
    public static String getAppVersion(Context context) {
        try {
            // Flags 0 asks for basic package info only; a NameNotFoundException for the app's own
            // package gives an empty string.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 设备标识：Android ID，取不到时为 ""
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        // Settings.Secure lookups return null for a missing key, and that is mapped to an empty
        // string.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * 设备型号，如 "HUAWEI MHA-AL00"
     */
    public static String getDeviceType() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * SIM 卡的 IMSI；没有读取电话状态的权限或没有 SIM 卡时为 ""
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImsi(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without the phone-state permission, getSubscriberId throws SecurityException, which
            // the catch maps to an empty string, as it does a null result.
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * 系统版本，如 "10"
     */
    public static String getPlatformVersion() {
        return Build.VERSION.RELEASE;
    }
}
