package com.landicorp.command;

import com.landicorp.ble.BleCallbacks.ReadPageCallback;
import com.landicorp.ble.BleCommand;

/**
 * Reads one 4-byte page of the SLE 78 memory (FF0D); the page goes in the low parameter byte.
 */
public class ReadPageCommand extends BleCommand {
    public ReadPageCallback listener;
    public byte index;

    public ReadPageCommand() {
        super("FF0D");
        paramHigh = 0;
        paramLow = 0;
    }

    @Override
    public byte[] toBytes() {
        // The page number goes in paramLow, and paramHigh stays 0. Pages above 127 travel as
        // negative bytes.
        paramLow = index;
        return super.toBytes();
    }

    @Override
    protected void onSuccess() {
        if (listener != null) listener.onSuccess(responseData);
    }
}
