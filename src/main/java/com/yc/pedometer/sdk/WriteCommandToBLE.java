package com.yc.pedometer.sdk;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.util.Log;

import com.yc.pedometer.utils.BleUuids;

/**
 * Writes commands to the band's write characteristic (33F1). The byte layout of the band's own
 * commands (user settings, sync requests, time, texts, weather, vibration, rate test, card
 * channel) is not part of the code in the tree, so those requests are refused (they return false
 * and put nothing on the wire); APDU bytes given by the caller are written as they are.
 * NOsection / NOsectionForWeather / isSendFD track the sections of a long text or weather
 * message sent piece by piece.
 */
@SuppressLint("MissingPermission")
public class WriteCommandToBLE {

    private static final String TAG = "WriteCommandToBLE";

    private static WriteCommandToBLE instance;

    /**
     * Section of a long text being sent; sendTextToBle6 resets it to 0.
     */
    public int NOsection;
    /**
     * Section of the weather message being sent; sendKeyWeatherForecast resets it to 0.
     */
    public int NOsectionForWeather;
    public boolean isSendFD;

    private final Context context;
    private BluetoothGatt gatt;
    private BluetoothLeService service;

    private WriteCommandToBLE(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized WriteCommandToBLE getInstance(Context context) {
        if (instance == null) {
            instance = new WriteCommandToBLE(context);
        }
        return instance;
    }

    void setBleService(BluetoothLeService service) {
        this.service = service;
    }

    /**
     * Must be given the connected gatt before any write; until then writeToBLE returns false.
     */
    public void initBluetoothGatt(BluetoothGatt gatt) {
        this.gatt = gatt;
    }

    /** "00A4..." to bytes, two hex digits per byte; a trailing odd digit is dropped. */
    public static byte[] hexString2Bytes(String hex) {
        // Spaces are ignored: "00 A4 04" gives {0x00, (byte) 0xA4, 0x04} and "ABC" gives {0xAB}. A
        // non-hex digit throws NumberFormatException.
        if (hex == null) {
            return new byte[0];
        }
        String clean = hex.replace(" ", "");
        byte[] bytes = new byte[clean.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(clean.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /** Writes the bytes to the band; false when there is no link or no write characteristic. */
    public boolean writeToBLE(byte[] value) {
        // Read once into a local, so a concurrent initBluetoothGatt cannot swap it between the
        // check and the write.
        BluetoothGatt g = gatt;
        if (g == null || value == null) {
            return false;
        }
        // Looked up on every write, so services must already be discovered; before that this
        // returns false.
        BluetoothGattService s = g.getService(BleUuids.DATA_SERVICE_UUID);
        BluetoothGattCharacteristic c = s != null ? s.getCharacteristic(BleUuids.WRITE_CHARACTERISTIC_UUID) : null;
        if (c == null) {
            return false;
        }
        c.setValue(value);
        // true only means Android started the write; its result arrives later in the GATT
        // callback.
        return g.writeCharacteristic(c);
    }

    /** Sends an APDU to the card behind the opened channel. */
    public boolean sendAPDUToBLE(byte[] apdu) {
        return writeToBLE(apdu);
    }

    /**
     * Logs and returns false, so callers see the command as not sent.
     */
    private boolean unsupported(String command) {
        Log.w(TAG, command + ": the band's command format is not available, nothing sent");
        return false;
    }

    public boolean sendStepLenAndWeightToBLE(int height, int weight, int sleepScreenTime, int stepTarget,
                                             boolean raiseHand, boolean hourFormat24, int maxHeartRate) {
        return unsupported("sendStepLenAndWeightToBLE");
    }

    public boolean syncAllStepData() {
        return unsupported("syncAllStepData");
    }

    public boolean syncAllSleepData() {
        return unsupported("syncAllSleepData");
    }

    public boolean syncAllRateData() {
        return unsupported("syncAllRateData");
    }

    public boolean sendRateTestCommand(int command) {
        return unsupported("sendRateTestCommand");
    }

    public boolean closeBLEchannel() {
        return unsupported("closeBLEchannel");
    }

    public boolean syncBLETime() {
        return unsupported("syncBLETime");
    }

    public boolean sendIncallCommand(int seconds) {
        return unsupported("sendIncallCommand");
    }

    public boolean sendQQWeChatVibrationCommand(int count) {
        return unsupported("sendQQWeChatVibrationCommand");
    }

    public boolean sendTextSectionKey(int section) {
        return unsupported("sendTextSectionKey");
    }

    public boolean sendTextSectionKey6(int section) {
        return unsupported("sendTextSectionKey6");
    }

    public boolean sendTextToBle6(String text, int type) {
        // Reset before refusing, so the section count starts over even though nothing goes out.
        NOsection = 0;
        return unsupported("sendTextToBle6");
    }

    public boolean syncWeatherToBLESecondSectionForXiaoYang(int section) {
        return unsupported("syncWeatherToBLESecondSectionForXiaoYang");
    }

    public boolean sendKeyWeatherForecast() {
        NOsectionForWeather = 0;
        return unsupported("sendKeyWeatherForecast");
    }
}
