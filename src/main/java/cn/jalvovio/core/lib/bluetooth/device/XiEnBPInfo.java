/*
 * Binds one device to fixed GATT service and characteristic IDs on top of DeviceInfo and turns its
 * notification text into a JSON reading. After discovery, onServicesDiscovered enables
 * notifications, writes READ_SYSTEM and sets getResult. While that flag is set, parse reads three
 * hex fields from matching frames, and it clears the flag once all three are above zero.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import org.json.JSONException;
import org.json.JSONObject;

public class XiEnBPInfo extends DeviceInfo {

    private final static String MI_SERVICE_ID = "01000000-0000-0000-0000-000000000080";
    private final static String MI_SERVICE_CHAR_ID = "02000000-0000-0000-0000-000000000080";
    private final static String MI_SERVICE_CHAR_ID2 = "05000000-0000-0000-0000-000000000080";

    private final static String MI_SERVICE_CHAR_DES_ID = "";

    private String deviceName = "LD";
    private String deviceMac = "";
    /**
     * Set by onServicesDiscovered and cleared by parse once a frame carries three positive values;
     * while it is false, parse returns an empty JSON object.
     */
    private boolean getResult = false;

    public XiEnBPInfo(Context context) {
        this(context, null);
    }

    public XiEnBPInfo(Context context, MMBluetooth mmBluetooth) {
        super(context, mmBluetooth);
        // Field initializers run after super() returns and before this line, so the defaults
        // declared above are what reach the base class.
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback iMiCallback) {
        super.enableNotificationOfCharacteristic(iMiCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID);
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback iMiCallback) {
        super.enableNotificationOfDescriptor(iMiCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, MI_SERVICE_CHAR_DES_ID);
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback iMiCallback) {
        super.readDataFromDescriptor(iMiCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, MI_SERVICE_CHAR_DES_ID);
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback iMiCallback) {
        super.readDataFromCharacteristic(iMiCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID);
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback iMiCallback, byte[] data) {
        // Writes go to the second characteristic, while reads and notifications use
        // MI_SERVICE_CHAR_ID.
        super.writeDataToCharacteristic(iMiCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID2, data);
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback iMiCallback, byte[] data) {
        super.writeDataToDescriptor(iMiCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, MI_SERVICE_CHAR_DES_ID, data);
    }

    //服务发现后写入设备的命令
    public static final byte[] READ_SYSTEM = new byte[]{(byte) 0xff, (byte) 0xff, (byte) 0x05, (byte) 0x01, (byte) 0xfa,};


    @Override
    public void onServicesDiscovered(IDeviceCallback iMiCallback) {
        // Notifications are requested before the command is written, and the flag is set last, so
        // parse starts accepting frames from this point on.
        enableNotificationOfCharacteristic(iMiCallback);

        writeDataToCharacteristic(iMiCallback, READ_SYSTEM);

        getResult = true;
    }

    private static byte getbyte(String value) {
        return (byte) Integer.parseInt(value, 16);
    }

    private static int getInt(String value) {
        // A token that is not hex throws NumberFormatException, and parse does not catch it.
        return Integer.parseInt(value, 16);
    }

    @Override
    public String parse(int act, String data) {
        JSONObject result = new JSONObject();
        // Any act other than 4 returns "{}".
        if (act == 4) {
            BleLog.e(TAG, " parse ------ data " + data);
            String[] datas = data.split(" ");
            // The length check makes datas[7] safe to read; tokens 1 to 3 must equal "FF", "FF"
            // and "49" exactly, so lowercase hex does not match.
            if (datas.length > 7 && datas[1].equals("FF") && datas[2].equals("FF") && datas[3].equals("49")) {
                if (getResult) {
                    // The fields are parsed as unsigned values, so a value of 0x80 or above stays
                    // positive. For example, "96" becomes 150. Such readings pass the > 0 test and
                    // are stored as read.
                    int heartrate = getInt(datas[5]);
                    int systolic = getInt(datas[6]);
                    int diastolic = getInt(datas[7]);
                    if ((heartrate > 0) && (systolic > 0) && (diastolic > 0)) {
                        // The JSON is filled even when a value is zero; only the flag reset waits
                        // for all three to be positive, so later frames keep being parsed until
                        // then.
                        getResult = false;
                    }
                    try {
                        result.put("deviceType", 3);
                        result.put("gaoya", systolic);
                        result.put("diya", diastolic);
                        result.put("xinlv", heartrate);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result.toString();
    }

}
