/*
 * Talks to a blood-pressure meter over one service whose single characteristic carries reads,
 * writes and notifications. After discovery it enables notifications on the characteristic and its
 * descriptor, then writes a fixed command built by StringToByteArray from a hex string. parse
 * picks out frames whose third token is 29 and returns gaoya, diya and xinlv as JSON with
 * deviceType 3. Every other frame gives "{}".
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 宝莱特血压计
 */
public class BaolaiteBPInfo extends DeviceInfo {

    private String deviceName = "WBP";
    private String deviceMac = "20:91:48:C2:08:06";
    private static final String MI_SERVICE_ID = "0000fff0-0000-1000-8000-00805f9b34fb";

    private static final String MI_SERVICE_CHAR_ID = "0000fff4-0000-1000-8000-00805f9b34fb";
    private static final String MI_SERVICE_CHAR_DES_ID = "00002902-0000-1000-8000-00805f9b34fb";

    public BaolaiteBPInfo(Context mContext) {
        this(mContext, null);

    }

    public BaolaiteBPInfo(Context mContext, MMBluetooth mMMBluetooth) {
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

    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback mIDeviceCallback) {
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
                MI_SERVICE_CHAR_ID,
                data);
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback mIDeviceCallback, byte[] data) {

    }

    @Override
    public void onServicesDiscovered(IDeviceCallback mIDeviceCallback) {
        enableNotificationOfCharacteristic(mIDeviceCallback);
        enableNotificationOfDescriptor(mIDeviceCallback);
        // Notifications are enabled before this command is written. The command is kept as a
        // spaced hex string and converted to bytes just before sending.
        String cmd = "AA 06 78 00 00 00 00 7E";
        writeDataToCharacteristic(mIDeviceCallback, StringToByteArray(cmd));
    }

    /**
     * Splits on single spaces and parses each token as hex, narrowing it to a byte: "AA" becomes
     * (byte) 0xAA, which is logged as -86. A double space yields an empty token, which throws
     * NumberFormatException.
     */
    public byte[] StringToByteArray(String value) {
        String[] hexs = value.split(" ");
        byte[] value_byte = new byte[hexs.length];
        for (int i = 0; i < value_byte.length; i++) {
            value_byte[i] = (byte) Integer.parseInt(hexs[i], 16);
            BleLog.e(TAG, "StringToByteArray　" + i + "  " + ((int) value_byte[i]));
        }
        return value_byte;
    }

    @Override
    public String parse(int UUID_TYPE, String valueStr) {
        JSONObject mJSONObject = new JSONObject();
        if (UUID_TYPE == 4) {
            String[] hexs = valueStr.split(" ");
            BleLog.e(TAG, " parse ------ " + valueStr);

            int gaoya = 0;
            int diya = 0;
            int xinlv = 0;
            // A third token of 29 marks a finished measurement. The frame needs at least nine
            // tokens, or ten when token 5 is AA.
            if (hexs[2].equals("29")) {//完成测量
                // Token 3 holds the high bits: bit 0 adds 256 to gaoya, bit 1 to diya and bit 3 to
                // xinlv. Shift binds tighter than &, so >> 1 & 1 reads bit 1. Example: token 3 of
                // 01 and token 5 of 0A give gaoya 10 + 256 = 266.
                gaoya = (getInt(hexs[5]) + (getbyte(hexs[3]) & 1) * 256);
                diya = (getbyte(hexs[3]) >> 1 & 1) * 256 + getInt(hexs[6]);
                xinlv = (getbyte(hexs[3]) >> 3 & 1) * 256 + getInt(hexs[8]);
                // When token 5 is exactly "AA", diya and xinlv are read one position later, from
                // tokens 7 and 9. gaoya is still taken from token 5.
                if (hexs[5].equals("AA")) {
                    diya = (getbyte(hexs[3]) >> 1 & 1) * 256 + getInt(hexs[7]);
                    xinlv = (getbyte(hexs[3]) >> 3 & 1) * 256 + getInt(hexs[9]);
                }
                try {
                    mJSONObject.put("deviceType", 3);
                    mJSONObject.put("gaoya", gaoya);
                    mJSONObject.put("diya", diya);
                    mJSONObject.put("xinlv", xinlv);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } // 血压
        // Returns "{}" for other frames or types, and never null.
        return mJSONObject.toString();
    }

    /**
     * A signed byte still exposes the raw 8 bits for the bit tests above, while getInt gives the
     * unsigned 0 to 255 value used for the low parts.
     */
    private static byte getbyte(String num_str) {
        return (byte) Integer.parseInt(num_str, 16);
    }

    private static int getInt(String num_str) {
        return Integer.parseInt(num_str, 16);
    }
}
