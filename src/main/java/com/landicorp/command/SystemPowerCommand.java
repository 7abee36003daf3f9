package com.landicorp.command;

import com.landicorp.ble.BleCallbacks.SystemPowerCallback;
import com.landicorp.ble.BleCommand;

/**
 * Sets the power mode (FF0A): the mode goes in the low parameter byte.
 */
public class SystemPowerCommand extends BleCommand {
    public SystemPowerCallback listener;
    public byte workMode;

    public SystemPowerCommand() {
        super("FF0A");
        paramHigh = 0;
        paramLow = 0;
    }

    @Override
    public byte[] toBytes() {
        // The mode goes in paramLow, and paramHigh stays 0.
        paramLow = workMode;
        return super.toBytes();
    }

    @Override
    protected void onSuccess() {
        if (listener != null) listener.onSuccess();
    }
}
