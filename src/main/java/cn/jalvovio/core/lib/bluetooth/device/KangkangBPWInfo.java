/*
 * Adapts a Bluetooth LE blood pressure monitor to the DeviceInfo base. After service discovery it
 * turns on indications of the measurement characteristic. Every read, write and descriptor call is
 * routed to that one characteristic and its client configuration descriptor. parse takes a frame
 * as space-separated hex text and turns it into the JSON reading, using sfloat to decode the
 * pressure and pulse fields; mean pressure and the time stamp are skipped.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Kangkang BPW1 blood pressure monitor: the Bluetooth LE Blood Pressure service (0x1810), whose
 * measurement characteristic (0x2A35) indicates each reading: flags, systolic, diastolic and
 * mean pressure as SFLOAT (mmHg, or kPa when flag bit 0 is set), an optional time stamp (bit 1)
 * and an optional pulse rate (bit 2). A reading becomes {"deviceType":3,"gaoya","diya","xinlv"}.
 */
public class KangkangBPWInfo extends DeviceInfo {

    private String deviceName = "BPW";
    private static final String BP_SERVICE_ID = "00001810-0000-1000-8000-00805f9b34fb";
    private static final String BP_MEASUREMENT_CHAR_ID = "00002a35-0000-1000-8000-00805f9b34fb";
    private static final String BP_DES_ID = "00002902-0000-1000-8000-00805f9b34fb";
    /**
     * Applied to both pressures when flag bit 0 is set, for example 16.0 kPa times 7.50062 is
     * 120.0099, which rounds to 120.
     */
    private static final float KPA_TO_MMHG = 7.50062f;

    public KangkangBPWInfo(Context context) {
        this(context, null);
    }

    public KangkangBPWInfo(Context context, MMBluetooth bluetooth) {
        super(context, bluetooth);
        setDeviceName(deviceName);
    }

    @Override
    public void onServicesDiscovered(IDeviceCallback callback) {
        // Keeps the callback in the base-class field as well as passing it to the indication
        // request.
        mIDeviceCallback = callback;
        enableIndicateOfCharacteristic(callback, BP_SERVICE_ID, BP_MEASUREMENT_CHAR_ID);
    }

    @Override
    public void enableIndicateOfCharacteristic(IDeviceCallback callback) {
        enableIndicateOfCharacteristic(callback, BP_SERVICE_ID, BP_MEASUREMENT_CHAR_ID);
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback callback, byte[] bytes) {
        super.writeDataToCharacteristic(callback, BP_SERVICE_ID, BP_MEASUREMENT_CHAR_ID, bytes);
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback callback) {
        super.readDataFromCharacteristic(callback, BP_SERVICE_ID, BP_MEASUREMENT_CHAR_ID);
    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback callback) {
        super.enableNotificationOfCharacteristic(callback, BP_SERVICE_ID, BP_MEASUREMENT_CHAR_ID);
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback callback, byte[] bytes) {
        super.writeDataToDescriptor(callback, BP_SERVICE_ID, BP_MEASUREMENT_CHAR_ID, BP_DES_ID, bytes);
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback callback) {
        super.readDataFromDescriptor(callback, BP_SERVICE_ID, BP_MEASUREMENT_CHAR_ID, BP_DES_ID);
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback callback) {
        super.enableNotificationOfDescriptor(callback, BP_SERVICE_ID, BP_MEASUREMENT_CHAR_ID, BP_DES_ID);
    }

    /**
     * IEEE-11073 16-bit SFLOAT: 12-bit signed mantissa, 4-bit signed exponent (base 10).
     */
    static float sfloat(int lo, int hi) {
        // The low byte comes first, so bytes 0x78 0x00 give raw 0x0078, which is mantissa 120 and
        // exponent 0, a value of 120.
        int raw = (hi << 8) | lo;
        int mantissa = raw & 0x0FFF;
        int exponent = (raw >> 12) & 0x0F;
        // Sign-extends the 12-bit mantissa, so 0xFFF becomes -1.
        if (mantissa >= 0x0800) {
            mantissa = mantissa - 0x1000;
        }
        // Sign-extends the 4-bit exponent, so raw 0xF0A0 is mantissa 160 and exponent -1, a value
        // of 16.0.
        if (exponent >= 0x08) {
            exponent = exponent - 0x10;
        }
        return (float) (mantissa * Math.pow(10, exponent));
    }

    @Override
    public String parse(int type, String data) {
        JSONObject json = new JSONObject();
        // Only types 4 and 6 carry a measurement frame; any other type, or null data, gives "{}".
        if ((type != 4 && type != 6) || data == null) {
            return json.toString();
        }
        String[] hex = data.trim().split(" ");
        // Seven bytes is the flags byte plus three 2-byte SFLOATs; anything shorter cannot hold
        // systolic and diastolic.
        if (hex.length < 7) {
            return json.toString();
        }
        int[] b = new int[hex.length];
        for (int i = 0; i < hex.length; i++) {
            // A token that is not hex, including the empty token a double space produces, makes
            // Integer.parseInt throw NumberFormatException, and parse does not catch it.
            b[i] = Integer.parseInt(hex[i], 16);
        }
        int flags = b[0];
        float factor = (flags & 0x01) != 0 ? KPA_TO_MMHG : 1f;
        int systolic = Math.round(sfloat(b[1], b[2]) * factor);
        int diastolic = Math.round(sfloat(b[3], b[4]) * factor);
        // Pulse follows the flags byte and three SFLOATs at index 7; when flag bit 1 is set, the
        // 7-byte time stamp moves it to 14.
        int index = 7;
        if ((flags & 0x02) != 0) {
            index += 7;
        }
        int pulse = 0;
        // Pulse stays 0 when bit 2 is clear or the frame ends too early, and it is not multiplied
        // by the kPa factor.
        if ((flags & 0x04) != 0 && b.length >= index + 2) {
            pulse = Math.round(sfloat(b[index], b[index + 1]));
        }
        try {
            json.put("deviceType", 3);
            json.put("gaoya", systolic);
            json.put("diya", diastolic);
            json.put("xinlv", pulse);
        } catch (JSONException e) {
            // On a JSONException, the fields already put are still returned.
            BleLog.e(TAG, "parse " + e);
        }
        return json.toString();
    }
}
