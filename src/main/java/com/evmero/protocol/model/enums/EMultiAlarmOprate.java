package com.evmero.protocol.model.enums;

/**
 * Result of the multi-alarm operations (read, set, clear).
 */
public enum EMultiAlarmOprate {
    SETTING_SUCCESS, SETTING_FAIL, READ_SUCCESS, READ_SUCCESS_NULL, READ_SUCCESS_SAME_CRC, READ_SUCCESS_SAVE, READ_FAIL, CLEAR_SUCCESS, CLEAR_FAIL, UNKONW
}
