package com.evmero.protocol.model.enums;

/**
 * Result of reading or writing the device's combined settings block.
 */
public enum EAllSetStatus {
    SETTING_SUCCESS, SETTING_FAIL, READ_SUCCESS, READ_FAIL, UNKONW
}
