/*
 * Reads a level value from byte 4 of a reply and reports it as the battery level of a BatteryData
 * through a BatteryListener. onResponse stores the listener and calls onReceive, which calls back
 * for every reply. A reply under 5 bytes produces a BatteryData with no level set.
 */
package com.evmero.protocol.operate;

import app.ble.BleOperation;
import app.ble.callback.BleEventListener;
import app.ble.listener.BatteryListener;
import app.ble.model.data.BatteryData;

public class IntLevelOperate extends BleOperation {
    private BatteryListener levelListener;

    private BatteryData parseLevel(byte[] value) {

        BatteryData batteryData = new BatteryData();
        if (value.length < 5) {
            return batteryData;
        }
        byte lock1 = value[1];
        byte theme = value[2];
        byte lock2 = value[3];
        byte intLevel = value[4];

        batteryData.setBatteryLevel(toLevel(intLevel));
        return batteryData;
    }

    @Override
    public void onReceive(byte[] response) {
        super.onReceive(response);
        BatteryData data = parseLevel(response);
        levelListener.onBatteryDataChange(data);
    }

    @Override
    public void onResponse(byte[] response, BleEventListener listener) {
        levelListener = (BatteryListener) listener;
        onReceive(response);
    }

    /**
     * Passes 0 through 4 unchanged and turns any other value, including negative bytes, into 0.
     */
    private int toLevel(byte level) {
        if (level == (byte) 0x00) {
            return 0;
        } else if (level == (byte) 0x01) {
            return 1;
        } else if (level == (byte) 0x02) {
            return 2;
        } else if (level == (byte) 0x03) {
            return 3;
        } else if (level == (byte) 0x04) {
            return 4;
        }
        return 0;
    }
}
