package com.evmero.protocol.model.enums;

/**
 * Whether a device function is supported and, when it is, switched on or off.
 */
public enum EFunctionStatus {
    SUPPORT, SUPPORT_OPEN, SUPPORT_CLOSE, UNSUPPORT, UNKONW
}
