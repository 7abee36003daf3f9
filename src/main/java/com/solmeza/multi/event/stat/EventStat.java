/*
 * Static entry points that turn app and device events, such as binding, syncing, connecting,
 * firmware upgrades, feedback and hardware logs, into log entries and hand them to EventUpload.
 * Each event builds its entry through ProtocolEvent, FeedbackEvent or DeviceInfoEvent. Every
 * upload goes out without a callback except onFeedback's, which passes the caller's callback for
 * the upload result.
 */
package com.solmeza.multi.event.stat;

/**
 * 提供log事件埋点上传接口
 */

public class EventStat {

    public static void onInit() {

    }

    /**
     * 在线时间
     */
    public static void onOnlineTime(long times) {

    }

    /**
     * 配对失败
     * @param effect_cause 配对失败原因
     */
    public static void onBindFailed(String effect_cause) {
        // The cause string goes into the bind-failure entry; the two wrappers below supply the
        // fixed causes "not_find_device" and "connect_failed".
        EventUpload.uploadLog(ProtocolEvent.createBindFailedLog(effect_cause));
    }

    public static void onBindFailedByNotFindDevice() {
        onBindFailed("not_find_device");
    }

    public static void onBindFailedByConnectFailed() {
        onBindFailed("connect_failed");
    }


    public static void onBindSuccess() {
        EventUpload.uploadLog(ProtocolEvent.createBindSuccessLog());
    }

    public static void onUnbindSuccess() {
        EventUpload.uploadLog(ProtocolEvent.createUnbindSuccessLog());
    }

    public static void onUnbindFailed(String effect_cause) {
        EventUpload.uploadLog(ProtocolEvent.createUnbindFailedLog(effect_cause));
    }

    /**
     * 同步成功
     */
    public static void onSyncSuccess(String sync_data) {
        EventUpload.uploadLog(ProtocolEvent.createSyncSuccessLog(sync_data));
    }

    public static void onSyncFailed(String effect_cause, String sync_data) {
        EventUpload.uploadLog(ProtocolEvent.createSyncFailedLog(effect_cause, sync_data));
    }

    /**
     * 连接断开
     */
    public static void onConnectBreak(String effect_cause) {

    }

    public static void onConnectFailed() {
        EventUpload.uploadLog(ProtocolEvent.createConnectFailedLog());
    }


    public static void onConnectFailedEffectCause(String effect_cause) {
        // A cause saying no bound device was found in the scan is dropped here, so that case never
        // reaches the upload.
        if ("未扫描到已绑定的设备".equals(effect_cause))
            return;
        EventUpload.uploadLog(ProtocolEvent.createConnectFailedEffectCauseLog(effect_cause));
    }

    /**
     * 功能测试
     * @param module_name 功能模块名称
     * @param isSuccess 是否成功
     */
    public static void onTest(String module_name, boolean isSuccess) {
        EventUpload.uploadLog(ProtocolEvent.createTestLog(module_name, isSuccess));
    }

    /**
     * 连接成功
     */
    public static void onConnectSuccess(long connect_time) {
        EventUpload.uploadLog(ProtocolEvent.createConnectSuccessLog(connect_time));
    }

    /**
     * 升级成功
     */
    public static void onDfuSuccess(long upgrade_time, String upgrade_version) {
        EventUpload.uploadLog(ProtocolEvent.createDfuSuccessLog(upgrade_time, upgrade_version));
    }

    public static void onDfuInCompletedState(String upgrade_version) {
        EventUpload.uploadLog(ProtocolEvent.createDfuInCompleteStateLog(upgrade_version));
    }

    /**
     * 升级过程中出现错误
     */
    public static void onDfuErrorOccurred(String error) {
        EventUpload.uploadLog(ProtocolEvent.createDfuErrorOccurred(error));
    }

    /**
     * 升级失败
     */
    public static void onDfuFailed(String reason) {
        EventUpload.uploadLog(ProtocolEvent.createDfuFailedLog(reason));
    }

    public static void onDfuInDoingState(String upgarde_version) {
        EventUpload.uploadLog(ProtocolEvent.createDfuInDoingStateLog(upgarde_version));
    }

    /**
     * App反馈
     */
    public static void onFeedback(String type, String content, IEventStatCallBack callback) {
        // Only this path reports back: the callback gets onSuccess or onFailed from the upload,
        // but if SDK logging is off the upload returns early and neither fires.
        EventUpload.uploadLog(FeedbackEvent.createFeedbackLog(type, content), callback);
    }

    /**
     * 硬件打印的Log汇总
     */
    public static void onHardwareLog(String json) {
        // Forwards raw JSON from the device as a hardware log entry.
        EventUpload.uploadLog(DeviceInfoEvent.createHardwareLog(json));
    }
}
