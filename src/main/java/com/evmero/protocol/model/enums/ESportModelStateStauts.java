package com.evmero.protocol.model.enums;

/**
 * State of the device's sport mode.
 */
public enum ESportModelStateStauts {
    DEVICE_FREE, DEVICE_BUSY, DEVICE_HAD_START_BEFORE, UNKNOW
}
