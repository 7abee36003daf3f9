/*
 * Declares the listener through which a Mio device reports the answer to each command, each with a
 * response code. MioDeviceConnection calls DidEndSYNC, onSendCMD and the four record methods for
 * today's activity, daily activity, workouts and Alpha 2 exercises. The record methods are called
 * only while a sync session is open, from the thread that hands the record to the connection.
 */
package com.renvolix.android.ble.sdk;

import java.util.List;

/**
 * Answers of a Mio device to the commands of MioDeviceConnection; each carries the device's
 * response code.
 */
public interface MioDeviceCallBack {
    void DidDeleteAllActivityRecord_MIO(MioUserSetting.RType type, MioUserSetting.DelOPType statusCode, byte state);

    /**
     * State is MioHelper.RESP_SUCCESS only when EndSYNC_MIO closes a session that was open on a
     * connected link; a second EndSYNC_MIO, or one called after a link loss, gives RESP_FAILED.
     */
    void DidEndSYNC(byte state);

    void DidGetDeviceOption_MIO(byte state, byte result);

    void DidGetMisc1_MIO(MioUserSetting.MIOMisc1Data misc, byte state);

    void DidGetSleepTrackList_MIO(List<MioUserSetting.OneHourSleepTracking> recordList, byte state);

    void DidSendCMDTimeOut_MIO();

    void DidSetDeviceOption_MIO(byte state);

    void DidSetMisc1_MIO(byte state);

    void OnSyscDeviceSensorData_MIO(int status, MioUserSetting.ExerciseTimerSyncData sensorData);

    void onAirplaneModeEnable(byte state);

    void onDeleteAlpha2Record(MioUserSetting.DelOPType type, byte state);

    void onDeleteRecord(MioUserSetting.RType type, MioUserSetting.DelOPType opType, byte state);

    void onDeleteVeloRecord(MioUserSetting.RType type, MioUserSetting.DelOPType opType, byte state);

    void onGetAlpha2Record(MioUserSetting.ExerciseRecord record, short recordIndex, short numberOfRecord, byte state);

    void onGetDailyGoal(MioUserSetting.GoalSetting goal, byte state);

    void onGetDeviceName(String name, byte state);

    void onGetDeviceStatus(byte state, MioUserSetting.FuseDeviceStatus status);

    void onGetDisplay(MioUserSetting.FuseDisplay display, byte state);

    void onGetExerciseSetting(MioUserSetting.ExerciseSetting setting, byte state);

    void onGetRTCTime(MioUserSetting.RTCSetting rtc, byte state);

    /**
     * The count comes before the index here, while the workout, Alpha 2 and Velo record methods
     * take the index first; implementers must not assume the same order.
     */
    void onGetRecordOfDailyADL(MioUserSetting.ADLDailyData adlData, short numberOfRecord, short recordIndex, byte respCode);

    void onGetStrideCali(byte state, MioUserSetting.StridCaliData data);

    void onGetTodayADLRecord(MioUserSetting.ADLTodayData adlToday, byte state);

    void onGetTotalNumbersOfWorkoutRecord(short count, byte state);

    void onGetUserInfo(MioUserSetting.UserInfo userInfo, byte state);

    void onGetUserScreen(MioUserSetting.UserScreenData screen, byte state);

    void onGetVeloDeviceStatus(byte state, MioUserSetting.VeloDeviceStatus status);

    void onGetVeloRecord(MioUserSetting.VeloRecordData record, short recordIndex, short numberOfRecord, byte state);

    /**
     * recordIndex counts from 1, so index 3 of numberOfRecord 3 is the last record of the batch.
     */
    void onGetWorkoutRecord(MioUserSetting.WorkoutRecord record, short recordIndex, short numberOfRecord, byte state);

    void onResetTodayADLRecord(byte state);

    void onResumeDownLoadTask();

    /**
     * For a phone message, state is RESP_SUCCESS only when the link is up and the device is not in
     * DFU mode; otherwise the callback still fires, with RESP_FAILED.
     */
    void onSendCMD(MioDeviceInterface.CMD_TYPE type, byte state);

    void onSendGpsData(byte state);

    void onSendRunCmd_MIO(byte state);

    void onSetDailyGoal(byte state);

    void onSetDeviceName(byte state);

    void onSetDisplay(byte state);

    void onSetExerciseSetting(byte state);

    void onSetRTCTime(byte state);

    void onSetStrideCali(byte state);

    void onSetUserInfo(byte state);

    void onSetUserScreen(byte state);

    void onSyncRecordTimeOut(int type);

    void onSyscTimerSenserData_MIO(int status, MioUserSetting.ExerciseTimerSyncData data);
}
