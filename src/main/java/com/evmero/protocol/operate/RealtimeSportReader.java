/*
 * Decodes a live sport-mode packet into a SportData2 holding steps, distance and calories, and
 * passes it to the SportDataListener given in onResponse. Each value is four bytes, least
 * significant first, joined as hex and parsed by parseHex.
 */
package com.evmero.protocol.operate;

import app.ble.BleOperation;
import app.ble.callback.BleEventListener;
import app.ble.listener.SportDataListener;
import app.ble.model.data.SportData2;
import app.watch.protocol.BleConstants;
import app.data.BleLogger;
import app.data.HexUtils2;
import app.data.MathUtils;
import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.j.k.BleWriteResponse;

public class RealtimeSportReader extends BleOperation {

    private SportDataListener callback;

    private SportData2 parseSportData(byte[] value) {
        SportData2 data = new SportData2();

        // Packets under 20 bytes return an empty SportData2, so the fixed indexes up to 13 are
        // never read.
        if (value.length < 20) {
            return data;
        }

        String[] hexValues = HexUtils2.bytesToHexPairs(value);

        int step = parseSteps(hexValues);
        double distance = parseDistance(hexValues);
        double kcal = parseCalories(hexValues);

        data.setStep(step);
        data.setDistanceKm(distance);
        data.setKcal(kcal);
        data.setCalcType(2);

        return data;
    }

    /**
     * An all-F field is read as 0.
     */
    private int parseHex(String hex) {
        if (hex.equals("FFFFFFFF")) {
            hex = "0";
        }
        return Integer.valueOf(hex, 16);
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
    public void onDisconnect(BluetoothClient client, String mac, BleWriteResponse callback) {
        BleLogger.logDebug("计步操作-实时读取,运动模式功能");
        super.write(BleConstants.sportModelCmd, client, mac, callback);
    }

    /**
     * Bytes 6–9 hold meters. For example, D2 04 00 00 joins as 000004D2, which is 1234, and
     * becomes 1.234 km after truncation to three decimals.
     */
    public double parseDistance(String[] hexValues) {
        String hex = hexValues[9] + hexValues[8] + hexValues[7] + hexValues[6];
        int intDistance = parseHex(hex);
        return MathUtils.truncate(intDistance / 1000.0, 3);
    }

    /**
     * Bytes 10–13 hold tenths: 0x7B (123) gives 12.3, truncated to one decimal.
     */
    public double parseCalories(String[] hexValues) {
        String hex = hexValues[13] + hexValues[12] + hexValues[11] + hexValues[10];
        int intCalories = parseHex(hex);
        return MathUtils.truncate(intCalories / 10.0, 1);
    }

    /**
     * Reads bytes 2–5, least significant first.
     */
    public int parseSteps(String[] hexValues) {
        String hex = hexValues[5] + hexValues[4] + hexValues[3] + hexValues[2];
        return parseHex(hex);
    }

}
