/*
 * Builds the FF03 parameter read from a set of tags and passes the decoded reply map to the
 * listener; LakalaBand.getTLVData sends a one-tag set and picks its value out of that map.
 */
package com.landicorp.command;

import com.landicorp.ble.BleCallbacks.TlvDataCallback;
import com.landicorp.ble.BleCommand;
import com.landicorp.util.TlvUtils;

import java.util.Set;

/**
 * Reads parameters (FF03): the request lists two-byte tags, the reply is a BER-TLV list.
 */
public class GetTlvDataCommand extends BleCommand {
    public TlvDataCallback listener;
    public Set<Integer> tags;

    public GetTlvDataCommand() {
        super("FF03");
        paramHigh = 0;
        paramLow = 0;
    }

    @Override
    public byte[] toBytes() {
        params.clear();
        // Rebuilt from the current tag set on each encoding, after clearing any earlier payload.
        params.put("RAW_SEND_DATA", TlvUtils.encodeTagsHex(tags));
        return super.toBytes();
    }

    @Override
    protected void onSuccess() {
        if (listener != null) listener.onSuccess(TlvUtils.decode(responseData));
    }
}
