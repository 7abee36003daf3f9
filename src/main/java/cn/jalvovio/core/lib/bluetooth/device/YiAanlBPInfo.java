/*
 * Describes one blood-pressure device to the shared DeviceInfo base. Every read, write and
 * notification override passes this class's fixed service and characteristic UUIDs up to the
 * superclass. Once services are discovered, it enables notifications and then writes two fixed
 * five-byte command frames. Frames that arrive as space-separated hex text with type 4 go through
 * parse, which builds a JSON string: three readings under deviceType 3, a bare deviceType -1, or
 * "{}".
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 血压计
 */
public class YiAanlBPInfo extends DeviceInfo {

    /**
     * Service UUID passed to every superclass call below. The characteristic and descriptor
     * constants hold the same string, so writeDataToCharacteristic addresses the same UUID as the
     * reads even though it passes the descriptor constant.
     */
    private static final String MI_SERVICE_ID = "0000FFF0-0000-1000-8000-00805f9b34fb";
    private static final String MI_SERVICE_CHAR_ID = "0000FFF6-0000-1000-8000-00805f9b34fb";
    private static final String MI_SERVICE_CHAR_DES_ID = "0000FFF6-0000-1000-8000-00805f9b34fb";
    private String deviceMac;
    /**
     * Field initializers run after super() returns, so this value is already assigned when the
     * constructor hands it to setDeviceName.
     */
    private String deviceName = "FSRKB_BT";

    public YiAanlBPInfo(Context context) {
        this(context, null);
    }

    /**
     * 字符串BE B0 01 B0 CE 转字节数组
     */
    public byte[] StringToByteArray(String str) {
        // Tokens must be separated by exactly one space and each must be valid hex. An empty
        // string or a doubled space yields an empty token, and Integer.parseInt then throws
        // NumberFormatException. Example: "BE" parses to 190, and the byte cast stores -66.
        String strArray[] = str.split(" ");
        int bytesArray[] = new int[strArray.length];
        // 定义一个同样长度的byte数组
        byte[] result = new byte[bytesArray.length];
        for (int i = 0; i < strArray.length; i++) {
            bytesArray[i] = Integer.parseInt(strArray[i], 16);
            result[i] = (byte) bytesArray[i];
            BleLog.e(TAG, "StringToByteArray　" + i + "  " + result[i]);
        }

        return result;
    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback mIDeviceCallback) {
        super.enableNotificationOfCharacteristic(mIDeviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID);
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback mIDeviceCallback) {
        super.enableNotificationOfDescriptor(mIDeviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, MI_SERVICE_CHAR_DES_ID);
    }

    @Override
    public void onServicesDiscovered(IDeviceCallback mIDeviceCallback) {
        // Notifications are enabled before the two writes, so anything the characteristic sends
        // back after the writes can arrive through the callback.
        enableNotificationOfCharacteristic(mIDeviceCallback);
        enableNotificationOfDescriptor(mIDeviceCallback);

        byte value1[] = StringToByteArray("BE B0 01 B0 ce");
        writeDataToCharacteristic(mIDeviceCallback, value1);
        byte value2[] = StringToByteArray("BE B0 01 C0 36");
        writeDataToCharacteristic(mIDeviceCallback, value2);
    }

    @Override
    public String parse(int type, String data) {
        JSONObject object = new JSONObject();
        switch (type) {
            case 4:
                BleLog.e(TAG, " parse ------ data " + data);
                /**
                 * 高压;低压;脉率
                 */

                String[] values = data.split(" ");
                // Two-digit tokens parse to 0–255. A frame with fewer than four tokens throws
                // ArrayIndexOutOfBoundsException at value[3], and a 0xCC frame with fewer than
                // seven tokens fails at value[4] to value[6].
                int[] value = new int[values.length];
                for (int i = 0; i < values.length; i++) {
                    value[i] = Integer.parseInt(values[i], 16);  //转化为int类型的数据
                }
                // If the fourth byte is anything other than 0xCC, no keys are put and "{}" is
                // returned. Example: "00 00 00 CC 78 50 48" gives gaoya 120, diya 80 and xinlv 72.
                if (value[3] == 0xCC) {
                    int gaoya = value[4];
                    int diya = value[5];
                    int xinlv = value[6];

                    // A nonzero gaoya with diya and xinlv both zero is reported as deviceType -1
                    // with no readings. Every other combination, including all three zero, is
                    // reported as deviceType 3.
                    if (gaoya != 0 && diya == 0 && xinlv == 0) {
                        try {
                            object.put("deviceType", -1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            object.put("deviceType", 3);
                            object.put("gaoya", gaoya);
                            object.put("diya", diya);
                            object.put("xinlv", xinlv);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                break;
        }
        // Any type other than 4 skips the switch and returns "{}". A JSONException is only
        // printed, so any keys put before it remain in the output.
        return object.toString();
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback mIDeviceCallback) {
        super.readDataFromCharacteristic(mIDeviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID);
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback mIDeviceCallback) {
        super.readDataFromDescriptor(mIDeviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, MI_SERVICE_CHAR_DES_ID);
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback mIDeviceCallback, byte[] data) {
        super.writeDataToCharacteristic(mIDeviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_DES_ID, data);
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback mIDeviceCallback, byte[] data) {
        super.writeDataToDescriptor(mIDeviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, MI_SERVICE_CHAR_DES_ID, data);
    }

    public YiAanlBPInfo(Context context, MMBluetooth mmBluetooth) {

        super(context, mmBluetooth);
        setDeviceName(deviceName);
        // deviceMac is never assigned in this class, so null is passed here.
        setDeviceMac(deviceMac);
    }

}
