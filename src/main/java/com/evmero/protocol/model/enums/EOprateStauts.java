package com.evmero.protocol.model.enums;

/**
 * Generic result of a write operation.
 */
public enum EOprateStauts {
    OPRATE_SUCCESS, OPRATE_FAIL, UNKNOW
}
