/*
 * Records which watch features the device reports as supported, plus a few numeric parameters, as
 * one mutable bean. The constructor marks every feature UNSUPPORT except heartRateFunction, which
 * starts as SUPPORT, so a caller only needs to call setters for what the device actually reports.
 * Storage days are normalized in both the setter and the getter: a 0 becomes 3, so the getter and
 * toString never return 0. No setter validates its argument or checks one field against another.
 */
package app.ble.model.data;

import com.evmero.protocol.model.enums.EFunctionStatus;

public class FunctionStatusList {
    private EFunctionStatus bloodPressureCheck;//血压检测功能
    private EFunctionStatus drinkingCheck;//饮酒检测功能
    private EFunctionStatus sedentaryReminder;//久坐提醒功能
    private EFunctionStatus heartRateWarning;//心率警告功能
    private EFunctionStatus wechatSport;//微信运动功能
    private EFunctionStatus shakeToPhoto;//摇一摇拍照功能
    private EFunctionStatus fatigueCheck;//疲劳度检测功能
    private EFunctionStatus nightTurnWrist;//夜间转腕功能
    private EFunctionStatus bloodOxygenCheck;//血氧功能
    private EFunctionStatus sleepMonitor;//分时段睡眠
    private EFunctionStatus femaleReminder;//女性提醒设置
    private EFunctionStatus secondVersionAlarm;//第二版闹钟功能
    private EFunctionStatus routeCalorieAlgorithm;//第二版路程卡路里算法
    private EFunctionStatus dynamicBloodPressureAdjust;//第二版血压动态调整功能
    private EFunctionStatus countdown;//倒计时功能
    private EFunctionStatus screenBrightness;//屏幕亮度调节
    /**
     * The constructor leaves this at 0; the fallback to 3 is applied on write by setStorageDays
     * and on first read by getStorageDays.
     */
    private int storageDays;//手表存储的天数，为0时取3天
    private int messageFirstLength;//信息推送第一部分的长度
    private int messageTotalLength;//信息推送的总共长度，默认为4
    private int extraValue;//手表返回的额外参数
    /**
     * The only feature that starts as SUPPORT, so a device that never reports on it is treated as
     * having it.
     */
    private EFunctionStatus heartRateFunction;
    private EFunctionStatus sportModeFunction;//运动模式功能
    /**
     * hidFunction, screenStyle, breathRate and hrvFunction start as UNSUPPORT and change only
     * through their setters.
     */
    private EFunctionStatus hidFunction;
    private EFunctionStatus screenStyle;
    private EFunctionStatus breathRate;
    private EFunctionStatus hrvFunction;
    /**
     * Stored independently of sportModeFunction; nothing here ties a nonzero day count to that
     * feature being supported.
     */
    private int sportModeDays;//运动模式功能【天数】

    /**
     * Sets every field to a known default so that no EFunctionStatus field starts null: all
     * features UNSUPPORT except heart rate, the two message lengths 0 and 4, and storage days and
     * sport mode days 0.
     */
    public FunctionStatusList() {
        bloodPressureCheck = EFunctionStatus.UNSUPPORT;
        drinkingCheck = EFunctionStatus.UNSUPPORT;
        sedentaryReminder = EFunctionStatus.UNSUPPORT;
        heartRateWarning = EFunctionStatus.UNSUPPORT;
        wechatSport = EFunctionStatus.UNSUPPORT;
        shakeToPhoto = EFunctionStatus.UNSUPPORT;
        fatigueCheck = EFunctionStatus.UNSUPPORT;
        bloodOxygenCheck = EFunctionStatus.UNSUPPORT;
        sleepMonitor = EFunctionStatus.UNSUPPORT;
        femaleReminder = EFunctionStatus.UNSUPPORT;
        secondVersionAlarm = EFunctionStatus.UNSUPPORT;
        routeCalorieAlgorithm = EFunctionStatus.UNSUPPORT;
        countdown = EFunctionStatus.UNSUPPORT;
        dynamicBloodPressureAdjust = EFunctionStatus.UNSUPPORT;
        screenBrightness = EFunctionStatus.UNSUPPORT;
        storageDays = 0;
        messageFirstLength = 0;
        messageTotalLength = 4;
        extraValue = 0;
        // Unlike every other feature, heart rate defaults to supported.
        heartRateFunction = EFunctionStatus.SUPPORT;
        sportModeFunction = EFunctionStatus.UNSUPPORT;
        nightTurnWrist = EFunctionStatus.UNSUPPORT;
        hidFunction = EFunctionStatus.UNSUPPORT;
        screenStyle = EFunctionStatus.UNSUPPORT;
        breathRate = EFunctionStatus.UNSUPPORT;
        hrvFunction = EFunctionStatus.UNSUPPORT;
        sportModeDays = 0;

    }

    /**
     * Returns UNSUPPORT until setFemaleReminder has stored another value.
     */
    public EFunctionStatus getFemaleReminder() {
        return femaleReminder;
    }

    /**
     * Like the other setters, this accepts null without a check; a stored null is then returned by
     * the getter and printed as "null" by toString.
     */
    public void setSecondVersionAlarm(EFunctionStatus secondVersionAlarm) {
        this.secondVersionAlarm = secondVersionAlarm;
    }

    /**
     * Replaces the default of 4 with no range check; messageFirstLength is never compared against
     * it, so a first part longer than the total is kept as given.
     */
    public void setMessageTotalLength(int messageTotalLength) {
        this.messageTotalLength = messageTotalLength;
    }

    public void setDynamicBloodPressureAdjust(EFunctionStatus dynamicBloodPressureAdjust) {
        this.dynamicBloodPressureAdjust = dynamicBloodPressureAdjust;
    }

    public void setBreathRate(EFunctionStatus breathRate) {
        this.breathRate = breathRate;
    }

    /**
     * Overwrites the UNSUPPORT default; getBloodPressureCheck returns the value unchanged.
     */
    public void setBloodPressureCheck(EFunctionStatus bloodPressureCheck) {
        this.bloodPressureCheck = bloodPressureCheck;
    }

    public void setShakeToPhoto(EFunctionStatus shakeToPhoto) {
        this.shakeToPhoto = shakeToPhoto;
    }

    /**
     * Stored as given, with no check against messageTotalLength.
     */
    public void setMessageFirstLength(int messageFirstLength) {
        this.messageFirstLength = messageFirstLength;
    }

    public void setCountdown(EFunctionStatus countdown) {
        this.countdown = countdown;
    }

    public void setDrinkingCheck(EFunctionStatus drinkingCheck) {
        this.drinkingCheck = drinkingCheck;
    }

    public void setFatigueCheck(EFunctionStatus fatigueCheck) {
        this.fatigueCheck = fatigueCheck;
    }

    /**
     * The only way to replace the SUPPORT default for heart rate; pass UNSUPPORT to mark it
     * missing.
     */
    public void setHeartRateFunction(EFunctionStatus heartRateFunction) {
        this.heartRateFunction = heartRateFunction;
    }

    public void setHeartRateWarning(EFunctionStatus heartRateWarning) {
        this.heartRateWarning = heartRateWarning;
    }


    public void setHidFunction(EFunctionStatus hidFunction) {
        this.hidFunction = hidFunction;
    }

    public void setHrvFunction(EFunctionStatus hrvFunction) {
        this.hrvFunction = hrvFunction;
    }

    public void setSedentaryReminder(EFunctionStatus sedentaryReminder) {
        this.sedentaryReminder = sedentaryReminder;
    }

    public void setRouteCalorieAlgorithm(EFunctionStatus routeCalorieAlgorithm) {
        this.routeCalorieAlgorithm = routeCalorieAlgorithm;
    }

    public void setNightTurnWrist(EFunctionStatus nightTurnWrist) {
        this.nightTurnWrist = nightTurnWrist;
    }

    public void setScreenBrightness(EFunctionStatus screenBrightness) {
        this.screenBrightness = screenBrightness;
    }

    public void setScreenStyle(EFunctionStatus screenStyle) {
        this.screenStyle = screenStyle;
    }

    /**
     * Stored as given; this class does not interpret the value.
     */
    public void setExtraValue(int extraValue) {
        this.extraValue = extraValue;
    }

    public void setBloodOxygenCheck(EFunctionStatus bloodOxygenCheck) {
        this.bloodOxygenCheck = bloodOxygenCheck;
    }

    public void setSleepMonitor(EFunctionStatus sleepMonitor) {
        this.sleepMonitor = sleepMonitor;
    }

    public void setSportModeFunction(EFunctionStatus sportModeFunction) {
        this.sportModeFunction = sportModeFunction;
    }

    /**
     * No range check; a negative day count is stored as given.
     */
    public void setSportModeDays(int sportModeDays) {
        this.sportModeDays = sportModeDays;
    }

    /**
     * Maps 0 to 3 before storing. For example, setStorageDays(0) stores 3 and setStorageDays(7)
     * stores 7; negative values are stored unchanged.
     */
    public void setStorageDays(int storageDays) {
        if (storageDays == 0) {
            storageDays = 3;
        }
        this.storageDays = storageDays;
    }

    public EFunctionStatus getSecondVersionAlarm() {
        return secondVersionAlarm;
    }

    public void setWechatSport(EFunctionStatus wechatSport) {
        this.wechatSport = wechatSport;
    }

    public int getMessageTotalLength() {
        return messageTotalLength;
    }


    public void setFemaleReminder(EFunctionStatus femaleReminder) {
        this.femaleReminder = femaleReminder;
    }

    public EFunctionStatus getDynamicBloodPressureAdjust() {
        return dynamicBloodPressureAdjust;
    }

    public EFunctionStatus getBreathRate() {
        return breathRate;
    }

    public EFunctionStatus getBloodPressureCheck() {
        return bloodPressureCheck;
    }

    public EFunctionStatus getShakeToPhoto() {
        return shakeToPhoto;
    }

    public int getMessageFirstLength() {
        return messageFirstLength;
    }

    public EFunctionStatus getCountdown() {
        return countdown;
    }

    public EFunctionStatus getDrinkingCheck() {
        return drinkingCheck;
    }

    public EFunctionStatus getFatigueCheck() {
        return fatigueCheck;
    }

    public EFunctionStatus getHeartRateFunction() {
        return heartRateFunction;
    }

    public EFunctionStatus getHeartRateWarning() {
        return heartRateWarning;
    }

    public EFunctionStatus getHidFunction() {
        return hidFunction;
    }

    public EFunctionStatus getHrvFunction() {
        return hrvFunction;
    }

    public EFunctionStatus getSedentaryReminder() {
        return sedentaryReminder;
    }

    public EFunctionStatus getRouteCalorieAlgorithm() {
        return routeCalorieAlgorithm;
    }

    public EFunctionStatus getNightTurnWrist() {
        return nightTurnWrist;
    }

    public EFunctionStatus getScreenBrightness() {
        return screenBrightness;
    }

    public EFunctionStatus getScreenStyle() {
        return screenStyle;
    }

    public int getExtraValue() {
        return extraValue;
    }

    public EFunctionStatus getBloodOxygenCheck() {
        return bloodOxygenCheck;
    }

    public EFunctionStatus getSleepMonitor() {
        return sleepMonitor;
    }

    public EFunctionStatus getSportModeFunction() {
        return sportModeFunction;
    }

    public int getSportModeDays() {
        return sportModeDays;
    }

    /**
     * Applies the same 0-to-3 fallback as the setter and writes it back to the field, so the
     * constructor's 0 becomes 3 on the first read; this getter therefore changes state.
     */
    public int getStorageDays() {
        if (storageDays == 0) {
            storageDays = 3;
        }
        return storageDays;
    }

    public EFunctionStatus getWechatSport() {
        return wechatSport;
    }


    /**
     * Builds a log line with Chinese labels. Storage days are read through getStorageDays, so
     * printing an untouched instance also replaces its 0 with 3.
     */
    @Override
    public String toString() {
        return "功能列表{" +
                "血压检测=" + bloodPressureCheck +
                ", 饮酒检测=" + drinkingCheck +
                ", 久坐提醒=" + sedentaryReminder +
                ", 心率警告=" + heartRateWarning +
                ", 微信运动=" + wechatSport +
                ", 摇一摇拍照=" + shakeToPhoto +
                ", 疲劳度检测=" + fatigueCheck +
                ", 夜间转腕=" + nightTurnWrist +
                ", 血氧检测=" + bloodOxygenCheck +
                ", 女性提醒=" + femaleReminder +
                ", 第2版本的路程/卡路里算法=" + routeCalorieAlgorithm +
                ", 血压动态调整=" + dynamicBloodPressureAdjust +
                ", 倒计时=" + countdown +
                ", 手表存储的数据天数=" + getStorageDays() +
                ", 第二版的闹钟=" + secondVersionAlarm +
                ", 屏幕亮度调节=" + screenBrightness +
                ", 信息推送第一部分的长度=" + messageFirstLength +
                ", 信息推送总共的长度=" + messageTotalLength +
                ", 心率功能=" + heartRateFunction +
                ", 运动模式功能=" + sportModeFunction +
                ", 运动模式功能【天数】=" + sportModeDays +
                ", HID功能=" + hidFunction +
                "，屏幕样式功能=" + screenStyle +
                "，呼吸率功能=" + breathRate +
                "，HRV功能=" + hrvFunction +
                '}';
    }
}
