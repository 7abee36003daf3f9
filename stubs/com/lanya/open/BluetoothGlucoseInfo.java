// Stand-in for com.lanya.open.BluetoothGlucoseInfo (the Lanya/Yicheng glucose meter module,
// vendor, not served): a device handler of the Miao core for a glucose meter that speaks the
// Bluetooth LE Glucose service (0x1808): measurement notifications (0x2A18) after the Record
// Access Control Point (0x2A52) is asked for all records. A record becomes
// {"deviceType":4,"glucoseValue": mmol/L}.
package com.lanya.open;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.device.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class BluetoothGlucoseInfo extends DeviceInfo {

    private static final String GLUCOSE_SERVICE_ID = "00001808-0000-1000-8000-00805f9b34fb";
    private static final String MEASUREMENT_CHAR_ID = "00002a18-0000-1000-8000-00805f9b34fb";
    private static final String RACP_CHAR_ID = "00002a52-0000-1000-8000-00805f9b34fb";
    private static final String CCC_DES_ID = "00002902-0000-1000-8000-00805f9b34fb";
    /** RACP: report stored records (0x01), all records (0x01). */
    private static final byte[] REPORT_ALL_RECORDS = {0x01, 0x01};

    public BluetoothGlucoseInfo(Context context, MMBluetooth bluetooth) {
        super(context, bluetooth);
        setDeviceName("Glucose");
    }

    @Override
    public void onServicesDiscovered(IDeviceCallback callback) {
        mIDeviceCallback = callback;
        enableNotificationOfCharacteristic(callback, GLUCOSE_SERVICE_ID, MEASUREMENT_CHAR_ID);
        enableIndicateOfCharacteristic(callback, GLUCOSE_SERVICE_ID, RACP_CHAR_ID);
        mUIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                writeDataToCharacteristic(mIDeviceCallback, GLUCOSE_SERVICE_ID, RACP_CHAR_ID, REPORT_ALL_RECORDS);
            }
        }, 2500);
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback callback, byte[] bytes) {
        super.writeDataToCharacteristic(callback, GLUCOSE_SERVICE_ID, RACP_CHAR_ID, bytes);
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback callback) {
        super.readDataFromCharacteristic(callback, GLUCOSE_SERVICE_ID, MEASUREMENT_CHAR_ID);
    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback callback) {
        super.enableNotificationOfCharacteristic(callback, GLUCOSE_SERVICE_ID, MEASUREMENT_CHAR_ID);
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback callback, byte[] bytes) {
        super.writeDataToDescriptor(callback, GLUCOSE_SERVICE_ID, MEASUREMENT_CHAR_ID, CCC_DES_ID, bytes);
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback callback) {
        super.readDataFromDescriptor(callback, GLUCOSE_SERVICE_ID, MEASUREMENT_CHAR_ID, CCC_DES_ID);
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback callback) {
        super.enableNotificationOfDescriptor(callback, GLUCOSE_SERVICE_ID, MEASUREMENT_CHAR_ID, CCC_DES_ID);
    }

    private static float sfloat(int lo, int hi) {
        int raw = (hi << 8) | lo;
        int mantissa = raw & 0x0FFF;
        int exponent = (raw >> 12) & 0x0F;
        if (mantissa >= 0x0800) mantissa -= 0x1000;
        if (exponent >= 0x08) exponent -= 0x10;
        return (float) (mantissa * Math.pow(10, exponent));
    }

    /**
     * Glucose measurement: flags, sequence (2), base time (7), time offset (2, flag bit 0),
     * concentration SFLOAT + type/location (flag bit 1; kg/L, or mol/L when bit 2 is set).
     */
    @Override
    public String parse(int type, String data) {
        JSONObject json = new JSONObject();
        if (type != 4 || data == null) {
            return json.toString();
        }
        String[] hex = data.trim().split(" ");
        if (hex.length < 10) {
            return json.toString();
        }
        int[] b = new int[hex.length];
        for (int i = 0; i < hex.length; i++) {
            b[i] = Integer.parseInt(hex[i], 16);
        }
        int flags = b[0];
        int index = 10;
        if ((flags & 0x01) != 0) {
            index += 2;
        }
        if ((flags & 0x02) == 0 || b.length < index + 2) {
            return json.toString();
        }
        float value = sfloat(b[index], b[index + 1]);
        float mmol;
        if ((flags & 0x04) != 0) {
            mmol = value * 1000f;          // mol/L -> mmol/L
        } else {
            mmol = value * 100000f / 18f;  // kg/L -> mg/dL -> mmol/L
        }
        try {
            json.put("deviceType", 4);
            json.put("glucoseValue", Math.round(mmol * 10f) / 10f);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
