package com.evmero.protocol.model.enums;

/**
 * Sex of the wearer sent with the personal info.
 */
public enum ESex {
    MAN, WOMEN
}
