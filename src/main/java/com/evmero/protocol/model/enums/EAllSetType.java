package com.evmero.protocol.model.enums;

/**
 * Which item of the combined settings block an operation addresses.
 */
public enum EAllSetType {
    SPO2H_NIGHT_AUTO_DETECT
}
