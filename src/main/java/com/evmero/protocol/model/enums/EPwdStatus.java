package com.evmero.protocol.model.enums;

/**
 * Result of the password operations (check, check and set time, read, set).
 */
public enum EPwdStatus {
    CHECK_SUCCESS, CHECK_FAIL, CHECK_AND_TIME_SUCCESS, READ_SUCCESS, READ_FAIL, SETTING_SUCCESS, SETTING_FAIL, UNKNOW
}
