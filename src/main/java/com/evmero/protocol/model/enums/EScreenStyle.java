package com.evmero.protocol.model.enums;

/**
 * Result of reading or setting the watch-face style.
 */
public enum EScreenStyle {
    SETTING_SUCCESS, SETTING_FAIL, READ_SUCCESS, READ_FAIL, UNKONW
}
