/*
 * Builds the FF0E page write: the page number goes in the low parameter byte and the page bytes
 * become the hex payload; a successful reply carries no data.
 */
package com.landicorp.command;

import com.landicorp.ble.BleCallbacks.WritePageCallback;
import com.landicorp.ble.BleCommand;
import com.landicorp.robert.comm.util.StringUtil;

/**
 * Writes one 4-byte page of the SLE 78 memory (FF0E).
 */
public class WritePageCommand extends BleCommand {
    public WritePageCallback listener;
    public byte index;
    public byte[] pageData;

    public WritePageCommand() {
        super("FF0E");
        paramHigh = 0;
        paramLow = 0;
    }

    @Override
    public byte[] toBytes() {
        // Both values are read at encoding time; pageData is sent at whatever length it has, and
        // null sends an empty payload.
        paramLow = index;
        params.clear();
        params.put("RAW_SEND_DATA", StringUtil.byte2HexStr(pageData == null ? new byte[0] : pageData));
        return super.toBytes();
    }

    @Override
    protected void onSuccess() {
        if (listener != null) listener.onSuccess();
    }
}
