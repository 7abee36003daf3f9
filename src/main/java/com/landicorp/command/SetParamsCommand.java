/*
 * Packs the personal parameters carried in a ResponseData into the FF04 payload;
 * LakalaBand.getPersonalParams reads the same layout back from tag 0xDF38.
 */
package com.landicorp.command;

import com.landicorp.ble.BleCallbacks.SetParamsCallback;
import com.landicorp.ble.BleCommand;
import com.landicorp.ble.ResponseData;
import com.landicorp.robert.comm.util.StringUtil;

/**
 * Writes the personal parameters (FF04): height, weight and sex as one byte each, then the birthday text (yyyyMM) in ASCII.
 */
public class SetParamsCommand extends BleCommand {
    public SetParamsCallback listener;
    public ResponseData personalParams;

    public SetParamsCommand() {
        super("FF04");
        paramHigh = 0;
        paramLow = 0;
    }

    @Override
    public byte[] toBytes() {
        // Birthday bytes use the platform default charset; a null personalParams or message leaves
        // only the three fixed bytes, which then stay zero.
        byte[] birthday = personalParams == null || personalParams.message == null ? new byte[0] : personalParams.message.getBytes();
        byte[] data = new byte[3 + birthday.length];
        if (personalParams != null) {
            // Each value is cast to byte, keeping its low 8 bits: a height of 170 gives 0xAA,
            // while 300 would wrap to 44.
            data[0] = (byte) personalParams.type;
            data[1] = (byte) personalParams.length;
            data[2] = (byte) personalParams.status;
        }
        // With a 6-character birthday the payload is 9 bytes: height, weight, sex, then the six
        // characters.
        System.arraycopy(birthday, 0, data, 3, birthday.length);
        params.clear();
        params.put("RAW_SEND_DATA", StringUtil.byte2HexStr(data));
        return super.toBytes();
    }

    @Override
    protected void onSuccess() {
        if (listener != null) listener.onSuccess();
    }
}
