/*
 * Reads a live step count from a device packet and derives calories and distance from it using the
 * person's height from AppSettings. The result goes to the SportDataListener stored in onResponse.
 * onConnect writes BleConstants.sportReadCmd.
 */
package com.evmero.protocol.operate;

import app.ble.BleOperation;
import app.ble.callback.BleEventListener;
import app.ble.listener.SportDataListener;
import app.ble.model.data.SportData2;
import app.watch.protocol.BleConstants;
import app.prefs.AppSettings;
import app.data.BleLogger;
import app.data.HexUtils2;
import app.data.MathUtils;
import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.j.k.BleWriteResponse;

public class RealtimeStepReader extends BleOperation {

    private SportDataListener callback;

    private SportData2 parseSportData(byte[] value) {
        SportData2 data = new SportData2();
        String[] hexValues = HexUtils2.bytesToHexPairs(value);

        int steps = 0;
        // Steps are decoded only when the packet has more than six bytes and byte 5 is 00.
        // Otherwise the record holds 0 steps, and kcal and distance are computed from 0.
        if (hexValues.length > 6 && hexValues[5].equals("00")) {
            steps = parseSteps(value);
        }

        int height = AppSettings.getInstance(context).getPersonHeight();
        boolean useNewCalc = AppSettings.getInstance(context).hasCalcStepNewFunction();

        double kcal = MathUtils.scaledValueByFlag(steps, height, 3, useNewCalc);
        double distance = MathUtils.scaledValueDefault(steps, height);

        data.setStep(steps);
        data.setKcal(kcal);
        data.setDistanceKm(distance);

        // calcType records which calculation produced kcal: 1 when the new-calculation flag is
        // set, 0 when it is not.
        if (useNewCalc) {
            data.setCalcType(1);
        } else {
            data.setCalcType(0);
        }

        return data;
    }

    private int parseSteps(byte[] value) {
        if (value.length <= 4) return 0;

        String[] hexValues = HexUtils2.bytesToHexPairs(value);

        // Bytes 1–4 are joined most significant first, so 00 00 01 F4 gives 500. An all-F value
        // becomes 0.
        String hexIntSteps = hexValues[1] + hexValues[2] + hexValues[3] + hexValues[4];

        if (hexIntSteps.equals("FFFFFFFF")) {
            hexIntSteps = "0";
        }

        return Integer.valueOf(hexIntSteps, 16);
    }

    @Override
    public void onReceive(byte[] value) {
        super.onReceive(value);

        SportData2 sportData = parseSportData(value);

        callback.onSportDataChange(sportData);
    }

    @Override
    public void onResponse(byte[] value, BleEventListener eventListener) {
        callback = (SportDataListener) eventListener;
        onReceive(value);
    }


    @Override
    public void onConnect(BluetoothClient client, String mac, BleWriteResponse callback) {
        BleLogger.logDebug("计步操作-实时读取");
        super.write(BleConstants.sportReadCmd, client, mac, callback);
    }
}
