/*
 * Turns temperature notifications from one characteristic into JSON with deviceType 5. Discovery
 * only enables notifications on that characteristic, with no descriptor write and no command.
 * Every type-4 notification yields a temperature. A reading frame updates lastTem, and any other
 * frame repeats the last value.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class BaolaiteInfo extends DeviceInfo {

    private String deviceName = "BLT_MODT";
    private String deviceMac = "";
    private static final String MI_SERVICE_ID = "0000FFE0-0000-1000-8000-00805f9b34fb";

    private static final String MI_SERVICE_CHAR_ID = "0000FFE1-0000-1000-8000-00805f9b34fb";

    public BaolaiteInfo(Context mContext) {
        this(mContext, null);

    }

    public BaolaiteInfo(Context mContext, MMBluetooth mMMBluetooth) {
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
    }

    /**
     * The last formatted reading, repeated for frames that carry none. Its initial "0.00" has two
     * decimals, while decoded readings have one.
     */
    private String lastTem = "0.00";

    @Override
    public String parse(int UUID_TYPE, String valueStr) {
        JSONObject mJSONObject = new JSONObject();
        if (UUID_TYPE == 4) {
            String[] hexs = valueStr.split(" ");
            try {
                // Set before the frame check, so non-reading frames also return deviceType 5.
                mJSONObject.put("deviceType", 5);
                // Byte 2 equal to 0x11 marks a reading. The length check guarantees every index
                // read below.
                if (hexs.length > 5 && hexs[2].equals("11")
                        && (hexs.length > 6 || !hexs[4].toUpperCase().equals("AA"))) {//完成测量
                    BleLog.e(TAG, " parse ------ " + valueStr);
                    String baseIndex = hexs[4];
                    int base = Integer.parseInt(baseIndex, 16);
                    // The low byte is token 4 and the high byte is token 5. When token 4 is AA, in
                    // any case, the high byte comes from token 6 instead, and the low byte stays
                    // 0xAA.
                    int leftIndex = Integer.parseInt(baseIndex.toUpperCase().equals("AA") ? hexs[6] : hexs[5], 16);

                    // The value is in hundredths: 6D and 0E give 109 + 14 * 256 = 3693, which is
                    // 36.93 and is formatted as "36.9".
                    float mFloat = base + leftIndex * 256;
                    BleLog.e(TAG, " parse ------ temperature  " + (mFloat * 0.01f));
                    // Locale.US forces a dot as the decimal separator. DecimalFormat rounds
                    // half-even to one decimal.
                    DecimalFormat gtfm = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
                    String mOnePresion = gtfm.format(mFloat * 0.01f);
                    mJSONObject.put("temperature", mOnePresion);
                    lastTem = mOnePresion;
                } else {
                    // Frames that are too short or not marked 11 report the previous reading
                    // instead of leaving the field out.
                    mJSONObject.put("temperature", lastTem);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Non-type-4 notifications return "{}", and the result is never null.
        return mJSONObject.toString();
    }
}
