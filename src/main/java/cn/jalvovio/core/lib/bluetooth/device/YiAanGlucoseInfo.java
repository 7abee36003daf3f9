/*
 * Decodes notifications from a glucose meter named "JHBG" that communicates over one service, one
 * characteristic and that characteristic's descriptor. onServicesDiscovered enables notifications
 * and arms isGetResult. parse then reads the command byte of each hex frame and emits a glucose
 * reading from a 0x06 frame, but only while the flag is armed. It answers a 0x08 frame with a
 * fixed reply written to the same characteristic.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import org.json.JSONException;
import org.json.JSONObject;

public class YiAanGlucoseInfo extends DeviceInfo {

    private String deviceName = "JHBG";
    private String deviceMac = "";

    private static final String MI_SERVICE_ID = "0000FFE0-0000-1000-8000-00805f9b34fb";
    private static final String MI_SERVICE_CHAR_ID = "0000FFE1-0000-1000-8000-00805f9b34fb";
    private static final String MI_SERVICE_CHAR_DES_ID = "00002902-0000-1000-8000-00805f9b34fb";
    /**
     * Armed by onServicesDiscovered and by a 0x02 frame, and cleared once a reading is returned,
     * so each arming yields one reading.
     */
    private boolean isGetResult = false;

    public YiAanGlucoseInfo(Context context) {
        this(context, null);
    }

    public YiAanGlucoseInfo(Context context, MMBluetooth mmBluetooth) {
        super(context, mmBluetooth);

        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
    }

    @Override
    public String parse(int type, String data) {
        BleLog.e(TAG, "UUID_TYPE==" + type + " 一安血糖仪 数据解析 " + data);
        JSONObject jsonObject = new JSONObject();
        // Only type 4 is decoded; any other type returns an empty JSON object, "{}".
        switch (type) {
            case 4:
                // Data is space-separated hex bytes. A non-hex token makes Integer.parseInt throw,
                // and a frame needs at least 4 bytes to reach the command at index 3.
                String[] hexs=data.split(" ");
                int[]datascll=new int[hexs.length];
                for(int i=0;i<hexs.length;i++){
                    datascll[i] = Integer.parseInt(hexs[i],16);
                }
                int command = datascll[3];
                BleLog.e(TAG, " 一安血糖仪 type ===" + command);
                switch (command) {
                    case 0x02:
                        isGetResult= true;
                        break;
                    case 0x04:
                        int operation_result = datascll[4];
                        try {
                            // A 0x04 frame yields deviceType -1 with no value.
                            jsonObject.put("deviceType", -1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 0x06:
                        if(isGetResult){
                            // Bytes 11 and 12 form a big-endian value in tenths: 0x01 and 0x2C
                            // give (1 * 256 + 44) / 10.0 = 30.0. Such a frame needs at least 13
                            // bytes.
                            double glucose_value = (datascll[11] * 256 + datascll[12])/ 10.0;
                            BleLog.e(TAG, " 一安血糖仪 血糖值 " + glucose_value);
                            try {
                                jsonObject.put("deviceType", 4);
                                jsonObject.put("glucoseValue", glucose_value);
                                isGetResult= false;
                                return jsonObject.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 0x08:
                        // The reply goes out through the stored callback, and its bytes are sent
                        // as they stand.
                        writeDataToCharacteristic(mIDeviceCallback, StringToByteArray("A5 1A 03 80 10 93"));
                        break;
                }
                break;
        }
        return jsonObject.toString();
    }

    public byte[] StringToByteArray(String hexString) {
        String[] strs = hexString.split(" ");
        int num = strs.length;
        byte[] bytes = new byte[num];
        for (int i = 0; i < num; i++) {
            // Each token is read in base 16 and narrowed to a byte, so values above 0x7F become
            // negative: "A5" is 165 and is stored as -91.
            bytes[i] = (byte) Integer.parseInt(strs[i], 16);
            BleLog.e(TAG, "StringToByteArray　" + i + "  " + bytes[i]);
        }
        return bytes;
    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback iDeviceCallback) {
        BleLog.e(TAG, "enableNotificationOfCharacteristic ------------- ");
        super.enableNotificationOfCharacteristic(iDeviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID);
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback iDeviceCallback) {
        super.enableNotificationOfDescriptor(iDeviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, MI_SERVICE_CHAR_DES_ID);
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback iDeviceCallback, byte[] data) {
        super.writeDataToCharacteristic(iDeviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, data);
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback iDeviceCallback) {
        super.readDataFromCharacteristic(iDeviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID);
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback iDeviceCallback, byte[] data) {
        super.writeDataToDescriptor(iDeviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, MI_SERVICE_CHAR_DES_ID, data);
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback iDeviceCallback) {
        super.readDataFromDescriptor(iDeviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, MI_SERVICE_CHAR_DES_ID);
    }

    @Override
    public void onServicesDiscovered(IDeviceCallback iDeviceCallback) {
        // Notifications are enabled on the characteristic before the descriptor. The flag is then
        // armed so that the first 0x06 frame is accepted without a prior 0x02.
        enableNotificationOfCharacteristic(iDeviceCallback);
        enableNotificationOfDescriptor(iDeviceCallback);
        isGetResult = true;
    }
}
