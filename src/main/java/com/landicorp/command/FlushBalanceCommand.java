/*
 * Builds the FF09 balance-area refresh frame: the caller's bytes become the hex payload under
 * RAW_SEND_DATA, and a successful reply only signals the listener.
 */
package com.landicorp.command;

import com.landicorp.ble.BleCallbacks.FlushBalanceCallback;
import com.landicorp.ble.BleCommand;
import com.landicorp.robert.comm.util.StringUtil;

/**
 * Refreshes the stored balance area (FF09); empty data clears it.
 */
public class FlushBalanceCommand extends BleCommand {
    public FlushBalanceCallback listener;
    public byte[] flushBalanceData;

    public FlushBalanceCommand() {
        super("FF09");
        paramHigh = 0;
        paramLow = 0;
    }

    @Override
    public byte[] toBytes() {
        // Cleared and refilled on each encoding, so a reused command sends its current data; null
        // is sent as an empty payload.
        params.clear();
        params.put("RAW_SEND_DATA", StringUtil.byte2HexStr(flushBalanceData == null ? new byte[0] : flushBalanceData));
        return super.toBytes();
    }

    @Override
    protected void onSuccess() {
        if (listener != null) listener.onSuccess();
    }
}
