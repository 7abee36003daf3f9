/*
 * Each factory method turns one protocol outcome into a LogContent through the shared log helper.
 * The helper writes log_type first, then the given key/value pairs, then the common phone and
 * device fields from CommonEvent. Numbers and booleans are turned into text with String.valueOf
 * before they are stored.
 */
package com.solmeza.multi.event.stat;

import com.aliyun.sls.android.sdk.log.LogContent;

/**
 * Builds the protocol events (bind, unbind, sync, connect, test and upgrade) for EventStat.
 */
class ProtocolEvent {

    /** A log of the given type with the given key/value pairs, in order, and the common fields. */
    private static LogContent log(String logType, String... keyValues) {
        LogContent item = new LogContent();
        item.putContent("log_type", logType);
        // Steps two at a time and stops unless a key still has a value after it, so an odd last
        // argument is dropped: ("a", "1", "b") puts only a=1. With no pairs, the log holds just
        // log_type and the common fields.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            item.putContent(keyValues[i], keyValues[i + 1]);
        }
        CommonEvent.addCommonPara(item);
        return item;
    }

    static LogContent createBindFailedLog(String effect_cause) {
        return log("bind_failed", "effect_cause", effect_cause);
    }

    static LogContent createBindSuccessLog() {
        return log("bind_success");
    }

    static LogContent createUnbindSuccessLog() {
        return log("unbind_success");
    }

    static LogContent createUnbindFailedLog(String effect_cause) {
        return log("unbind_failed", "effect_cause", effect_cause);
    }

    static LogContent createSyncSuccessLog(String sync_data) {
        return log("sync_success", "sync_data", sync_data);
    }

    static LogContent createSyncFailedLog(String effect_cause, String sync_data) {
        return log("sync_failed", "effect_cause", effect_cause, "sync_data", sync_data);
    }

    /**
     * Shares the type connect_failed with the next method, which adds effect_cause; the two logs
     * differ only by that key.
     */
    static LogContent createConnectFailedLog() {
        return log("connect_failed");
    }

    static LogContent createConnectFailedEffectCauseLog(String effect_cause) {
        return log("connect_failed", "effect_cause", effect_cause);
    }

    /**
     * is_success is stored as the text "true" or "false".
     */
    static LogContent createTestLog(String module_name, boolean isSuccess) {
        return log("test", "module_name", module_name, "is_success", String.valueOf(isSuccess));
    }

    static LogContent createConnectSuccessLog(long connect_time) {
        return log("connect_success", "connect_time", String.valueOf(connect_time));
    }

    static LogContent createDfuSuccessLog(long upgrade_time, String upgrade_version) {
        return log("dfu_success", "upgrade_time", String.valueOf(upgrade_time), "upgrade_version", upgrade_version);
    }

    static LogContent createDfuInCompleteStateLog(String upgrade_version) {
        return log("dfu_in_complete_state", "upgrade_version", upgrade_version);
    }

    static LogContent createDfuErrorOccurred(String error) {
        return log("dfu_error_occurred", "error", error);
    }

    /**
     * The reason goes under effect_cause, the same key used by the bind, unbind, sync and connect
     * failures.
     */
    static LogContent createDfuFailedLog(String reason) {
        return log("dfu_failed", "effect_cause", reason);
    }

    static LogContent createDfuInDoingStateLog(String upgrade_version) {
        return log("dfu_in_doing_state", "upgrade_version", upgrade_version);
    }
}
