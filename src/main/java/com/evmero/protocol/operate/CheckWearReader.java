/*
 * Turns a device reply into a SportModelStateData and hands it to the SportModelStateListener that
 * arrives with the reply.
 */
package com.evmero.protocol.operate;

import com.evmero.protocol.model.enums.ECheckWear;
import com.evmero.protocol.model.enums.ESportModelStateStauts;

import app.ble.BleOperation;
import app.ble.callback.BleEventListener;
import app.ble.listener.SportModelStateListener;
import app.ble.model.data.SportModelStateData;

public class CheckWearReader extends BleOperation {

    private SportModelStateListener callback;

    /**
     * Any byte other than 0x00, 0x01 or 0x02 gives UNKNOW.
     */
    private ESportModelStateStauts parseSportState(byte b) {
        if (b == 0x00) return ESportModelStateStauts.DEVICE_FREE;
        if (b == 0x01) return ESportModelStateStauts.DEVICE_HAD_START_BEFORE;
        if (b == 0x02) return ESportModelStateStauts.DEVICE_BUSY;
        return ESportModelStateStauts.UNKNOW;
    }

    /**
     * The first byte selects the operation (0x01 open, 0x00 close, 0x02 read) and the second gives
     * its outcome (0x01 success, 0x00 failure); any other pair gives UNKONW.
     */
    private ECheckWear parseCheckWear(byte b0, byte b1) {
        if (b0 == 0x01 && b1 == 0x01) return ECheckWear.OPEN_SUCCESS;
        if (b0 == 0x01 && b1 == 0x00) return ECheckWear.OPEN_FAIL;

        if (b0 == 0x00 && b1 == 0x01) return ECheckWear.CLOSE_SUCCESS;
        if (b0 == 0x00 && b1 == 0x00) return ECheckWear.CLOSE_FAIL;

        if (b0 == 0x02 && b1 == 0x01) return ECheckWear.READ_SUCCESS;
        if (b0 == 0x02 && b1 == 0x00) return ECheckWear.READ_FAIL;

        return ECheckWear.UNKONW;
    }

    private SportModelStateData parseResponse(byte[] value) {
        SportModelStateData data = new SportModelStateData();
        // A reply under 20 bytes yields an object with neither status set, and the listener is
        // still called with it.
        if (value.length < 20) {
            return data;
        }

        byte operateStatus = value[1];
        byte operateResult = value[2];
        byte deviceStatus = value[3];

        data.setOperateStatus(parseCheckWear(operateStatus, operateResult));
        data.setDeviceStatus(parseSportState(deviceStatus));

        return data;
    }

    @Override
    public void onReceive(byte[] value) {
        super.onReceive(value);

        SportModelStateData data = parseResponse(value);

        callback.onSportModelStateChange(data);
    }

    @Override
    public void onResponse(byte[] value, BleEventListener eventListener) {
        // The listener is stored before onReceive because onReceive notifies through it.
        callback = (SportModelStateListener) eventListener;
        onReceive(value);
    }
}
