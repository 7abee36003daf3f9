/*
 * Carries a BleExceptionType code and a description for a failed BLE operation; the constructor
 * sets both, and only toString exposes them.
 */
package com.alvalin.blecore.exception;

import com.alvalin.blecore.common.BleExceptionType;

public class BleException2 {
    private BleExceptionType code;
    private String description;

    public BleException2(BleExceptionType code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String toString() {
        return "BleException{" +
                "mCode=" + code +
                ", mDescription='" + description + '\'' +
                '}';
    }
}
