/*
 * Reports the phone's brand, model, OS release, IMEI and locale data, read from static Build
 * fields, TelephonyManager and Locale. No state is kept between calls.
 */
package com.solmeza.multi.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.annotation.RequiresPermission;
import androidx.core.content.ContextCompat;

import java.util.Locale;

/**
 * @Description: 用户手机系统相关信息
 *
 */

public class PhoneSystemUtil {

    /**
     * 获取手机设备品牌
     */
    public static String getPhoneDeviceBrand() {
        return android.os.Build.BRAND;
    }

    /**
     * 获取手机设备型号
     */
    public static String getPhoneSystemModel() {
        return android.os.Build.MODEL;
    }

    /**
     * 获取系统版本
     */
    public static String getPhoneSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取手机设备IMEI
     */
    @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
    public static String getIMEI(Context activity) {
        // Null is returned when the telephony service is missing, the permission is not granted,
        // or getDeviceId throws a SecurityException.
        String iMEI = null;
        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        if (null != telephonyManager) {
            // The permission is also checked at runtime, because the annotation only warns at
            // build time.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                try {
                    iMEI = telephonyManager.getDeviceId();
                } catch (SecurityException e) {
                    iMEI = null;
                }
            }
        }
        return iMEI;
    }


    /**
     * 获取手机设备语言
     */
    public static String getPhoneSystemLanguage() {
        // Returns only the language code of the default locale, for example "en" for en_US.
        return Locale.getDefault().getLanguage();
    }


    /**
     * 获取手机设备支持语言列表
     */
    public static Locale[] getPhoneSystemLanguageList() {
        // Lists every locale the runtime supports, not the languages the user picked.
        return Locale.getAvailableLocales();
    }
}
