/*
 * Receives space-separated hex text from service FFE0, characteristic FFE1, and turns matching
 * packets into JSON with deviceType 9, spO2 and heartRate. onServicesDiscovered turns on
 * notification for that characteristic and then for its descriptor. Every read and write goes to
 * the same service and characteristic through the DeviceInfo helpers. parse keeps state between
 * calls in count and is41, so a header packet and the packets after it are judged together.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import org.json.JSONObject;

public class BaolaiteSPO2HInfo extends DeviceInfo {

    private static final String MI_SERVICE_ID = "0000FFE0-0000-1000-8000-00805f9b34fb";
    private static final String MI_SERVICE_CHAR_ID = "0000FFE1-0000-1000-8000-00805f9b34fb";

    private static final String MI_SERVICE_CHAR_DES_ID = "0000FFE1-0000-1000-8000-00805f9b34fb";


    private String deviceName = "BLT";

    private String deviceMac = "";

    /**
     * Set to the length of the latest header packet and doubled by every other packet. A reading
     * is taken only while it lies in 21..40.
     */
    private int count = 0;

    /**
     * Set by a header packet (aa 4c 41) and cleared once a packet inside the count window has had
     * bytes 16 and 17 read.
     */
    private boolean is41 = false;

    public BaolaiteSPO2HInfo(Context context) {
        this(context, null);
    }

    public BaolaiteSPO2HInfo(Context context, MMBluetooth bluetooth){
        super(context,bluetooth);
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
        count = 0;
    }

    //把以空格分隔的十六进制字符串转换为发送的byte数组
    public byte[] StringToByteArray(String hex){
        String strs[] = hex.split(" ");
        byte result[] = new byte[strs.length];
        for(int i = 0; i < strs.length ; i++){
            result[i] = (byte) Integer.parseInt(strs[i],16);
            BleLog.e(TAG, "StringToByteArray" + "　" +i +"  "+ result[i]);
        }
        return result;
    }

    /**
     * 开启服务通知
     *
     * @param mIDeviceCallback
     */
    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback mIDeviceCallback) {
        BleLog.e(TAG, "enableNotificationOfCharacteristic ------------- ");
        super.enableNotificationOfCharacteristic(mIDeviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID);
    }

    /**
     * 开启描述通知
     *
     * @param mIDeviceCallback
     */
    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback mIDeviceCallback) {
        super.enableNotificationOfDescriptor(mIDeviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, MI_SERVICE_CHAR_DES_ID);
    }

    @Override
    public void onServicesDiscovered(IDeviceCallback mIDeviceCallback) {
        // Both calls go through this class's overrides, so both notifications target FFE0/FFE1,
        // characteristic first.
        enableNotificationOfCharacteristic(mIDeviceCallback);
        enableNotificationOfDescriptor(mIDeviceCallback);
    }

    @Override
    public String parse(int UUID_TYPE, String data) {
        BleLog.e(TAG, "UUID_TYPE==" + UUID_TYPE + " 数据解析 " + data);
        JSONObject jsonObject = new JSONObject();
        // Any other UUID_TYPE returns "{}", the text of the empty JSONObject.
        if (UUID_TYPE == 4) {
            String[] dataValue = data.split(" ");
            // line data
            int[] lineDataTrans = new int[dataValue.length];

            for (int index = 0; index < dataValue.length; index++) {

                lineDataTrans[index] = Integer
                        .parseInt(dataValue[index], 16);
            }
            BleLog.e(TAG, "parse------data=" + data + "  size ===="+lineDataTrans.length);
            // A header resets count to its own length; any other packet doubles count, which stays
            // 0 until a header has arrived. Example: a 20-byte header sets count to 20 and fails
            // the > 20 test, so the next non-header packet doubles it to 40 and has its bytes 16
            // and 17 read.
            if (lineDataTrans[0] == 0xaa && lineDataTrans[1] == 0x4C && lineDataTrans[2] == 0x41){
                count = lineDataTrans.length;
                is41 = true;
            } else
                count += count;

            // A packet shorter than 18 entries throws ArrayIndexOutOfBoundsException here. The
            // catch logs it, is41 stays true and "{}" is returned.
            if (is41 && count > 40/2 && count <= 40){
                try{
                    int SpO2=lineDataTrans[16];
                    BleLog.e(TAG, "parse------spO2=" + SpO2);
                    int heartRate=lineDataTrans[17];
                    BleLog.e(TAG, "parse------heartRate=" + heartRate);
                    is41 = false;
                    // With 0x7f in byte 16 or 0xff in byte 17, nothing is reported, but is41 is
                    // already false, so a new header is needed first.
                    if (SpO2 != 0x7f && heartRate != 0xff){
                        jsonObject.put("deviceType", 9);
                        jsonObject.put("spO2", SpO2);
                        jsonObject.put("heartRate", heartRate);
                        return jsonObject.toString();
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
        return jsonObject.toString();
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
        super.writeDataToCharacteristic(mIDeviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, data);
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback mIDeviceCallback, byte[] data) {
        super.writeDataToDescriptor(mIDeviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, MI_SERVICE_CHAR_DES_ID, data);
    }
}
