/*
 * Drives a sports band over one service. After discovery it writes a clock frame, then a profile
 * frame, then, after a delay, a summary request. Each is a 20-byte frame whose first byte is the
 * opcode (0x01, 0x02, 0x03). Replies arrive as notifications on the notify characteristic and go
 * to parse. parse decodes only frames whose first token is 03 and pushes the totals to the
 * callback stored by onServicesDiscovered. parse itself always returns null. Reads and descriptor
 * writes are left empty, so all traffic is these writes and notifications.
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

public class AgioSportInfo extends DeviceInfo {

    private String deviceName = "AIGO";
    private String deviceMac = "";
    /**
     * All writes go to the write characteristic and all notifications come from the notify
     * characteristic, both under this one service. The descriptor UUID is used only when enabling
     * notifications.
     */
    private static final String AGIO_SERVICE_ID = "000056ff-0000-1000-8000-00805f9b34fb";

    private static final String AGIO_WRITE_CHAR_ID = "000033f3-0000-1000-8000-00805f9b34fb";
    private static final String AGIO_NOTIFY_CHAR_ID = "000033f4-0000-1000-8000-00805f9b34fb";
    private static final String AGIO_NOTIFY_CHAR_DES_ID = "00002902-0000-1000-8000-00805f9b34fb";

    public AgioSportInfo(Context mContext) {
        this(mContext, null);

    }

    public AgioSportInfo(Context mContext, MMBluetooth mMMBluetooth) {
        super(mContext, mMMBluetooth);
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
    }

    /**
     * Left empty, so data from this band reaches the app only through notifications handled by
     * parse.
     */
    @Override
    public void readDataFromCharacteristic(IDeviceCallback mIDeviceCallback) {
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback mIDeviceCallback) {
    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback mIDeviceCallback) {
        super.enableNotificationOfCharacteristic(mIDeviceCallback,
                AGIO_SERVICE_ID, AGIO_NOTIFY_CHAR_ID);
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback mIDeviceCallback) {
        super.enableNotificationOfDescriptor(mIDeviceCallback,
                AGIO_SERVICE_ID, AGIO_NOTIFY_CHAR_ID, AGIO_NOTIFY_CHAR_DES_ID);
    }

    /**
     * 请求汇总数据（步数、距离、卡路里、运动时间）
     */
    public byte[] getAllData() {

        // The frame is all zeros except opcode 0x03 in byte 0. parse recognises the band's reply
        // by the same 03 in its first token.
        byte[] temp = new byte[]{(byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
                (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
                (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
                (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0
        };
        temp[0] = (byte) 0x03;
        return temp;
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback mIDeviceCallback, byte[] data) {
        // Every frame, whatever its opcode, is passed with this service and the write
        // characteristic to the superclass, which performs the write.
        super.writeDataToCharacteristic(mIDeviceCallback,
                AGIO_SERVICE_ID,
                AGIO_WRITE_CHAR_ID,
                data);
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback mIDeviceCallback, byte[] data) {
    }

    @Override
    public void onServicesDiscovered(IDeviceCallback mIDeviceCallback) {
        // Stored so that parse, which runs later on incoming notifications, can deliver its
        // results through this same callback.
        this.mIDeviceCallback = mIDeviceCallback;

        // Writes go out in this order: clock first, then user profile, then the summary request.
        // The summary request is queued after the notifications are enabled (both deferred by
        // 1000 ms on the same handler), so the band's answer to it is not dropped.
        writeDataToCharacteristic(mIDeviceCallback, setAigoTime());
        // Profile values are read from personBean. If its sex value is neither 0 nor 1, byte 1 of
        // the frame stays zero (see setAigoInfo).
        writeDataToCharacteristic(mIDeviceCallback, setAigoInfo(personBean.getSex(), personBean.getAge(), personBean.getHeight(), personBean.getWeight()));

        enableNotificationOfCharacteristic(mIDeviceCallback);
        enableNotificationOfDescriptor(mIDeviceCallback);
        mUIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                writeDataToCharacteristic(mIDeviceCallback, getAllData());
            }
        }, 1000);
    }


    /**
     * Turns a decimal string into the low byte of its value. The number is re-rendered as hex and
     * parsed back, so "170" becomes "aa" and then (byte) 0xAA. Values above 255 keep only their
     * low 8 bits, so 300 gives 0x2C. A negative number throws NumberFormatException, because its
     * hex form, such as "fffffffb", is too large for parseInt.
     */
    private static byte getbyte(String num_str) {
        num_str = Integer.toHexString(Integer.parseInt(num_str));
        return (byte) Integer.parseInt(num_str, 16);
    }

    /**
     * Parses the given hex digits directly. setAigoTime feeds it two characters at a time, so "5f"
     * gives 0x5F.
     */
    private static byte getbyte2(String num_str) {
        return (byte) Integer.parseInt(num_str, 16);
    }

    /**
     * Gives the same low-byte result as getbyte but from an int: 200 becomes "c8" and then (byte)
     * 0xC8. A negative int throws, as in getbyte.
     */
    private static byte getbyte3(int num) {
        String num_str = Integer.toHexString(num);
        return (byte) Integer.parseInt(num_str, 16);
    }

    @Override
    public String parse(int UUID_TYPE, String valueStr) {
        JSONObject mJSONObject = new JSONObject();
        // Only type-4 notifications are decoded. Any other type returns null without touching the
        // callback.
        if (UUID_TYPE == 4) {
            String[] iList = valueStr.split(" ");
            // Multi-byte fields are little-endian, so tokens are joined from the highest index
            // down before being parsed as hex. For example, tokens 5 to 8 of "10 27 00 00" give
            // "00002710", which is 10000 steps. The frame must have at least 20 tokens. A 4-byte
            // field whose top token is 80 or above exceeds int range and throws
            // NumberFormatException.
            if (iList[0].equals("03")) {//事件总汇
                int step = Integer.parseInt(iList[8] + iList[7] + iList[6] + iList[5], 16);
                int dist = Integer.parseInt(iList[12] + iList[11] + iList[10] + iList[9], 16);
                int calorie = Integer.parseInt(iList[16] + iList[15] + iList[14] + iList[13], 16);
                // Duration uses only three bytes, tokens 17 to 19, joined high to low in the same
                // way.
                int duration = Integer.parseInt(iList[19] + iList[18] + iList[17], 16);

                try {
                    mJSONObject.put("deviceType", 1);
                    mJSONObject.put("step", step);
                    // Locale.US keeps the decimal separator a dot on any device locale. An integer
                    // calorie value such as 150 is sent as "150.0".
                    DecimalFormat gtfm = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));//calorie
                    mJSONObject.put("calorie", gtfm.format(calorie));
                    mJSONObject.put("dist", dist);
                    // The first callback carries deviceType 1 with step, calorie and dist.
                    mIDeviceCallback.onParseCallback(0, mJSONObject.toString(), true);
                    BleLog.e(TAG, mJSONObject.toString());
                    // The same JSONObject is reused, so the second callback (deviceType 2) still
                    // carries step, calorie and dist. It also carries the sleep fields, which are
                    // always 0 here, plus duration and takeOff 0.
                    mJSONObject.put("deviceType", 2);
                    int dSleep = 0;
                    int lSleep = 0;
                    int eSleep = 0;
                    mJSONObject.put("deepSleep", dSleep);
                    mJSONObject.put("lightSleep", lSleep);
                    mJSONObject.put("effectDuration", eSleep);
                    mJSONObject.put("duration", duration);
                    mJSONObject.put("takeOff", 0);
                    mIDeviceCallback.onParseCallback(0, mJSONObject.toString(), true);
                    BleLog.e(TAG, mJSONObject.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Results leave only through the callback, and the return value is always null.
        return null;
    }

    /**
     * Builds the 20-byte profile frame with opcode 0x02. Byte 1 holds the age, with 128 added when
     * iSex is 1, so age 30 gives 158 (0x9E). Any other iSex leaves byte 1 zero. Bytes 2 and 3 hold
     * height and weight as single bytes through getbyte, so values above 255 wrap.
     */
    public byte[] setAigoInfo(int iSex, int iAge, int iHeight, int iWeight) {
//        声明一个字节数组
        byte[] temp = new byte[]{(byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
                (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
                (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
                (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0
        };
        temp[0] = (byte) 0x02;
        if (iSex == 0) {
            temp[1] = getbyte("" + iAge);
        } else if (iSex == 1) {
            temp[1] = getbyte("" + (128 + iAge));
        }
        temp[2] = getbyte("" + iHeight);
        temp[3] = getbyte("" + iWeight);

        return temp;
    }

    /**
     * Builds the opcode 0x01 frame, with a 4-byte little-endian seconds value in bytes 1 to 4.
     */
    public byte[] setAigoTime() {
        //    data1~data4：时间戳（低字节在前）

        byte[] temp = new byte[]{(byte) 0, (byte) 0, (byte) 0,
                (byte) 0, (byte) 0, (byte) 0,
                (byte) 0, (byte) 0, (byte) 0, (byte) 0,
                (byte) 0, (byte) 0, (byte) 0, (byte) 0,
                (byte) 0, (byte) 0, (byte) 0, (byte) 0,
                (byte) 0, (byte) 0
        };
        temp[0] = (byte) 0x01;
        // Epoch seconds are shifted forward by eight hours (28800 s) before encoding.
        int time = (int) ((System.currentTimeMillis() / 1000) + 8 * 60 * 60);
        // The byte split assumes an 8-digit hex string. toHexString drops leading zeros, so this
        // holds only while the value is at least 0x10000000; otherwise substring throws. Example:
        // 0x6512AB34 puts 0x34, 0xAB, 0x12 and 0x65 into bytes 1 to 4.
        String value = Integer.toHexString(time);
        temp[1] = getbyte2(value.substring(6, 8));
        temp[2] = getbyte2(value.substring(4, 6));
        temp[3] = getbyte2(value.substring(2, 4));
        temp[4] = getbyte2(value.substring(0, 2));
        return temp;
    }

}
