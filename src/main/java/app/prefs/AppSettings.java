/*
 * Reads device feature flags, detecting states, height and SDK info back from the shared
 * preferences that PreferenceWriter fills, through PrefsStore. getInstance must be called before
 * any getter, since it stores the application context every read uses. The keys here must match
 * the writer's keys exactly, spelling included.
 */
package app.prefs;

import android.content.Context;

public class AppSettings {

    /**
     * 单例对象
     */
    private volatile static AppSettings instance = null;
    /**
     * 上下文对象
     */
    private static Context appContext;

    /**
     * secondValue and thirdValue are initialized in declaration order, so each copies false from
     * the one above it.
     */
    private static Boolean defaultValue = false;

    private static Boolean secondValue = AppSettings.defaultValue;

    private static Boolean thirdValue = AppSettings.secondValue;

    /**
     * sharedpreference读取boolean值
     *
     * @param key         键
     * @param defaultVale 默认值
     * @return boolean
     */
    private boolean readBoolean(final String key, final boolean defaultVale) {
        // On any exception false is returned even when defaultVale is true, so a failed read looks
        // the same as an unsupported feature.
        try {
            return PrefsStore.readBoolean(appContext, key, defaultVale);
        } catch (Exception e) {
            System.out.println("sp boolean->" + key);
            e.printStackTrace();
        }
        // 读取错误，返回false
        return false;
    }

    /**
     * sharedpreference读取int值
     *
     * @param key      键
     * @param defValue 默认值
     * @return int
     */
    private int readInt(String key, int defValue) {
        // A failed read gives -2, not defValue, so a caller such as getPersonHeight can receive -2
        // instead of 175.
        try {
            return PrefsStore.readInt(appContext, key, defValue);
        } catch (Exception e) {
            System.out.println("sp int->" + key);
            e.printStackTrace();
        }
        // 读取错误，返回-2
        return -2;
    }

    /**
     * sharedpreference读取String值
     *
     * @param key      键
     * @param defValue 默认值
     * @return String
     */
    private String readString(String key, String defValue) {
        // A failed read gives the text "none-null" rather than defValue.
        try {
            return PrefsStore.readString(appContext, key, defValue);
        } catch (Exception e) {
            System.out.println("sp string->" + key);
            e.printStackTrace();
        }
        // 读取错误，返回"none-null"
        return "none-null";
    }


    /**
     * 对外暴露，获取单例模式本类对象方法
     *
     * @param context 上下文对象
     * @return instance 返回AppSettings单例对象
     */
    public static AppSettings getInstance(final Context context) {
        if (instance == null) {
            synchronized (AppSettings.class) {
                if (instance == null) {
                    // The application context is kept instead of the caller's, so a short-lived
                    // context passed in is not held.
                    appContext = context.getApplicationContext();
                    instance = new AppSettings();
                }
            }
        }
        return instance;
    }

    /// isDetecting

    /**
     * 获取检测血压的状态
     *
     * @return 如果检测完毕或者没有检测 返回false
     */
    public boolean isDetectingBp() {
        return readBoolean("is_detecting_bp", false);
    }


    /**
     * 获取检测心率的状态
     *
     * @return 如果检测完毕或者没有检测 返回false
     */
    public boolean isDetectingRate() {
        return readBoolean("is_detecting_rate", false);
    }

    /**
     * 获取检测血氧的状态
     *
     * @return 如果检测完毕或者没有检测 返回false
     */
    public boolean isDetectingSpo2h() {
        return readBoolean("is_detecting_spo2h", false);
    }

    public boolean isDetectingFtg() {
        return readBoolean("is_detecting_ftg", false);
    }


    ///get deviceinfo

    /**
     * 获取人体的高度
     *
     * @return cm
     */
    public int getPersonHeight() {
        // 175 comes back until PreferenceWriter.setPersonHeight stores a value; that setter also
        // turns heights of zero or below into 175.
        return readInt("count_person_height", 175);
    }

    //sdkinfo
    public String getSdkInfo() {
        return readString("info_updateuse_sdkinfo", "");
    }

    public boolean hasSportModelFunction() {
        return readBoolean("is_have_fuction_sport_model", false);
    }

    public boolean hasRateFunction() {
        // Filled by PreferenceWriter.saveFunctionSet from getHeartRateFunction, and false until
        // then.
        return readBoolean("is_have_fuction_rate", false);
    }

    public boolean hasCalcStepNewFunction() {
        return readBoolean("is_have_fuction_calc_step_new", false);
    }
}
