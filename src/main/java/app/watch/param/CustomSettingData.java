package app.watch.param;

import com.evmero.protocol.model.enums.EFunctionStatus;
import com.evmero.protocol.operate.CustomOprate;

/**
 * The type Custom setting data.
 */
public class CustomSettingData {

    /**
     * Stays null until setStatus is called; no getter exists for it.
     */
    private CustomOprate.DCStatus status;

    private boolean twentyFourHourSystem;

    /**
     * Every EFunctionStatus flag starts at UNSUPPORT, so a flag the device never reports reads as
     * unsupported, not null.
     */
    EFunctionStatus metricSystem = EFunctionStatus.UNSUPPORT;

    EFunctionStatus autoHeartRateTest = EFunctionStatus.UNSUPPORT;

    EFunctionStatus autoBpTest = EFunctionStatus.UNSUPPORT;

    EFunctionStatus exerciseOverloadAlert = EFunctionStatus.UNSUPPORT;

    EFunctionStatus bpHeartBroadcast = EFunctionStatus.UNSUPPORT;

    EFunctionStatus controlFindPhoneUi = EFunctionStatus.UNSUPPORT;

    EFunctionStatus secondTable = EFunctionStatus.UNSUPPORT;

    EFunctionStatus lowOxygenAlarm = EFunctionStatus.UNSUPPORT;

    EFunctionStatus skinColorFunction = EFunctionStatus.UNSUPPORT;

    /**
     * Starts at 0 whatever skinColorFunction holds; the level is only meaningful when that
     * function is supported.
     */
    private int skinColorLevel = 0;

    EFunctionStatus autoHrvTest = EFunctionStatus.UNSUPPORT;

    EFunctionStatus autoAnswerCall = EFunctionStatus.UNSUPPORT;

    EFunctionStatus disconnectReminder = EFunctionStatus.UNSUPPORT;

    /**
     * haveMetricSystem, metricSystemValue, autoHeartDetectOpen and autoBpDetectOpen have
     * deprecated setters and no getters; only toString reads them.
     */
    private boolean haveMetricSystem;

    private boolean metricSystemValue;

    /**
     * This deprecated setter is kept; the EFunctionStatus field autoHeartRateTest is the one that
     * has a getter.
     */
    @Deprecated
    public void setAutoHeartDetectOpen(boolean autoHeartDetectOpen) {
        this.autoHeartDetectOpen = autoHeartDetectOpen;
    }

    /**
     * It is separate from autoHeartRateTest, and setting one does not change the other.
     */
    private boolean autoHeartDetectOpen;

    private boolean autoBpDetectOpen;

    /**
     * Sets second table.
     *
     * @param secondTable the second table
     */
    public void setSecondTable(EFunctionStatus secondTable) {
        this.secondTable = secondTable;
    }

    /**
     * Sets skin color function.
     *
     * @param skinColorFunction the skin color function
     */
    public void setSkinColorFunction(EFunctionStatus skinColorFunction) {
        this.skinColorFunction = skinColorFunction;
    }

    /**
     * Sets skin color level.
     *
     * @param skinColorLevel the skin color level
     */
    public void setSkinColorLevel(int skinColorLevel) {
        this.skinColorLevel = skinColorLevel;
    }

    /**
     * Sets exercise overload alert.
     *
     * @param exerciseOverloadAlert the exercise overload alert
     */
    public void setExerciseOverloadAlert(EFunctionStatus exerciseOverloadAlert) {
        this.exerciseOverloadAlert = exerciseOverloadAlert;
    }

    /**
     * Sets status.
     *
     * @param status the status
     */
    public void setStatus(CustomOprate.DCStatus status) {
        this.status = status;
    }

    /**
     * Sets bp heart broadcast.
     *
     * @param bpHeartBroadcast the bp heart broadcast
     */
    public void setBpHeartBroadcast(EFunctionStatus bpHeartBroadcast) {
        this.bpHeartBroadcast = bpHeartBroadcast;
    }

    /**
     * Gets auto bp test.
     *
     * @return the auto bp test
     */
    public EFunctionStatus getAutoBpTest() {
        return autoBpTest;
    }

    /**
     * Gets auto heart rate test.
     *
     * @return the auto heart rate test
     */
    public EFunctionStatus getAutoHeartRateTest() {
        return autoHeartRateTest;
    }

    /**
     * Gets auto hrv test.
     *
     * @return the auto hrv test
     */
    public EFunctionStatus getAutoHrvTest() {
        return autoHrvTest;
    }

    /**
     * Gets auto answer call.
     *
     * @return the auto answer call
     */
    public EFunctionStatus getAutoAnswerCall() {
        return autoAnswerCall;
    }

    /**
     * Gets disconnect reminder.
     *
     * @return the disconnect reminder
     */
    public EFunctionStatus getDisconnectReminder() {
        return disconnectReminder;
    }

    /**
     * Gets control find phone ui.
     *
     * @return the control find phone ui
     */
    public EFunctionStatus getControlFindPhoneUi() {
        return controlFindPhoneUi;
    }

    /**
     * Gets low oxygen alarm.
     *
     * @return the low oxygen alarm
     */
    public EFunctionStatus getLowOxygenAlarm() {
        return lowOxygenAlarm;
    }

    /**
     * Gets metric system.
     *
     * @return the metric system
     */
    public EFunctionStatus getMetricSystem() {
        return metricSystem;
    }

    /**
     * Gets second table.
     *
     * @return the second table
     */
    public EFunctionStatus getSecondTable() {
        return secondTable;
    }

    /**
     * Gets skin color function.
     *
     * @return the skin color function
     */
    public EFunctionStatus getSkinColorFunction() {
        return skinColorFunction;
    }

    /**
     * Gets skin color level.
     *
     * @return the skin color level
     */
    public int getSkinColorLevel() {
        return skinColorLevel;
    }

    /**
     * Gets exercise overload alert.
     *
     * @return the exercise overload alert
     */
    public EFunctionStatus getExerciseOverloadAlert() {
        return exerciseOverloadAlert;
    }

    /**
     * Gets bp heart broadcast.
     *
     * @return the bp heart broadcast
     */
    public EFunctionStatus getBpHeartBroadcast() {
        return bpHeartBroadcast;
    }

    /**
     * Is 24 hour system boolean.
     *
     * @return the boolean
     */
    public boolean is24HourSystem() {
        // Defaults to false, meaning 12-hour format, until set24HourSystem is called.
        return twentyFourHourSystem;
    }

    /**
     * Sets auto bp test.
     *
     * @param autoBpTest the auto bp test
     */
    public void setAutoBpTest(EFunctionStatus autoBpTest) {
        this.autoBpTest = autoBpTest;
    }

    /**
     * Sets auto heart rate test.
     *
     * @param autoHeartRateTest the auto heart rate test
     */
    public void setAutoHeartRateTest(EFunctionStatus autoHeartRateTest) {
        this.autoHeartRateTest = autoHeartRateTest;
    }

    /**
     * Sets auto hrv test.
     *
     * @param autoHrvTest the auto hrv test
     */
    public void setAutoHrvTest(EFunctionStatus autoHrvTest) {
        this.autoHrvTest = autoHrvTest;
    }

    /**
     * Sets auto answer call.
     *
     * @param autoAnswerCall the auto answer call
     */
    public void setAutoAnswerCall(EFunctionStatus autoAnswerCall) {
        this.autoAnswerCall = autoAnswerCall;
    }

    /**
     * Sets disconnect reminder.
     *
     * @param disconnectReminder the disconnect reminder
     */
    public void setDisconnectReminder(EFunctionStatus disconnectReminder) {
        this.disconnectReminder = disconnectReminder;
    }

    /**
     * Sets control find phone ui.
     *
     * @param controlFindPhoneUi the control find phone ui
     */
    public void setControlFindPhoneUi(EFunctionStatus controlFindPhoneUi) {
        this.controlFindPhoneUi = controlFindPhoneUi;
    }

    /**
     * Sets have metric system.
     *
     * @param haveMetricSystem the have metric system
     */
    @Deprecated
    public void setHaveMetricSystem(boolean haveMetricSystem) {
        this.haveMetricSystem = haveMetricSystem;
    }

    /**
     * Set 24 hour system.
     * <p>
     * 时间制式，true：表示为二十四进制，false：表示为十二进制
     *
     * @param twentyFourHourSystem the twenty four hour system
     */
    public void set24HourSystem(boolean twentyFourHourSystem) {
        this.twentyFourHourSystem = twentyFourHourSystem;
    }

    /**
     * Sets low oxygen alarm.
     *
     * @param lowOxygenAlarm the low oxygen alarm
     */
    public void setLowOxygenAlarm(EFunctionStatus lowOxygenAlarm) {
        this.lowOxygenAlarm = lowOxygenAlarm;
    }

    /**
     * Sets metric system.
     *
     * @param metricSystem the metric system
     */
    public void setMetricSystem(EFunctionStatus metricSystem) {
        this.metricSystem = metricSystem;
    }

    /**
     * Sets metric system value.
     *
     * @param metricSystemValue the metric system value
     */
    @Deprecated
    public void setMetricSystemValue(boolean metricSystemValue) {
        this.metricSystemValue = metricSystemValue;
    }

    /**
     * Sets auto bp detect open.
     *
     * @param autoBpDetectOpen the auto bp detect open
     */
    @Deprecated
    public void setAutoBpDetectOpen(boolean autoBpDetectOpen) {
        this.autoBpDetectOpen = autoBpDetectOpen;
    }

    /**
     * Each label is printed beside its field name, so renaming a field will not update the output.
     */
    @Override
    public String toString() {
        return "CustomSettingData{" +
                "status=" + status +
                ", 24小时制=" + twentyFourHourSystem +
                ", 公制=" + metricSystem +
                ", 自动测量心率=" + autoHeartRateTest +
                ", 自动测量血压=" + autoBpTest +
                ", 运动过量提醒=" + exerciseOverloadAlert +
                ", 血压/心率播报=" + bpHeartBroadcast +
                ", 控制查找手机UI=" + controlFindPhoneUi +
                ", 秒表=" + secondTable +
                ", 低氧报警=" + lowOxygenAlarm +
                ", 肤色功能=" + skinColorFunction +
                ", 肤色等级=" + skinColorLevel +
                ", isHaveMetricSystem=" + haveMetricSystem +
                ", metricSystemValue=" + metricSystemValue +
                ", isOpenAutoHeartDetect=" + autoHeartDetectOpen +
                ", isOpenAutoBpDetect=" + autoBpDetectOpen +
                ", 自动检测HRV=" + autoHrvTest +
                ", 自动接听来电=" + autoAnswerCall +
                ", 断连提醒=" + disconnectReminder +
                '}';
    }
}
