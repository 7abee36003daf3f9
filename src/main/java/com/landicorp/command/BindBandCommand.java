/*
 * Builds the bind command frame from bindData, sent as hex text under one parameter key, and on
 * success calls the listener's onSuccess if one is set.
 */
package com.landicorp.command;

import com.landicorp.ble.BleCallbacks.BindCallback;
import com.landicorp.ble.BleCommand;
import com.landicorp.robert.comm.util.StringUtil;

/**
 * Binds the band with a dynamic code (FF07).
 */
public class BindBandCommand extends BleCommand {
    public BindCallback listener;
    public byte[] bindData;

    public BindBandCommand() {
        super("FF07");
        paramHigh = 0;
        paramLow = 0;
    }

    @Override
    public byte[] toBytes() {
        // Clearing makes repeated toBytes calls start fresh; null bindData becomes an empty hex
        // string.
        params.clear();
        params.put("RAW_SEND_DATA", StringUtil.byte2HexStr(bindData == null ? new byte[0] : bindData));
        return super.toBytes();
    }

    @Override
    protected void onSuccess() {
        if (listener != null) listener.onSuccess();
    }
}
