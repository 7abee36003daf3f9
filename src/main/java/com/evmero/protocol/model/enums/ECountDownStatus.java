package com.evmero.protocol.model.enums;

/**
 * State of the device's countdown timer as reported in its replies.
 */
public enum ECountDownStatus {
    COUNT_READ, COUNT_SETTING, COUNT_ING, COUNT_END
}
