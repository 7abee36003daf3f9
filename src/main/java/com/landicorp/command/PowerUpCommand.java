package com.landicorp.command;

import com.landicorp.ble.BleCallbacks.PowerUpCallback;
import com.landicorp.ble.BleCommand;
import com.landicorp.robert.comm.util.StringUtil;

/**
 * Powers up the card in a slot (FF11); the reply is the ATR.
 */
public class PowerUpCommand extends BleCommand {
    public PowerUpCallback listener;
    public byte index;

    public PowerUpCommand() {
        super("FF11");
        paramHigh = 0;
        paramLow = 0;
    }

    @Override
    public byte[] toBytes() {
        // The slot index goes in paramLow, and paramHigh stays 0.
        paramLow = index;
        return super.toBytes();
    }

    @Override
    protected void onSuccess() {
        // The ATR is handed on as a hex string.
        if (listener != null) listener.onSuccess(StringUtil.byte2HexStr(responseData));
    }
}
