/*
 * Reads a glucose meter's result frames from notifications and converts them to JSON with
 * deviceType 4. Discovery enables notifications on the characteristic and its descriptor and arms
 * the one-shot isGetResult flag. parse emits a value only for the first result frame after that,
 * then clears the flag. Writes go to a second characteristic of the same service; reads and
 * notifications use the first.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import org.json.JSONException;
import org.json.JSONObject;

public class BJGlucoseInfo extends DeviceInfo {

    private String deviceName = "BeneCheck";
    private String deviceMac = "";
    private static final String MI_SERVICE_ID = "00001000-0000-1000-8000-00805f9b34fb";

    private static final String MI_SERVICE_CHAR_ID = "00001002-0000-1000-8000-00805f9b34fb";
    /**
     * Used only for writes to the characteristic and to its descriptor.
     */
    private static final String MI_SERVICE_CHAR_ID2 = "00001001-0000-1000-8000-00805f9b34fb";
    private static final String MI_SERVICE_CHAR_DES_ID = "00002902-0000-1000-8000-00805f9b34fb";

    public BJGlucoseInfo(Context mContext) {
        this(mContext, null);

    }

    public BJGlucoseInfo(Context mContext, MMBluetooth mMMBluetooth) {
        super(mContext, mMMBluetooth);
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
    }


    @Override
    public void readDataFromCharacteristic(IDeviceCallback mIDeviceCallback) {
        super.readDataFromCharacteristic(mIDeviceCallback,
                MI_SERVICE_ID, MI_SERVICE_CHAR_ID);
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback mIDeviceCallback) {

        super.readDataFromDescriptor(mIDeviceCallback,
                MI_SERVICE_ID, MI_SERVICE_CHAR_ID, MI_SERVICE_CHAR_DES_ID);
    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback mIDeviceCallback) {
        BleLog.e(TAG, "enableNotificationOfCharacteristic ------------- ");
        super.enableNotificationOfCharacteristic(mIDeviceCallback,
                MI_SERVICE_ID, MI_SERVICE_CHAR_ID);
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback mIDeviceCallback) {
        super.enableNotificationOfDescriptor(mIDeviceCallback,
                MI_SERVICE_ID, MI_SERVICE_CHAR_ID, MI_SERVICE_CHAR_DES_ID);
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback mIDeviceCallback, byte[] data) {
        super.writeDataToCharacteristic(mIDeviceCallback,
                MI_SERVICE_ID,
                MI_SERVICE_CHAR_ID2,
                data);
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback mIDeviceCallback, byte[] data) {
        super.writeDataToDescriptor(mIDeviceCallback,
                MI_SERVICE_ID,
                MI_SERVICE_CHAR_ID2, MI_SERVICE_CHAR_DES_ID,
                data);
    }

    /**
     * One-shot gate: set by discovery and cleared by the first accepted result. Repeated result
     * frames on the same connection therefore yield an empty object.
     */
    private boolean isGetResult = false;
    @Override
    public void onServicesDiscovered(IDeviceCallback mIDeviceCallback) {
        // The callback is not stored here, so results leave only as parse's return value.
        enableNotificationOfCharacteristic(mIDeviceCallback);
        enableNotificationOfDescriptor(mIDeviceCallback);
        isGetResult = true;
    }

    @Override
    public String parse(int UUID_TYPE, String valueStr) {
        BleLog.e(TAG, "UUID_TYPE=="+UUID_TYPE+" 百捷血糖仪 数据解析 " + valueStr);
        JSONObject mJSONObject = new JSONObject();
        if (UUID_TYPE == 4) {
            // Every token is parsed as hex into an int, and a non-hex token throws
            // NumberFormatException. With fewer than five tokens, the bg[4] check throws
            // ArrayIndexOutOfBoundsException.
            String[] hexs = valueStr.split(" ");
            BleLog.e(TAG, "bg.length==" + hexs.length);
            int bg[] = new int[hexs.length];
            for (int m = 0; m < hexs.length; m++) {
                bg[m] = Integer.parseInt(hexs[m], 16);
            }
            BleLog.e(TAG, "notify[4]==" + bg[4]);
            // A byte 4 of 0x40 or 0x41 marks a result frame; all other frames return "{}".
            if (bg[4] == 0x40 || bg[4] == 0x41 ) {
                if(!isGetResult){
                    return mJSONObject.toString();
                }
                isGetResult = false;
                // The value is bytes 17 and 18 read little-endian, divided by 18 in double
                // arithmetic. For example, 0x6C and 0x00 give 108 / 18 = 6.0. A result frame
                // therefore needs at least 19 tokens.
                double func = (((bg[17] + ((double) bg[18] * 256)) / 18));
                BleLog.e(TAG,"test value=="+func);
                try {
                    mJSONObject.put("deviceType", 4);
                    mJSONObject.put("glucoseValue", func);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
        // Returns "{}" when nothing was decoded, including non-type-4 notifications, and never
        // null.
        return mJSONObject.toString();
    }
}
