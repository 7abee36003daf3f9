package com.landicorp.command;

import com.landicorp.ble.BleCallbacks.RawCommandCallback;
import com.landicorp.ble.BleCommand;
import com.landicorp.robert.comm.util.StringUtil;

/**
 * Sends a complete frame given by the caller as it is. The reply must carry the same command code
 * (frame bytes 6 and 7); its data is passed back unchanged.
 */
public class RawCommand extends BleCommand {
    public RawCommandCallback listener;
    public byte[] instruction;

    public RawCommand() {
        super("0000");
        paramHigh = 0;
        paramLow = 0;
    }

    @Override
    public byte[] toBytes() {
        if (instruction != null && instruction.length >= 8) {
            // Bytes 6 and 7 become the expected reply code. With fewer than 8 bytes, the code from
            // an earlier call, or "0000", is kept.
            command = StringUtil.byte2HexStr(new byte[]{instruction[6], instruction[7]});
        }
        // super.toBytes is bypassed, so paramHigh, paramLow and params have no effect. A null
        // instruction sends an empty frame.
        return instruction == null ? new byte[0] : instruction;
    }

    @Override
    protected void onSuccess() {
        if (listener != null) listener.onSuccess(responseData);
    }
}
