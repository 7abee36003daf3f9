package com.landicorp.command;

import com.landicorp.ble.BleCallbacks.ApduCallback;
import com.landicorp.ble.BleCommand;
import com.landicorp.robert.comm.util.StringUtil;

/**
 * Sends one APDU to a card slot (FF0C); the slot index goes in the low parameter byte.
 */
public class ApduCommand extends BleCommand {
    public ApduCallback listener;
    public byte index;
    public byte[] sendData;

    public ApduCommand() {
        super("FF0C");
        paramHigh = 0;
        paramLow = 0;
    }

    @Override
    public byte[] toBytes() {
        // paramLow is taken from index on every call, so a change to index before sending takes
        // effect.
        paramLow = index;
        // Clearing first keeps data from an earlier send of this object out of the frame.
        params.clear();
        // A null APDU sends an empty data field.
        params.put("RAW_SEND_DATA", StringUtil.byte2HexStr(sendData == null ? new byte[0] : sendData));
        return super.toBytes();
    }

    @Override
    protected void onSuccess() {
        if (listener != null) listener.onSuccess(responseData);
    }
}
