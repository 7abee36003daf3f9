/*
 * Reads a blood pressure monitor over the standard Blood Pressure service (0x1810) and its
 * measurement characteristic (0x2A35). On service discovery it enables indications, and each
 * indicated packet of type 6, a space-separated hex string, is decoded from SFLOAT pairs into high
 * pressure, low pressure and pulse and returned as JSON with deviceType 3. The other read and
 * write overrides pass this service's UUIDs to the base class.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import org.json.JSONException;
import org.json.JSONObject;

public class OMLBPInfo extends DeviceInfo{

    // 自己的service uuid
    private static final String MI_SERVICE_ID = "00001810-0000-1000-8000-00805f9b34fb";
    // 蓝牙芯片推送消息 uuid
    private static final String MI_SERVICE_CHAR_ID = "00002a35-0000-1000-8000-00805f9b34fb";

    /**
     * 0x2902 is the standard Client Characteristic Configuration descriptor.
     */
    private static final String MI_SERVICE_CHAR_DES_ID = "00002902-0000-1000-8000-00805f9b34fb" ;

    /**
     * Standard CCCD value for enabling indications: 0x0002 in little-endian order.
     */
    public static final byte[] ENABLE_INDICATION_VALUE = new byte[]{0x02, 0x00};

    private String deviceName = "BLEsmart";

    public OMLBPInfo(Context context){
        this(context, null);
    }

    public OMLBPInfo(Context mContext, MMBluetooth mFieldController) {
        super(mContext, mFieldController);
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback mIDeviceCallback) {
        // Uses indication rather than notification, even though the method name says notification.
        super.enableIndicateOfCharacteristic(mIDeviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID);
    }

    @Override
    public void enableNotificationOfDescriptor(final IDeviceCallback mIDeviceCallback) {
        super.enableNotificationOfDescriptor(mIDeviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, MI_SERVICE_CHAR_DES_ID);
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback mIDeviceCallback) {
        super.readDataFromCharacteristic(mIDeviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID);
    }

    /**
     * 连接成功，发现服务回调
     *
     * @param mIDeviceCallback 绑定设备是给app 的回调
     */
    @Override
    public void onServicesDiscovered(IDeviceCallback mIDeviceCallback) {
        // Discovery only enables the indication; no command is written to the device.
        enableNotificationOfCharacteristic(mIDeviceCallback);
    }

    /**
     * 解析数据
     *
     * @param num 数据类型
     * @param data 要解析的数据（十六进制字符串）
     * @return 返回解析后的 JSON 字符串
     */
    @Override
    public String parse(int num, String data) {
        JSONObject object = new JSONObject();
        // Other types skip parsing and return the empty object string "{}".
        if (num == 6){
            BleLog.e(TAG, " parse ------ data " + data);

            // Token 0 is skipped, tokens 1 to 6 hold three pressure pairs and tokens 14 to 15 hold
            // the pulse; an input with fewer than 16 tokens throws out of parse.
            String tempStr[] = data.split(" ");
            double b1 = getInt(tempStr[1]);
            double b2 = getInt(tempStr[2]);
            double b3 = getInt(tempStr[3]);
            double b4 = getInt(tempStr[4]);
            double b5 = getInt(tempStr[5]);
            double b6 = getInt(tempStr[6]);
            double b13 = getInt(tempStr[14]);
            double b14 = getInt(tempStr[15]);

            // Each value is a 16-bit SFLOAT built from its low and high byte. For example,
            // bytes "78 00" give 120.
            double gaoya = KangkangBPWInfo.sfloat((int) b1, (int) b2);//高压
            double diya = KangkangBPWInfo.sfloat((int) b3, (int) b4);//低压
            double meanya = KangkangBPWInfo.sfloat((int) b5, (int) b6);//平均压
            double maixlu = KangkangBPWInfo.sfloat((int) b13, (int) b14);//脉搏率

            try {
                object.put("deviceType", 3);
                // The int casts drop any fraction of the SFLOAT results.
                object.put("gaoya", (int) gaoya);
                object.put("diya", (int) diya);
                object.put("xinlv", (int) maixlu);
            } catch (JSONException e){
                e.printStackTrace();
            }
        }
        return object.toString();
    }

    /**
     * Parses one hex token, so "78" gives 120; a non-hex token throws NumberFormatException.
     */
    private static int getInt(String endianHex){
        return java.lang.Integer.valueOf(endianHex,16);
    }


    /**
     * Keeps only the low 8 bits, so "FF" gives -1.
     */
    private static byte getbyte(String endianHex){
        return (byte) java.lang.Integer.parseInt(endianHex, 16);
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback mIDeviceCallback, byte[] cmdData) {
        // Writes go to the measurement characteristic itself.
        super.writeDataToCharacteristic(mIDeviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, cmdData);
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback mIDeviceCallback, byte[] values) {
        super.writeDataToDescriptor(mIDeviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, MI_SERVICE_CHAR_DES_ID, values);
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback mIDeviceCallback) {
        super.readDataFromDescriptor(mIDeviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, MI_SERVICE_CHAR_DES_ID);
    }
}
