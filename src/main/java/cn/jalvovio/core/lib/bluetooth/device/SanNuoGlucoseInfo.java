/*
 * Connects a glucose meter through DeviceInfo's generic GATT helpers, fixing every read, write and
 * notification hook to one service, one characteristic and its descriptor. When services are found
 * it enables notification on the characteristic and then on the descriptor. Incoming values come
 * back through parse, which turns a result record into a JSON glucose value.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 血糖
 */

public class SanNuoGlucoseInfo extends DeviceInfo {

    private String deviceName = "Sinocare";
    private String deviceMac = "";

    private static final String MI_SERVICE_ID = "0000ffe0-0000-1000-8000-00805f9b34fb";
    private static final String MI_SERVICE_CHAR_ID = "0000ffe1-0000-1000-8000-00805f9b34fb";
    /**
     * 0x2902 is the standard Client Characteristic Configuration descriptor, which a client writes
     * to turn notifications on.
     */
    private static final String MI_SERVICE_CHAR_DES_ID = "00002902-0000-1000-8000-00805f9b34fb";

    public SanNuoGlucoseInfo(Context context) {
        this(context, null);
    }

    public SanNuoGlucoseInfo(Context context, MMBluetooth mmBluetooth) {
        super(context, mmBluetooth);
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
    }


    @Override
    public void readDataFromCharacteristic(IDeviceCallback callback) {
        super.readDataFromCharacteristic(callback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID);
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback callback) {
        super.readDataFromDescriptor(callback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, MI_SERVICE_CHAR_DES_ID);
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback callback, byte[] data) {
        super.writeDataToCharacteristic(callback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, data);
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback callback, byte[] data) {
        super.writeDataToDescriptor(callback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, MI_SERVICE_CHAR_DES_ID, data);
    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback callback) {
        BleLog.e(TAG, "enableNotificationOfCharacteristic ------------- ");

        super.enableNotificationOfCharacteristic(callback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID);
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback callback) {
        super.enableNotificationOfDescriptor(callback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, MI_SERVICE_CHAR_DES_ID);
    }


    /**
     * values is a space-separated list of hex bytes. Token 5 is the record type, and tokens 11 and
     * 12 are the high and low byte of a value divided by ten: 01 and 2C give 256 + 44 = 300, so
     * 30.0. Input with fewer than 13 tokens throws, because only JSONException is caught.
     */
    @Override
    public String parse(int uuidType, String values) {
        BleLog.e(TAG, "UUID_TYPE==" + uuidType + " 三诺WL_1血糖仪 数据解析 " + values);
        double msg = 0d;
        JSONObject jsonObject = new JSONObject();
        // Only a result record (type 0x04) of uuidType 4 produces a glucose value. Anything else
        // returns an empty JSON object.
        if (uuidType == 4) {
            String[] data = values.split(" ");
            int type = strToByte(data[5]);
            // The signed result from strToByte still matches here, because 0x04 is below 0x80.
            if (type == 0x04) {
                String high = data[11];
                String low = data[12];
                BleLog.e(TAG, high + " " + (strToByte(high) * 256));
                BleLog.e(TAG, low + " " + Integer.parseInt(low, 16));
                int result_10 = Integer.parseInt(high, 16) * 256 + Integer.parseInt(low, 16);
                msg = result_10 / 10.0;
                BleLog.e("test", "test value==" + msg);

                BleLog.e(TAG, " 三诺WL_1血糖仪 血糖值 " + msg);
                try {
                    jsonObject.put("deviceType", 4);
                    jsonObject.put("glucoseValue", msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        return jsonObject.toString();
    }

    private String displayData(String data) {
        if (data != null) {
            String[] datas = data.split(" ");
            String high = datas[2];
            String low = datas[1];
            String result = high + low;
            long result_16 = Long.parseLong(result, 16);
            DecimalFormat df = new DecimalFormat("###.0");
            result = df.format(result_16 * 0.005F);
            return result + "";
        } else {
            return "0.0";
        }
    }

    /**
     * Narrows to a signed byte, so tokens 80 to FF come out negative; FF gives -1.
     */
    private static byte strToByte(String hex) {
        return (byte) Integer.parseInt(hex, 16);
    }

    /**
     * Enables notification on the characteristic first and then on its descriptor, as soon as
     * services are found; no command is written to the meter.
     */
    @Override
    public void onServicesDiscovered(IDeviceCallback callback) {
        enableNotificationOfCharacteristic(callback);
        enableNotificationOfDescriptor(callback);
    }

}
