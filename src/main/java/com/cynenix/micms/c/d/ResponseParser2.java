package com.cynenix.micms.c.d;

import com.cynenix.micms.c.b.GattCommands;
import com.cynenix.mirhythm.algthm.SArrhymiaResult;

/**
 * Parses replies on the COMMAND characteristic: 0x55, command code, result (0 = ok), payload
 * length, payload, XOR checksum. Status and set-time replies carry the device flags (byte 4:
 * 0x01 recording, 0x02 acquiring, 0x04 alarm on, 0x80 clock not set) and the recorded sample
 * count (bytes 5..8, big endian).
 * <p>
 * Codes: 201 bad or failed reply (resend), 202 clock not set (send time), 203 recording started,
 * 204 recording stopped, 205 acquisition started, 206 acquisition stopped, 207 status; 0 for a
 * reply that does not belong to the last command.
 */
public class ResponseParser2 {
    public static final byte HEAD = 0x55;
    public static final int FAIL = 201;
    public static final int NEED_TIME = 202;
    public static final int RECORD_STARTED = 203;
    public static final int RECORD_STOPPED = 204;
    public static final int ACQUISITION_STARTED = 205;
    public static final int ACQUISITION_STOPPED = 206;
    public static final int STATUS = 207;

    public static int parseResponse(byte[] resp, byte[] command) {
        // Five bytes is the shortest frame: head, code, result, length and checksum, with an empty
        // payload.
        if (resp == null || resp.length < 5 || resp[0] != HEAD) {
            return FAIL;
        }
        int len = resp[3] & 0xff;
        // The checksum byte is the XOR of bytes 0..len+3. For example, a reply with len 5 needs 10
        // bytes, with its checksum at index 9.
        if (resp.length < len + 5 || GattCommands.xor(resp, 0, len + 4) != resp[len + 4]) {
            return FAIL;
        }
        // The code is compared before the result byte, so a failed reply to some other command
        // yields 0, not FAIL.
        if (command != null && command.length > 1 && command[1] != resp[1]) {
            return 0;
        }
        if (resp[2] != 0) {
            return FAIL;
        }
        switch (resp[1]) {
            case GattCommands.CMD_STATUS:
                // A status payload must hold the flag byte plus the four count bytes.
                if (len < 5) {
                    return FAIL;
                }
                // A clock that is not set takes priority over the plain status.
                return (resp[4] & 0x80) != 0 ? NEED_TIME : STATUS;
            case GattCommands.CMD_SET_TIME:
                return len < 5 ? FAIL : STATUS;
            case GattCommands.CMD_START_RECORD:
                return RECORD_STARTED;
            case GattCommands.CMD_STOP_RECORD:
                return RECORD_STOPPED;
            case GattCommands.CMD_START_ACQUISITION:
                return ACQUISITION_STARTED;
            case GattCommands.CMD_STOP_ACQUISITION:
                return ACQUISITION_STOPPED;
            default:
                return 0;
        }
    }

    // 心律失常类型, -1 为无结果
    public static short getArrhythmiaType(SArrhymiaResult result) {
        // A null result maps to -1, which means no result.
        if (result == null) {
            return -1;
        }
        return result.getType();
    }
}
