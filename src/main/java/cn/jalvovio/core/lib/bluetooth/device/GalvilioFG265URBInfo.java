/*
 * Drives a body-fat scale over BLE. On service discovery it enables notifications and starts a
 * background thread that writes 8-byte setup frames spaced 200 ms apart. parse turns
 * space-separated hex notification text into a JSON string. Every outgoing frame starts with FLAG,
 * then holds the device type byte, a command byte and three payload bytes, with SETTING at index 6
 * and the getByte7 checksum at index 7. The setup thread and parse share deviceType and unit.
 * parse also adds readings to one JSONObject that this class never clears, so values from earlier
 * frames stay in each returned string.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;
import android.text.TextUtils;

import cn.jalvovio.core.lib.bluetooth.BleManager;
import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Driver for scales advertising as "galvilio" or "SWAN". On the first service discovery it enables
 * notifications on two services, then sends frames for unit, user, user info, date and time, in
 * that order.
 */
public class GalvilioFG265URBInfo extends DeviceInfo {

    private float weight;
    private float infat;
    private float bmi;
    private float water;
    private float bone;
    private double muscle;
    private int bmr;
    private String deviceName = "galvilio";
    private String deviceName1 = "SWAN"; // SWAN
    private String deviceMac = "";
    private String unit = ""; // 单位
    /**
     * Hex text of the device type byte put at index 1 of each setup frame. It starts as "02" (byte
     * 2) and is replaced by the first token of each type-4 frame that parse accepts.
     */
    private String deviceType = "02";

    public final static byte DEVICE_UNKNOW = -1;

    public final static byte FLAG = (byte) 0xAC;

    // 设置的cmd
    public final static byte SETTING = (byte) 0xCC;

    // 同步备份用户
    public final static byte SYNC_USER_ID = (byte) 0xFA;

    // 单个用户
    public final static byte USER_ID = (byte) 0x01;

    private static final String MI_SERVICE_ID_B0 = "0000ffb0-0000-1000-8000-00805f9b34fb";

    private static final String MI_SERVICE_CHAR_ID_B0_1 = "0000ffb1-0000-1000-8000-00805f9b34fb";
    private static final String MI_SERVICE_CHAR_ID_B0_2 = "0000ffb2-0000-1000-8000-00805f9b34fb";
    private static final String MI_SERVICE_CHAR_ID_B0_3 = "0000ffb3-0000-1000-8000-00805f9b34fb";


    private static final String MI_SERVICE_CHAR_DES_ID_B0_2_1 = "00002901-0000-1000-8000-00805f9b34fb";
    private static final String MI_SERVICE_CHAR_DES_ID_B0_2_2 = "00002902-0000-1000-8000-00805f9b34fb";




    public static final String MI_SERVICE_ID_00_1 = "D618D000-6000-1000-8000-000000000000";

    private static final String MI_SERVICE_CHAR_ID_00_1 = "D618D001-6000-1000-8000-000000000000";
    private static final String MI_SERVICE_CHAR_ID_00_2 = "D618D002-6000-1000-8000-000000000000";

    private static final String MI_SERVICE_CHAR_DES_ID_00_2_2 = "00002902-0000-1000-8000-00805f9b34fb";

    /**
     * Set right after the setup thread starts and never cleared in this class, so the frames are
     * sent at most once per instance.
     */
    boolean isSettingUser = false;

    /**
     * Shared accumulator for parse results; each body-fat frame adds or overwrites one key.
     */
    JSONObject jsonObject = new JSONObject();

    public GalvilioFG265URBInfo(Context mContext) {
        this(mContext, null);
    }

    public GalvilioFG265URBInfo(Context mContext, MMBluetooth mMMBluetooth){
        super(mContext, mMMBluetooth);

        setDeviceName(deviceName);
        setDeviceName(deviceName1);

    }


    @Override
    public void onServicesDiscovered(IDeviceCallback mIDeviceCallback) {
        BleLog.e(TAG, "onServicesDiscovered ");
        // Only the call made while the stored callback is still null enables notifications. These
        // are on characteristic ffb2 of service ffb0 with its 2901 and 2902 descriptors, and on
        // D618D002 with its 2902 descriptor.
        if (this.mIDeviceCallback == null) {
            this.mIDeviceCallback = mIDeviceCallback;
            enableNotificationOfCharacteristic(mIDeviceCallback, MI_SERVICE_ID_B0, MI_SERVICE_CHAR_ID_B0_2);
            enableNotificationOfDescriptor(mIDeviceCallback, MI_SERVICE_ID_B0, MI_SERVICE_CHAR_ID_B0_2, MI_SERVICE_CHAR_DES_ID_B0_2_1);
            enableNotificationOfDescriptor(mIDeviceCallback, MI_SERVICE_ID_B0, MI_SERVICE_CHAR_ID_B0_2, MI_SERVICE_CHAR_DES_ID_B0_2_2);

            enableNotificationOfCharacteristic(mIDeviceCallback, MI_SERVICE_ID_00_1, MI_SERVICE_CHAR_ID_00_2);
            enableNotificationOfDescriptor(mIDeviceCallback, MI_SERVICE_ID_00_1, MI_SERVICE_CHAR_ID_00_2, MI_SERVICE_CHAR_DES_ID_00_2_2);
        }


        // The sequence runs on its own thread so the 200 ms sleeps don't block the caller. The
        // flag is set on the calling thread just after start, so a later discovery skips the block
        // even while frames are still being sent.
        if (!TextUtils.isEmpty(deviceType) && !isSettingUser) {
            new Thread() {
                @Override
                public void run() {
                    super.run();

                    // 单位
                    BleManager.getInstance().writeDataToCharacteristic(changeUnit((byte) Integer.parseInt(deviceType, 16), 0));
                    unit = "kg";
                    try {
                        // An interrupt only cuts the current pause short; the sequence carries on
                        // with the next frame.
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // 用户（同步）
                    writeUser((byte) Integer.parseInt(deviceType, 16));
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // 用户信息
                    try {
                        // Only this step is wrapped in a catch. If writeUserInfo throws, the date
                        // and time frames are still sent.
                        writeUserInfo((byte) Integer.parseInt(deviceType, 16));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // 设置日期
                    writeDate((byte) Integer.parseInt(deviceType, 16));
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // 设置时间
                    writeTime((byte) Integer.parseInt(deviceType, 16));
                }
            }.start();
            isSettingUser = true;
        }
    }


    @Override
    public void readDataFromDescriptor(IDeviceCallback mIDeviceCallback) {

    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback mIDeviceCallback) {

    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback mIDeviceCallback) {
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback mIDeviceCallback) {
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback mIDeviceCallback, byte[] data) {
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback mIDeviceCallback, byte[] data) {

        // Writes go to characteristic ffb1 of service ffb0, while notifications were enabled on
        // ffb2 and D618D002.
        super.writeDataToCharacteristic(mIDeviceCallback, MI_SERVICE_ID_B0, MI_SERVICE_CHAR_ID_B0_1, data);
    }





    @Override
    public String parse(int type, String data) {

        switch (type) {
            case 4:
                try {
                    String[] set = data.split(" ");
                    // Needs at least eight space-separated tokens, for example "02 00 FE 00 02 BC
                    // CB 00". Shorter text returns null before anything is stored.
                    if (set == null || set.length < 8) {
                        return null;
                    }

                    jsonObject.put("deviceType", 7);
                    jsonObject.put("bodyFat", 1);
                    unit = "kg";

                    deviceType = set[0];

                    String bleStatus = set[1];
                    String valueHAll = set[2];
                    String valueHType = set[3];
                    String valueLAll = set[4];
                    String valueLType = set[5];
                    String scaleType = set[6];
                    String end = set[7];


                    // Only the CB scale type with FE in the third token is decoded. A non-hex
                    // value token makes parseInt throw NumberFormatException, which the
                    // JSONException catch below does not handle.
                    if ("CB".equals(scaleType)) {
                        //operationType
                        //00 体重
                        //05 肌肉
                        //06 基础代谢
                        //07 骨骼
                        //08 水分
                        //02 内脏脂肪
                        String operationType = "2";

                        if ("FE".equals(valueHAll)) {
                            jsonObject.put("operationType", operationType);
                            if ("00".equals(valueHType)) {
                                // The reading is the fifth and sixth tokens joined as one hex
                                // number in tenths: "02" "BC" is 0x02BC = 700, so 70.0. At 175 cm,
                                // bmi is 70 / 1.75² ≈ 22.86. A height of 0 gives an infinite bmi,
                                // which JSONObject.put rejects with a JSONException that the catch
                                // logs.
                                weight = Integer.parseInt(valueLAll + valueLType, 16) / 10.0f;
                                bmi = (float) (weight / (((float) personBean.getHeight() / 100.0) *
                                        ((float) personBean.getHeight() / 100.0)));
                                // weight is stored as a string; the muscle branch reads it back
                                // through optDouble, which converts it.
                                jsonObject.put("weight", weight + "");
                                jsonObject.put("bmi", bmi);
                            } else if ("05".equals(valueHType)) {
                                // Muscle arrives as a percentage in tenths and becomes a mass
                                // using the weight already stored. For example, 0x01C2 = 450 is
                                // 45.0 %, so with 70.0 kg stored it gives about 31.5; with no
                                // weight stored yet it gives 0.
                                muscle = (Integer.parseInt(valueLAll + valueLType, 16) / 10.0f) / 100.0f *
                                        jsonObject.optDouble("weight", 0);
                                jsonObject.put("muscle", muscle + "");
                            } else if ("06".equals(valueHType)) {
                                // BMR is the raw integer with no scaling, e.g. 0x05DC gives 1500.
                                bmr = Integer.parseInt(valueLAll + valueLType, 16);
                                jsonObject.put("bmr", bmr + "");
                            } else if ("07".equals(valueHType)) {
                                bone = Integer.parseInt(valueLAll + valueLType, 16) / 10.0f;
                                jsonObject.put("bone", bone + "");
                            } else if ("08".equals(valueHType)) {
                                water = Integer.parseInt(valueLAll + valueLType, 16) / 10.0f;
                                jsonObject.put("water", water + "");
                                // Only the water branch returns the JSON. Keys from the other
                                // branches appear only if their frames arrived earlier.
                                return jsonObject.toString();
                            } else if ("02".equals(valueHType)) {
                                infat = Integer.parseInt(valueLAll + valueLType, 16) / 10.0f;
                                jsonObject.put("inFat", infat + "");
                            }

                        }

                    }

                } catch (JSONException e) {
                    // json数据异常
                    BleLog.e(TAG, e.toString());
                }

                break;
        }

        return null;
    }



    /**
     * 单位类型转换为命令字节
     *
     * @param kind 单位类型 0~3
     * @return 命令字节，未知类型返回 -1
     */
    public static byte changeUnitCmd(int kind) {

        byte data;
        // Kinds 0 to 3 map to the byte of the same value; any other kind gives -1.
        switch (kind) {
            case 0:
                data = 0;
                break;
            case 1:
                data = 1;
                break;
            case 2:
                data = 2;
                break;
            case 3:
                data = 3;
                break;
            default:
                data = -1;
                break;
        }
        return data;
    }

    /**
     * Builds AC, deviceType, FE, 06, unit code, 00, CC, checksum. With deviceType 2 and kind 0,
     * the checksum is (0xFE + 0x06 + 0xCC) & 0xFF = 0xD0.
     */
    private byte[] changeUnit(byte deviceType, int kind) {
        byte[] mUserBytes = new byte[8];
        mUserBytes[0] = FLAG;
        mUserBytes[1] = (byte) (deviceType);
        mUserBytes[2] = (byte) 0xfe;
        mUserBytes[3] = (byte) 0x06;

        byte data = changeUnitCmd(kind);
        // (byte) 0xff equals -1, the value returned for an unknown kind, so an unknown kind leaves
        // byte 4 at its default 0.
        if (data != (byte) 0xff)
            mUserBytes[4] = data;
        mUserBytes[5] = 0;
        mUserBytes[6] = SETTING;
        mUserBytes[7] = getByte7(mUserBytes);
        return mUserBytes;
    }


    /**
     * Formats use the default time zone and two digits per field, which writeDate and writeTime
     * cut into pairs.
     */
    public static String getDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
        Date currDate = new Date(System.currentTimeMillis());
        return sdf.format(currDate);

    }

    public static String getTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");
        Date currDate = new Date(System.currentTimeMillis());
        return sdf.format(currDate);
    }

    /**
     * Sends AC, deviceType, FD, then the year's last two digits, month and day, then CC and the
     * checksum. Each pair is parsed as decimal, so day 25 goes out as 25 (0x19), not 0x25.
     */
    private void writeDate(byte deviceType) {
        String data = getDate();
        byte[] bytes = new byte[8];
        bytes[0] = FLAG;
        bytes[1] = deviceType;
        bytes[2] = (byte) 0xFD;
        bytes[3] = Integer.valueOf(data.substring(0, 2)).byteValue();
        bytes[4] = Integer.valueOf(data.substring(2, 4)).byteValue();
        bytes[5] = Integer.valueOf(data.substring(4, 6)).byteValue();
        bytes[6] = (byte) 0xCC;
        bytes[7] = getByte7(bytes);
        BleManager.getInstance().writeDataToCharacteristic(bytes);
    }

    /**
     * Same layout as writeDate with command FC and hour, minute and second: 14:05:09 becomes 0x0E,
     * 0x05, 0x09.
     */
    private void writeTime(byte deviceType) {
        String data = getTime();
        byte[] bytes = new byte[8];
        bytes[0] = FLAG;
        bytes[1] = deviceType;
        bytes[2] = (byte) 0xFC;
        bytes[3] = Integer.valueOf(data.substring(0, 2)).byteValue();
        bytes[4] = Integer.valueOf(data.substring(2, 4)).byteValue();
        bytes[5] = Integer.valueOf(data.substring(4, 6)).byteValue();
        bytes[6] = (byte) 0xCC;
        bytes[7] = getByte7(bytes);
        BleManager.getInstance().writeDataToCharacteristic(bytes);
    }

    /**
     * Sends the fixed frame AC, deviceType, FA, 01, 00, 00, CC, C7; the checksum is (0xFA + 0x01 +
     * 0xCC) & 0xFF = 0xC7.
     */
    private void writeUser(byte deviceType) {
        byte[] bytes = new byte[8];
        bytes[0] = FLAG;
        bytes[1] = deviceType;
        bytes[2] = (byte) 0xFA;
        bytes[3] = 01;
        bytes[4] = 0;
        bytes[5] = 0;
        bytes[6] = (byte) 0xCC;
        bytes[7] = getByte7(bytes);
        BleManager.getInstance().writeDataToCharacteristic(bytes);
    }

    /**
     * Sex, age and height are each cast straight to a byte, keeping the low 8 bits; a height of
     * 175 goes out as 0xAF.
     */
    private void writeUserInfo(byte deviceType) {
        byte[] bytes = new byte[8];
        bytes[0] = FLAG;
        bytes[1] = deviceType;
        bytes[2] = (byte) 0xFB;
        bytes[3] = (byte) (personBean.getSex());
        bytes[4] = (byte) (personBean.getAge());
        bytes[5] = (byte) (personBean.getHeight());
        bytes[6] = (byte) 0xCC;
        bytes[7] = getByte7(bytes);
        BleManager.getInstance().writeDataToCharacteristic(bytes);
    }

    /**
     * Converts digit pairs after upper-casing, so "1aF3" gives {0x1A, 0xF3}. Null or empty input
     * returns null, and an odd final digit is dropped: "abc" gives {0xAB}.
     */
    public static byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (toByte(hexChars[pos]) << 4 | toByte(hexChars[pos + 1]));
        }
        return d;
    }

    /**
     * Returns the digit's index in the upper-case table, 0 to 15, or -1 for any other character.
     */
    private static byte toByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }


    // 校验字节：第 2~6 字节之和
    public static byte getByte7(byte[] value) {
        // A frame whose first byte is not FLAG gets -1 (0xFF) as its checksum.
        byte result = DEVICE_UNKNOW;
        if (value[0] == FLAG) {
            int head = 0;
            // Bytes are added as signed values. Masking keeps the low 8 bits, which equal those of
            // the unsigned sum: 0xFE + 0x06 + 0xCC adds -2 + 6 - 52 = -48, and -48 & 0xFF is 0xD0,
            // the low byte of 0x1D0.
            for (int i = 2; i < 7; i++) {
                head += value[i];
            }
            result = (byte) (head & 0xFF);
        }
        return result;
    }

}
