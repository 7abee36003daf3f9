/*
 * Sends cycleData as hex text under the raw-data key and hands the band's responseData to the
 * listener on success; the listener is optional.
 */
package com.landicorp.command;

import com.landicorp.ble.BleCallbacks.CycleDataCallback;
import com.landicorp.ble.BleCommand;
import com.landicorp.robert.comm.util.StringUtil;

/**
 * Loop-back test (FF0B): the band returns the data it was sent.
 */
public class CycleDataCommand extends BleCommand {
    public CycleDataCallback listener;
    public byte[] cycleData;

    public CycleDataCommand() {
        super("FF0B");
        paramHigh = 0;
        paramLow = 0;
    }

    @Override
    public byte[] toBytes() {
        params.clear();
        // A null cycleData is sent as empty data rather than failing.
        params.put("RAW_SEND_DATA", StringUtil.byte2HexStr(cycleData == null ? new byte[0] : cycleData));
        return super.toBytes();
    }

    @Override
    protected void onSuccess() {
        if (listener != null) listener.onSuccess(responseData);
    }
}
