/*
 * Marks connection failures: it always uses the CONNECT_ERR code with a fixed message and adds a
 * GATT status number, which toString prints before the parent's text.
 */
package com.alvalin.blecore.exception;

import com.alvalin.blecore.common.BleExceptionType;

public class ConnectException2 extends BleException2 {
    private int gattStatus;

    public ConnectException2(int gattStatus) {
        super(BleExceptionType.CONNECT_ERR, "Connect Exception Occurred! ");
        this.gattStatus = gattStatus;
    }

    @Override
    public String toString() {
        return "ConnectException{" +
                "gattStatus=" + gattStatus +
                "} " + super.toString();
    }
}
