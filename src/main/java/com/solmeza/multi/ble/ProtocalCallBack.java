/*
 * Receiver interface for everything the presenters hand back from the watch: setting replies,
 * stored health records, live data, GPS sync steps, data-switch exchanges and raw byte traffic. An
 * implementer must supply every method, even the ones it ignores. Parsed records arrive as typed
 * objects. Several channels (health bytes, logs, sensor data, outgoing writes, MAC bytes) pass
 * bare byte arrays that the receiver must interpret itself.
 */
package com.solmeza.multi.ble;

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
 * Replies and data of the watch, reported by the presenters on the main thread.
 */
public interface ProtocalCallBack {
    /**
     * Blood pressure calibration and measurement replies use types from the jsonprotocol package,
     * unlike the entity and nativedatabase types of the other callbacks.
     */
    void bloodPressedCalibration(BPCalibrationReply bpCalibrationReply);

    void bloodPressedMeasureReply(BPMeasureReply bpMeasureReply);

    void getDeviceSummarySoftInfo(DeviceSummarySoftVersionInfo deviceSummarySoftVersionInfo);

    void getFitnessData(FitnessData fitnessData);

    void getMacAddressReply(boolean b);

    /**
     * No parsed type is offered here; the receiver gets the byte array as is and must decode it.
     */
    void healthData(byte[] bytes);

    void onActivityData(SportData sportData, int curCount);

    /**
     * Each stored health record arrives as its summary object together with its AndItems
     * counterpart in one call, so both sides always reach the receiver together.
     */
    void onBloodPressed(HealthBloodPressed bloodPressed, HealthBloodPressedAndItems bloodPressedAndItems);

    void onControlGps(ControlGpsReply controlGpsReply);

    void onDeviceInfo(BasicInfos basicInfos);

    void onDeviceParaChanged(DeviceChangedPara changedPara);

    void onFuncTable(FunctionInfos func);

    void onGetGpsInfo(GPSInfo gpsInfo);

    void onGetGpsStatus(GpsStatus status);

    void onGetHotStartGpsPara(GpsHotStartParam data);

    /**
     * Unlike the other record callbacks, GPS items come as a plain List rather than an AndItems
     * wrapper.
     */
    void onGps(HealthGps healthGPS, List<HealthGpsItem> list);

    void onGsensorParam(GsensorParam gsp);

    void onHealthHeartRate(HealthHeartRate healthHeartRate, HealthHeartRateAndItems healthHeartRateAndItems);

    void onHealthSport(HealthSport healthSport, HealthSportAndItems healthSportAndItems);

    void onHrSensorParam(HrSensorParam hsp);

    void onLiveData(RealTimeHealthData realTimeHealthData);

    /**
     * The boolean travels with the log bytes, and its meaning is not given by the types.
     */
    void onLogData(byte[] bytes, boolean b);

    void onMacAddr(byte[] bArray);

    void onSensorData(byte[] data);

    void onSetConnParam(ConnParamReply reply);

    void onSetHotStartGpsPara(boolean b);

    void onSleepData(healthSleep healthSleep, healthSleepAndItems healthSleepAndItems);

    /**
     * The switch-data callbacks split by their second argument. AppBle, AppEnd and all Ble-side
     * callbacks take an int position. The App Start, Ing, Pause and Restore replies take an int
     * flag instead.
     */
    void onSwitchDataAppBleEnd(SwitchDataAppBleEnd appBleEnd, int position);

    void onSwitchDataAppBlePause(SwitchDataAppBlePause appBlePause, int position);

    void onSwitchDataAppBleRestore(SwitchDataAppBleRestore appBleRestore, int position);

    void onSwitchDataAppEnd(SwitchDataAppEndReply end, int position);

    /**
     * Only App End differs from its App siblings by taking a position; the Ing, Pause, Restore and
     * Start replies take a flag.
     */
    void onSwitchDataAppIng(SwitchDataAppIngReply reply, int flag);

    void onSwitchDataAppPause(SwitchDataAppPauseReply reply, int flag);

    void onSwitchDataAppRestore(SwitchDataAppRestoreReply reply, int flag);

    void onSwitchDataAppStart(SwitchDataAppStartReply reply, int flag);

    void onSwitchDataBleEnd(SwitchDataBleEnd end, int position);

    void onSwitchDataBleIng(SwitchDataBleIng ing, int position);

    void onSwitchDataBlePause(SwitchDataBlePause reply, int position);

    void onSwitchDataBleRestore(SwitchDataBleRestore restore, int position);

    void onSwitchDataBleStart(SwitchDataBleStart reply, int position);

    /**
     * Progress is a bare int with no stated range. syncGpsFinish takes no argument at all, so the
     * end of a sync carries no data.
     */
    void onSyncGpsProgress(int progress);

    /**
     * System events come as four bare ints with no wrapper type. The receiver must interpret
     * evt_base, evt_type and the two extras itself.
     */
    void onSysEvt(int evt_base, int evt_type, int extra1, int extra2);

    void onWriteDataToBle(byte[] bytes);

    /**
     * Most setting replies carry only a boolean result. setCustomAntiLostParaReply also passes
     * alertType. setMaxHeartRateEarlyWarningReply carries nothing, so that reply cannot tell
     * success from failure.
     */
    void setClockReply(boolean isSuccess);

    void setCustomAntiLostParaReply(int alertType, boolean reply);

    void setCustomAntiLostSwitchReply(boolean reply);

    void setHandModeReply(boolean isSuccess);

    void setMaxHeartRateEarlyWarningReply();

    void setMusicOnoffReply(boolean isSuccess);

    void setSportGoalReply(boolean reply);

    void setUpHandGestrueReply(boolean reply);

    void setUserInfoReply(boolean isSuccess);

    void syncGpsFinish();

}
