package com.solmeza.multi.event.stat;

import com.aliyun.sls.android.sdk.log.LogContent;

/**
 * Builds the protocol events (bind, unbind, sync, connect, test and upgrade) for EventStat.
 */
class ProtocolEvent {

    private static LogContent create(String logType) {
        LogContent item = new LogContent();
        item.putContent("log_type", logType);
        return item;
    }

    private static LogContent finish(LogContent item) {
        CommonEvent.addCommonPara(item);
        return item;
    }

    static LogContent createBindFailedLog(String effect_cause) {
        LogContent item = create("bind_failed");
        item.putContent("effect_cause", effect_cause);
        return finish(item);
    }

    static LogContent createBindSuccessLog() {
        return finish(create("bind_success"));
    }

    static LogContent createUnbindSuccessLog() {
        return finish(create("unbind_success"));
    }

    static LogContent createUnbindFailedLog(String effect_cause) {
        LogContent item = create("unbind_failed");
        item.putContent("effect_cause", effect_cause);
        return finish(item);
    }

    static LogContent createSyncSuccessLog(String sync_data) {
        LogContent item = create("sync_success");
        item.putContent("sync_data", sync_data);
        return finish(item);
    }

    static LogContent createSyncFailedLog(String effect_cause, String sync_data) {
        LogContent item = create("sync_failed");
        item.putContent("effect_cause", effect_cause);
        item.putContent("sync_data", sync_data);
        return finish(item);
    }

    static LogContent createConnectFailedLog() {
        return finish(create("connect_failed"));
    }

    static LogContent createConnectFailedEffectCauseLog(String effect_cause) {
        LogContent item = create("connect_failed");
        item.putContent("effect_cause", effect_cause);
        return finish(item);
    }

    static LogContent createTestLog(String module_name, boolean isSuccess) {
        LogContent item = create("test");
        item.putContent("module_name", module_name);
        item.putContent("is_success", String.valueOf(isSuccess));
        return finish(item);
    }

    static LogContent createConnectSuccessLog(long connect_time) {
        LogContent item = create("connect_success");
        item.putContent("connect_time", String.valueOf(connect_time));
        return finish(item);
    }

    static LogContent createDfuSuccessLog(long upgrade_time, String upgrade_version) {
        LogContent item = create("dfu_success");
        item.putContent("upgrade_time", String.valueOf(upgrade_time));
        item.putContent("upgrade_version", upgrade_version);
        return finish(item);
    }

    static LogContent createDfuInCompleteStateLog(String upgrade_version) {
        LogContent item = create("dfu_in_complete_state");
        item.putContent("upgrade_version", upgrade_version);
        return finish(item);
    }

    static LogContent createDfuErrorOccurred(String error) {
        LogContent item = create("dfu_error_occurred");
        item.putContent("error", error);
        return finish(item);
    }

    static LogContent createDfuFailedLog(String reason) {
        LogContent item = create("dfu_failed");
        item.putContent("effect_cause", reason);
        return finish(item);
    }

    static LogContent createDfuInDoingStateLog(String upgrade_version) {
        LogContent item = create("dfu_in_doing_state");
        item.putContent("upgrade_version", upgrade_version);
        return finish(item);
    }
}
