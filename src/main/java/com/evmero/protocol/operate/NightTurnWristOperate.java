/*
 * Decodes replies for the night wrist-turn setting into NightTurnWristData and passes them to a
 * WatchFaceListener. Packets of three bytes or fewer are treated as a short form: the data is
 * marked not enabled, the open flag comes from byte 2, and the time window falls back to fixed
 * defaults. Longer packets carry the window in bytes 3 to 6 and the open code in byte 7. When more
 * than 10 bytes arrive, they also carry the level and default level in bytes 8 and 9. onResponse
 * stores the listener and calls onReceive, which always calls back.
 */
package com.evmero.protocol.operate;

import app.ble.BleOperation;
import app.ble.callback.BleEventListener;
import app.ble.listener.WatchFaceListener;
import app.ble.model.data.NightTurnWristData;
import app.ble.model.data.TimeData;
import app.data.HexUtils2;

public class NightTurnWristOperate extends BleOperation {
    WatchFaceListener nightTurnListener;

    private boolean parseEnabled(byte[] value) {
        // The short form takes the open flag from byte 2 (1 is open); without byte 2 it reads as closed.
        // The long form uses byte 7, where 1 is open and 2 is closed.
        if (isShortPacket(value)) {
            return value.length > 2 && isOpenCode(value[2]);
        }
        return isEnabledCode(value[7]);
    }

    private NightTurnWristData parseNightTurnWrist(byte[] value) {
        NightTurnWristData wristData = new NightTurnWristData();
        // The enabled field records only which layout arrived, not a value sent by the device.
        wristData.setEnabled(!isShortPacket(value));
        wristData.setStatus(parseResult(value));
        wristData.setOpen(parseEnabled(value));
        int[] nightTime = parseTimes(value);
        wristData.setStartTime(new TimeData(nightTime[0], nightTime[1]));
        wristData.setEndTime(new TimeData(nightTime[2], nightTime[3]));

        int[] ints_values = HexUtils2.bytesToIntArray(value);
        if (!isShortPacket(value)) {
            // The level fields need more than 10 bytes even though they sit in bytes 8 and 9;
            // otherwise they are left unset.
            if (ints_values.length > 10) {
                wristData.setLevel(ints_values[8]);
                wristData.setDefaultLevel(ints_values[9]);
            }
        }

        return wristData;
    }

    private int[] parseTimes(byte[] value) {
        int[] ints_values = HexUtils2.bytesToIntArray(value);
        int[] times = new int[4];
        if (isShortPacket(value)) {
            // Short-form default window: start hour 0x08 and minute 0, end hour 0x16 and minute 0.
            times[0] = 0x08;
            times[1] = 0;
            times[2] = 0x16;
            times[3] = 0;
        } else {
            times[0] = ints_values[3];
            times[1] = ints_values[4];
            times[2] = ints_values[5];
            times[3] = ints_values[6];
        }
        return times;
    }

    private boolean isShortPacket(byte[] value) {
        return value.length <= 0x03;
    }

    @Override
    public void onReceive(byte[] response) {
        NightTurnWristData wristData = parseNightTurnWrist(response);
        nightTurnListener.onWatchFaceDataChange(wristData);
    }

    @Override
    public void onResponse(byte[] response, BleEventListener listener) {
        nightTurnListener = (WatchFaceListener) listener;
        onReceive(response);
    }

    /**
     * Byte 1: 1 is SUCCESS and 0 is FAIL; any other value, or a packet under 2 bytes, is UNKONW.
     */
    public NTStatus parseResult(byte[] value) {
        if (value.length < 2) {
            return NTStatus.UNKONW;
        }
        byte result = value[1];
        if (result != 0x01 && result != 0x00) {
            return NTStatus.UNKONW;
        } else if (result == 0x01) {
            return NTStatus.SUCCESS;
        } else {
            return NTStatus.FAIL;
        }
    }

    private boolean isOpenCode(byte value) {
        if (value != 0x01 && value != 0x00) {
            return false;
        } else if (value == 0x01) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Long-form code: only 1 reads as open, while 2 and any other value read as closed, unlike
     * isOpenCode, where closed is 0.
     */
    private boolean isEnabledCode(byte bt) {
        if (bt != 0x01 && bt != 0x02) {
            return false;
        } else if (bt == 0x01) {
            return true;
        } else {
            return false;
        }
    }

    public enum NTStatus {
        SUCCESS, FAIL, UNKONW
    }
}
