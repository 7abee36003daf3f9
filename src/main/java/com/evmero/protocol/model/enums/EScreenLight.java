package com.evmero.protocol.model.enums;

/**
 * Result of reading or setting the screen brightness.
 */
public enum EScreenLight {
    SETTING_SUCCESS, SETTING_FAIL, READ_SUCCESS, READ_FAIL, UNKONW
}
