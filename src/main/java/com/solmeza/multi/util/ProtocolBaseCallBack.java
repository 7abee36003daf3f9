/*
 * Gives every ProtocalCallBack method declared here an empty body, so a listener can extend this
 * class and override only the replies it cares about. Nothing is stored and no call depends on
 * another, and an event whose method is not overridden is dropped without a trace. A method added
 * to ProtocalCallBack without a default body needs an empty override here as well, or this class
 * stops compiling.
 */
package com.solmeza.multi.util;

import com.solmeza.multi.ble.ProtocalCallBack;
import com.solmeza.multi.entity.ConnParamReply;
import com.solmeza.multi.entity.ControlGpsReply;
import com.solmeza.multi.entity.DeviceChangedPara;
import com.solmeza.multi.entity.GPSInfo;
import com.solmeza.multi.entity.GpsHotStartParam;
import com.solmeza.multi.entity.GpsStatus;
import com.solmeza.multi.entity.SportData;
import com.solmeza.multi.entity.SwitchDataAppBleEnd;
import com.solmeza.multi.entity.SwitchDataAppBlePause;
import com.solmeza.multi.entity.SwitchDataAppBleRestore;
import com.solmeza.multi.entity.SwitchDataAppEndReply;
import com.solmeza.multi.entity.SwitchDataAppIngReply;
import com.solmeza.multi.entity.SwitchDataAppPauseReply;
import com.solmeza.multi.entity.SwitchDataAppRestoreReply;
import com.solmeza.multi.entity.SwitchDataAppStartReply;
import com.solmeza.multi.entity.SwitchDataBleEnd;
import com.solmeza.multi.entity.SwitchDataBleIng;
import com.solmeza.multi.entity.SwitchDataBlePause;
import com.solmeza.multi.entity.SwitchDataBleRestore;
import com.solmeza.multi.entity.SwitchDataBleStart;
import com.solmeza.multi.jsonprotocol.BPCalibrationReply;
import com.solmeza.multi.jsonprotocol.BPMeasureReply;
import com.solmeza.multi.nativedatabase.BasicInfos;
import com.solmeza.multi.nativedatabase.DeviceSummarySoftVersionInfo;
import com.solmeza.multi.nativedatabase.FitnessData;
import com.solmeza.multi.nativedatabase.FunctionInfos;
import com.solmeza.multi.nativedatabase.GsensorParam;
import com.solmeza.multi.nativedatabase.HealthBloodPressed;
import com.solmeza.multi.nativedatabase.HealthBloodPressedAndItems;
import com.solmeza.multi.nativedatabase.HealthGps;
import com.solmeza.multi.nativedatabase.HealthGpsItem;
import com.solmeza.multi.nativedatabase.HealthHeartRate;
import com.solmeza.multi.nativedatabase.HealthHeartRateAndItems;
import com.solmeza.multi.nativedatabase.HealthSport;
import com.solmeza.multi.nativedatabase.HealthSportAndItems;
import com.solmeza.multi.nativedatabase.HrSensorParam;
import com.solmeza.multi.nativedatabase.RealTimeHealthData;
import com.solmeza.multi.nativedatabase.healthSleep;
import com.solmeza.multi.nativedatabase.healthSleepAndItems;
import java.util.List;

/**
 * ProtocalCallBack with empty methods, for listeners that need only some of the replies.
 */
public class ProtocolBaseCallBack implements ProtocalCallBack {

    /**
     * Calibration and measurement replies for blood pressure both end here unless overridden, so a
     * subclass following a measurement must override each one it waits for.
     */
    @Override
    public void bloodPressedCalibration(BPCalibrationReply bpCalibrationReply) {
    }

    @Override
    public void bloodPressedMeasureReply(BPMeasureReply bpMeasureReply) {
    }

    /**
     * Version and function-table objects are not read or kept, so anything that caches device
     * capabilities must do so in its own override.
     */
    @Override
    public void getDeviceSummarySoftInfo(DeviceSummarySoftVersionInfo deviceSummarySoftVersionInfo) {
    }

    @Override
    public void getFitnessData(FitnessData fitnessData) {
    }

    @Override
    public void getMacAddressReply(boolean b) {
    }

    /**
     * This method, onLogData, onMacAddr, onSensorData and onWriteDataToBle receive byte arrays
     * that are neither read nor kept here, so an override decides whether to copy them.
     */
    @Override
    public void healthData(byte[] bytes) {
    }

    /**
     * curCount is passed through untouched; the base class keeps no running count of activity
     * records.
     */
    @Override
    public void onActivityData(SportData sportData, int curCount) {
    }

    /**
     * The summary object and its items arrive together, and this method, onHealthHeartRate,
     * onHealthSport and onSleepData ignore both parts.
     */
    @Override
    public void onBloodPressed(HealthBloodPressed bloodPressed, HealthBloodPressedAndItems bloodPressedAndItems) {
    }

    @Override
    public void onControlGps(ControlGpsReply controlGpsReply) {
    }

    @Override
    public void onDeviceInfo(BasicInfos basicInfos) {
    }

    @Override
    public void onDeviceParaChanged(DeviceChangedPara changedPara) {
    }

    @Override
    public void onFuncTable(FunctionInfos func) {
    }

    @Override
    public void onGetGpsInfo(GPSInfo gpsInfo) {
    }

    @Override
    public void onGetGpsStatus(GpsStatus status) {
    }

    @Override
    public void onGetHotStartGpsPara(GpsHotStartParam data) {
    }

    /**
     * The GPS header and its item list are ignored together; the list is never checked for null or
     * emptiness here.
     */
    @Override
    public void onGps(HealthGps healthGPS, List<HealthGpsItem> list) {
    }

    @Override
    public void onGsensorParam(GsensorParam gsp) {
    }

    @Override
    public void onHealthHeartRate(HealthHeartRate healthHeartRate, HealthHeartRateAndItems healthHeartRateAndItems) {
    }

    @Override
    public void onHealthSport(HealthSport healthSport, HealthSportAndItems healthSportAndItems) {
    }

    @Override
    public void onHrSensorParam(HrSensorParam hsp) {
    }

    @Override
    public void onLiveData(RealTimeHealthData realTimeHealthData) {
    }

    @Override
    public void onLogData(byte[] bytes, boolean b) {
    }

    @Override
    public void onMacAddr(byte[] bArray) {
    }

    @Override
    public void onSensorData(byte[] data) {
    }

    @Override
    public void onSetConnParam(ConnParamReply reply) {
    }

    @Override
    public void onSetHotStartGpsPara(boolean b) {
    }

    @Override
    public void onSleepData(healthSleep healthSleep, healthSleepAndItems healthSleepAndItems) {
    }

    /**
     * The onSwitchData methods each take a reply object plus a position or flag int, and none of
     * them checks either value, so a subclass must handle null replies itself.
     */
    @Override
    public void onSwitchDataAppBleEnd(SwitchDataAppBleEnd appBleEnd, int position) {
    }

    @Override
    public void onSwitchDataAppBlePause(SwitchDataAppBlePause appBlePause, int position) {
    }

    @Override
    public void onSwitchDataAppBleRestore(SwitchDataAppBleRestore appBleRestore, int position) {
    }

    @Override
    public void onSwitchDataAppEnd(SwitchDataAppEndReply end, int position) {
    }

    @Override
    public void onSwitchDataAppIng(SwitchDataAppIngReply reply, int flag) {
    }

    @Override
    public void onSwitchDataAppPause(SwitchDataAppPauseReply reply, int flag) {
    }

    @Override
    public void onSwitchDataAppRestore(SwitchDataAppRestoreReply reply, int flag) {
    }

    @Override
    public void onSwitchDataAppStart(SwitchDataAppStartReply reply, int flag) {
    }

    @Override
    public void onSwitchDataBleEnd(SwitchDataBleEnd end, int position) {
    }

    @Override
    public void onSwitchDataBleIng(SwitchDataBleIng ing, int position) {
    }

    @Override
    public void onSwitchDataBlePause(SwitchDataBlePause reply, int position) {
    }

    @Override
    public void onSwitchDataBleRestore(SwitchDataBleRestore restore, int position) {
    }

    @Override
    public void onSwitchDataBleStart(SwitchDataBleStart reply, int position) {
    }

    /**
     * onSyncGpsProgress and syncGpsFinish are both empty, so a subclass tracking a GPS sync must
     * override both to see its progress and its end.
     */
    @Override
    public void onSyncGpsProgress(int progress) {
    }

    /**
     * All four event ints are ignored; a subclass reacting to system events on the watch must
     * override this.
     */
    @Override
    public void onSysEvt(int evt_base, int evt_type, int extra1, int extra2) {
    }

    @Override
    public void onWriteDataToBle(byte[] bytes) {
    }

    /**
     * The set-reply methods receive a success flag that is dropped here, so a listener relying on
     * the default never learns that a setting failed.
     */
    @Override
    public void setClockReply(boolean isSuccess) {
    }

    @Override
    public void setCustomAntiLostParaReply(int alertType, boolean reply) {
    }

    @Override
    public void setCustomAntiLostSwitchReply(boolean reply) {
    }

    @Override
    public void setHandModeReply(boolean isSuccess) {
    }

    /**
     * Takes no arguments, so an override learns only that the reply arrived, not whether it
     * succeeded.
     */
    @Override
    public void setMaxHeartRateEarlyWarningReply() {
    }

    @Override
    public void setMusicOnoffReply(boolean isSuccess) {
    }

    @Override
    public void setSportGoalReply(boolean reply) {
    }

    @Override
    public void setUpHandGestrueReply(boolean reply) {
    }

    @Override
    public void setUserInfoReply(boolean isSuccess) {
    }

    @Override
    public void syncGpsFinish() {
    }
}
