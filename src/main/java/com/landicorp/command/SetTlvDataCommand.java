/*
 * Builds the FF02 parameter write from a tag-to-value map encoded by TlvUtils.encodeHex;
 * LakalaBand.setTLVData sends a one-entry map through it.
 */
package com.landicorp.command;

import com.landicorp.ble.BleCallbacks.SetTlvCallback;
import com.landicorp.ble.BleCommand;
import com.landicorp.util.TlvUtils;

import java.util.Map;

/**
 * Writes parameters (FF02) as a BER-TLV list of two-byte tags, e.g. tag 0xDF0F.
 */
public class SetTlvDataCommand extends BleCommand {
    public SetTlvCallback listener;
    public Map<Integer, byte[]> tlvData;

    public SetTlvDataCommand() {
        super("FF02");
        paramHigh = 0;
        paramLow = 0;
    }

    @Override
    public byte[] toBytes() {
        // Clearing first makes each encoding carry the current map only, with no entries left from
        // an earlier one.
        params.clear();
        params.put("RAW_SEND_DATA", TlvUtils.encodeHex(tlvData));
        return super.toBytes();
    }

    @Override
    protected void onSuccess() {
        if (listener != null) listener.onSuccess();
    }
}
