package com.evmero.protocol.operate;

import app.ble.BleOperation;
import app.ble.callback.BleEventListener;
import app.ble.listener.BpListener;
import app.ble.model.data.BpData;
import app.data.BleLogger;
import app.data.HexUtils2;

/**
 * Handles blood-pressure measuring replies (0x90): byte 1 the high and byte 2 the low pressure,
 * byte 3 the progress in percent and byte 4 the device state (0 = measuring normally,
 * 1 = busy with another measurement, 2 = battery too low). The factory keeps one instance, so
 * the last reading stays available while a measurement runs.
 */
public class BPOperater extends BleOperation {
    BpListener bpListener;
    private BpData lastData;

    /**
     * 血压测量状态
     */
    public enum BPDetectStatus {
        STATE_BP_NORMAL, STATE_BP_BUSY, STATE_BP_LOW_POWER, UNKONW
    }

    private BPDetectStatus toStatus(int code) {
        if (code == 0) {
            return BPDetectStatus.STATE_BP_NORMAL;
        } else if (code == 1) {
            return BPDetectStatus.STATE_BP_BUSY;
        } else if (code == 2) {
            return BPDetectStatus.STATE_BP_LOW_POWER;
        }
        return BPDetectStatus.UNKONW;
    }

    private BpData parseBp(byte[] value) {
        BpData bpData = new BpData();
        // Bytes 1 to 4 are all required; a shorter frame yields only the UNKONW status.
        if (value.length < 5) {
            bpData.setStatus(BPDetectStatus.UNKONW);
            return bpData;
        }
        int[] ints = HexUtils2.bytesToIntArray(value);
        bpData.setHighPressure(ints[1]);
        bpData.setLowPressure(ints[2]);
        bpData.setProgress(ints[3]);
        BPDetectStatus status = toStatus(ints[4]);
        bpData.setStatus(status);
        // A reading counts as running only while the state is normal and progress is below 100, so
        // a busy or low-battery reply, or 100 %, ends it.
        bpData.setDetecting(status == BPDetectStatus.STATE_BP_NORMAL && ints[3] < 100);
        return bpData;
    }

    /**
     * Null until the first reply; afterwards it is the latest reply of any kind, including UNKONW
     * ones, not the latest valid reading.
     */
    public BpData getLastData() {
        return lastData;
    }

    @Override
    public void onReceive(byte[] value) {
        super.onReceive(value);
        lastData = parseBp(value);
        BleLogger.logDebug("bp reply:" + lastData);
        bpListener.onBpDataChange(lastData);
    }

    @Override
    public void onResponse(byte[] value, BleEventListener listener) {
        bpListener = (BpListener) listener;
        onReceive(value);
    }
}
