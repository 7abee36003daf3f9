/*
 * Builds the Units record of display and measurement settings for the watch, saves it as JSON
 * under Unit_KEY, and optionally sends it with SET_CMD_UINT through BasePresenter.sendCmd. All
 * setters funnel into setUnit(Units, boolean). It copies the caller's fields into a fresh Units,
 * takes the language from getLanguage, aligns mode and dist according to FunctionInfos, and takes
 * the time mode from the phone when the stored time format is 0. getUnits reads the saved JSON
 * back.
 */
package com.solmeza.multi.presenter;

import android.text.TextUtils;
import android.text.format.DateFormat;

import com.solmeza.multi.config.Constants;
import com.solmeza.multi.nativedatabase.FunctionInfos;
import com.solmeza.multi.nativedatabase.Units;
import com.solmeza.multi.nativeprotocol.ProtocolEvt;
import com.solmeza.multi.nativeprotocol.ProtocolUtils;
import com.solmeza.multi.share.BleSharedPreferences;
import com.solmeza.multi.util.GsonUtil;
import com.solmeza.multi.util.SPUtils;

import java.util.Locale;

public class UnitPresenter extends BasePresenter {

    public final static String Unit_KEY = "Unit_KEY";

    /**
     * getUnits returns a new Units when nothing is stored, so the defaults branch runs only when
     * parsing the saved JSON yields null.
     */
    public void setDefaultUnit() {
        Units units = getUnits();
        if (units == null) {
            units = new Units();

            // A "zh" locale gets code 1 for mode, language and dist and Celsius; any other gets 2
            // and Fahrenheit; stride is 75 either way.
            boolean isChinese = Locale.getDefault().getLanguage().equals("zh");
            units.mode = isChinese ? 1 : 2;
            units.stride = 75;
            units.language = isChinese ? 1 : 2;
            units.temp = isChinese ? Constants.TEMP_C : Constants.TEMP_F;
            units.dist = isChinese ? 1 : 2;
        }
        // setUnit later replaces the language with getLanguage() and realigns mode and dist, so
        // those defaults may not survive unchanged.
        setUnit(units, true);
    }

    /**
     * Returns true here, so getLanguage takes its multi-language branch unless a subclass
     * overrides this.
     */
    public boolean isSupportMoreLanguage() {
        return true;
    }

    public int getLanguage() {
        int language_s = BleSharedPreferences.getInstance().getLanguage();
        int language = 0;
        boolean isSupportMoreLanguage = isSupportMoreLanguage();
        String lang = Locale.getDefault().getLanguage();
        if (isSupportMoreLanguage) {

            // A non-zero stored language always wins; otherwise the locale's language code is
            // mapped, e.g. "ru" gives 15, "uk" gives 16, and an unlisted code such as "pt" falls
            // back to 2.
            if (language_s != 0) {
                language = language_s;
            } else {
                if (lang.equals("zh"))
                    language = 1;
                else if (lang.equalsIgnoreCase("en"))
                    language = 2;
                else if (lang.equalsIgnoreCase("fr"))
                    language = 3;
                else if (lang.equalsIgnoreCase("de"))
                    language = 4;
                else if (lang.equalsIgnoreCase("it"))
                    language = 5;
                else if (lang.equalsIgnoreCase("es"))
                    language = 6;
                else if (lang.equalsIgnoreCase("ja"))
                    language = 7;
                else if (lang.equalsIgnoreCase("cs"))
                    language = 9;
                else if (lang.equalsIgnoreCase("ro"))
                    language = 10;
                else if (lang.equalsIgnoreCase("lt"))
                    language = 11;
                else if (lang.equalsIgnoreCase("nl"))
                    language = 12;
                else if (lang.equalsIgnoreCase("sl"))
                    language = 13;
                else if (lang.equalsIgnoreCase("hu"))
                    language = 14;
                else if (lang.equalsIgnoreCase("uk"))
                    language = 16;
                else if (lang.equalsIgnoreCase("ru"))
                    language = 15;
                else
                    language = 2;
            }


        } else {
            if (language_s != 0) {
                language = language_s;
            } else {
                // Two-language fallback: only Chinese gets 1, everything else 2.
                if (lang.equals("zh"))
                    language = 1;
                else
                    language = 2;
            }

        }
        return language;
    }

    private void setUnitSpUtils(String json) {
        SPUtils.put(Unit_KEY, json);
    }

    public String getUnitSpUtils() {
        return (String) SPUtils.get(Unit_KEY, "");
    }

    public int setUnit() {
        Units units = ProtocolUtils.getInstance().getUnits();
        return setUnit(units, true);
    }

    public boolean is24HourFormat() {
        // Uses the context inherited from BasePresenter.
        return DateFormat.is24HourFormat(context);
    }

    public int setUnit(Units units, boolean isRealTimeSend) {
        Units tempUnits = new Units();
        // The language comes from getLanguage(), never from units.language.
        tempUnits.setLanguage(getLanguage());
        tempUnits.dist = units.dist;
        tempUnits.mode = units.mode;
        tempUnits.stride = units.stride;
        tempUnits.strideRun = units.strideRun;
        tempUnits.temp = units.temp;
        tempUnits.weekStartDate = units.weekStartDate;

        FunctionInfos functionInfos = protocolUtils.getFunctionInfosByDb();
        if (functionInfos != null) {
            // Example with mode 1 and dist 2: the flag set makes both 2, the flag clear makes both
            // 1, and null FunctionInfos makes both 1.
            if (functionInfos.fineTImeControl)
                tempUnits.mode = units.dist;
            else
                tempUnits.dist = units.mode;
        } else {
            tempUnits.mode = tempUnits.dist = units.mode;
        }

        // A stored time format of 0 means follow the phone: 24-hour gives 1, 12-hour gives 2.
        if (BleSharedPreferences.getInstance().getTimeFormat() == 0) {
            tempUnits.timeMode = is24HourFormat() ? 1 : 2;//手表时钟制式
        } else
            tempUnits.timeMode = units.timeMode;
        tempUnits.weight = units.weight;

        // Saved before any send, so the settings persist even when the device is unavailable.
        setUnitSpUtils(GsonUtil.toJson(tempUnits));

        if (isRealTimeSend) {
            if (isAvailable() == SUCCESS) {
                return sendCmd(tempUnits, ProtocolEvt.SET_CMD_UINT.toIndex());
            }
            return isAvailable();
        }

        // Local-only save returns 0.
        return 0;
    }

    public Units getUnits() {
        Units units;
        String json = getUnitSpUtils();
        // Empty storage yields a fresh Units with that class's default values.
        if (TextUtils.isEmpty(json))
            units = new Units();
        else
            units = GsonUtil.analysisJsonToObject(json, Units.class);
        return units;
    }

    /**
     * @param unit_type 单位类型
     * @param unit_stride_stride 步长
     * @param timeFormat 未使用
     * @param language 未使用
     * @return 如果成功 返回操作命令的值，否则返回错误代码
     */
    public int setUint(int unit_type, int unit_stride_stride, int timeFormat, int language) {
        // unit_type drives both mode and dist. timeFormat and language are ignored; language is
        // recomputed and the time mode follows the phone. Fields such as temp and weight keep the
        // Units defaults.
        Units units = new Units();
        units.setMode(unit_type);
        units.setDist(unit_type);
        units.setStride(unit_stride_stride);
        units.setLanguage(getLanguage());
        units.setTimeMode(is24HourFormat() ? 1 : 2);
        return setUnit(units, true);
    }

    public void removeUnit() {
        remove(Unit_KEY);
    }

    @Deprecated
    public int setUint(int unit_type) {
        // Same as the four-argument setUint but leaves the stride at the Units default.
        Units units = new Units();
        units.setMode(unit_type);
        units.setDist(unit_type);
        units.setTimeMode(is24HourFormat() ? 1 : 2);
        units.setLanguage(getLanguage());
        return setUnit(units, true);
    }
}
