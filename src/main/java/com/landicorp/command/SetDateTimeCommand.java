/*
 * Builds the FF05 clock write from a 14-digit time string; LakalaBand.setSysTime formats the given
 * or current Date into it.
 */
package com.landicorp.command;

import com.landicorp.ble.BleCallbacks.SetDateTimeCallback;
import com.landicorp.ble.BleCommand;
import com.landicorp.robert.comm.util.StringUtil;

/**
 * Sets the band clock (FF05); time is yyyyMMddHHmmss and goes as 7 BCD bytes.
 */
public class SetDateTimeCommand extends BleCommand {
    public SetDateTimeCallback listener;
    public String time;

    public SetDateTimeCommand() {
        super("FF05");
        paramHigh = 0;
        paramLow = 0;
    }

    @Override
    public byte[] toBytes() {
        params.clear();
        // The digits go in unchanged as hex text, so each pair of digits becomes one BCD byte;
        // null sends an empty payload.
        params.put("RAW_SEND_DATA", time == null ? "" : time);
        return super.toBytes();
    }

    @Override
    protected void onSuccess() {
        if (listener != null) listener.onSuccess();
    }
}
