/*
 * Sends the parameterless FF06 clock read and hands the reply bytes to the listener as hex text.
 */
package com.landicorp.command;

import com.landicorp.ble.BleCallbacks.DateTimeCallback;
import com.landicorp.ble.BleCommand;
import com.landicorp.robert.comm.util.StringUtil;

/**
 * Reads the band clock (FF06); the reply is 7 BCD bytes yyyyMMddHHmmss.
 */
public class GetDateTimeCommand extends BleCommand {
    public DateTimeCallback listener;

    public GetDateTimeCommand() {
        super("FF06");
        paramHigh = 0;
        paramLow = 0;
    }

    @Override
    public byte[] toBytes() {
        return super.toBytes();
    }

    @Override
    protected void onSuccess() {
        // Seven BCD bytes as hex text are 14 digits that read directly as yyyyMMddHHmmss, so no
        // further decoding is done here.
        if (listener != null) listener.onSuccess(StringUtil.byte2HexStr(responseData));
    }
}
