/*
 * Drives a second body-fat scale over BLE. Service discovery enables notifications on service ffb0
 * and starts a one-time background thread that writes a fixed user frame and then a user-info
 * frame. parse decodes type-4 notification text by its seventh token: CE and CA frames carry live
 * and final weight with unit and bmi, CB frames carry body-fat readings, and CC frames carry unit
 * settings. Outgoing frames share one 8-byte layout ending in SETTING and the getByte7 checksum.
 * parse and the setup thread share deviceType and unit.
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
 * Driver for the "wellarix" scale. It sends setup frames once services are found, then turns
 * space-separated hex notification text into a JSON string. The JSON object and the bmi value live
 * on the instance, so results build up across calls to parse.
 */
public class WellaRixSlimmingInfo extends DeviceInfo{

    private String deviceName = "wellarix";
    private String unit = ""; // 单位
    /**
     * Hex text of the device type byte used in the user-info frame; parse replaces it with the
     * first token of each accepted frame.
     */
    private String deviceType = "02";
    /**
     * Never reset in this class. A CA frame with a non-zero weight recomputes it, while the CB
     * weight and bone branches compute it only while it is still 0.
     */
    private float bmi = 0;

    public final static byte DEVICE_UNKNOW = -1;

    // 写数据开始标识
    public final static byte FLAG = (byte) 0xAC;

    // 设置的cmd
    public final static byte SETTING = (byte) 0xCC;

    // 同步备份用户
    public final static byte SYNC_USER_ID = (byte) 0xFA;

    // 单个用户
    public final static byte USER_ID = (byte) 0x01;

    public static final String MI_SERVICE_ID_00_1 = "0000ffb0-0000-1000-8000-00805f9b34fb";

    private static final String MI_SERVICE_CHAR_ID_00_2 = "0000ffb1-0000-1000-8000-00805f9b34fb";
    private static final String MI_SERVICE_CHAR_DES_ID_00_2_2 = "0000ffb2-0000-1000-8000-00805f9b34fb";

    /**
     * Set right after the setup thread starts and never cleared in this class, so the frames are
     * sent at most once per instance.
     */
    boolean isSettingUser = false;

    JSONObject jsonObject = new JSONObject();


    public WellaRixSlimmingInfo(Context mContext) {
        this(mContext, null);
    }

    public WellaRixSlimmingInfo(Context mContext, MMBluetooth mMMBluetooth){
        super(mContext, mMMBluetooth);

        setDeviceName(deviceName);

    }


    @Override
    public void onServicesDiscovered(IDeviceCallback mIDeviceCallback) {
        // Runs on every discovery, unlike the frame thread below. It enables notification on ffb2
        // as a characteristic of ffb0, then on ffb2 as a descriptor of ffb1.
        enableNotificationOfCharacteristic(mIDeviceCallback, MI_SERVICE_ID_00_1, MI_SERVICE_CHAR_DES_ID_00_2_2);
        enableNotificationOfDescriptor(mIDeviceCallback, MI_SERVICE_ID_00_1, MI_SERVICE_CHAR_ID_00_2, MI_SERVICE_CHAR_DES_ID_00_2_2);

        if (!TextUtils.isEmpty(deviceType) && !isSettingUser) {
            // The thread writes the changeUnit frame, waits 400 ms over two sleeps, sends the user
            // info and pauses once more. The flag is set on the calling thread right after start,
            // so a second discovery does not start another thread.
            new Thread() {
                @Override
                public void run() {
                    super.run();

                    // changeUnit ignores its arguments, but deviceType is still parsed here first.
                    // A non-hex value left by parse makes parseInt throw before anything is
                    // written.
                    BleManager.getInstance().writeDataToCharacteristic(changeUnit((byte) Integer.parseInt(deviceType, 16), 0));
                    unit = "kg";
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // writeUserInfo reads the person's age and height. A height whose hex
                    // form has one digit (below 16) gives an empty array from hexStringToBytes,
                    // and indexing it throws. The catch here absorbs that, so the thread still
                    // finishes.
                    try {
                        writeUserInfo((byte) Integer.parseInt(deviceType, 16));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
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
        // Writes target characteristic ffb1 of service ffb0.
        super.writeDataToCharacteristic(mIDeviceCallback, MI_SERVICE_ID_00_1, MI_SERVICE_CHAR_ID_00_2, data);
    }


    /**
     * 体脂数据（CB）：
     *      00：体重
     *      05：肌肉量
     *      06：BMR
     *      07：骨量
     *      08：水含量
     *      02：内脏脂肪
     *
     * */
    @Override
    public String parse(int type, String data) {

        switch (type) {
            case 4:
                try {
                    BleLog.i(TAG, "data==============" + data);

                    String[] set = data.split(" ");
                    // Needs at least eight space-separated tokens, e.g. "02 00 02 00 BC 00 CA 00"
                    // for a final weight. Shorter text returns null before anything is stored.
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

                    if ("00".equals(bleStatus) || "01".equals(bleStatus) || "02".equals(bleStatus) || "03".equals(bleStatus)) {
                        //设置
                    } else if ("FF".equals(bleStatus)) {
                        // ble 修改单位
                    }

                    if ("CE".equals(scaleType)) { // 称重中
                        jsonObject.put("operationType", "0");
                        // Live weights join the third and fifth tokens into one hex number in
                        // tenths. The value is stored, but this branch returns null.
                        jsonObject.put("weight", "" + (Integer.parseInt(valueHAll + valueLAll, 16) / 10.0f));
                        jsonObject.put("unit", unit);
                        BleLog.e(TAG, (String) null);

                    } else if ("CA".equals(scaleType)) { // 称重结束
                        BleLog.e(TAG, (String) null);
                        jsonObject.put("operationType", "1");

                        // For the example frame, "02" and "BC" give 0x02BC = 700, so 70.0; at 175
                        // cm, bmi is 70 / 1.75² ≈ 22.86. A zero weight keeps the previous bmi
                        // instead of replacing it.
                        float weight = Integer.parseInt(valueHAll + valueLAll, 16) / 10.0f;
                        jsonObject.put("weight", "" + weight);
                        if (weight != 0) {
                            bmi = (float) (weight / (((float) personBean.getHeight() / 100.0) * (((float) personBean.getHeight() / 100.0))));  // 单位为cm
                        }

                        jsonObject.put("unit", unit);
                        jsonObject.put("bmi", bmi);
                        BleLog.e(TAG, "put_bmi===  " + bmi);
                        // operationType was just put, so this branch always returns the object,
                        // without clearing it; body-fat readings stored earlier are included.
                        if (jsonObject != null && jsonObject.has("operationType")) {
                            return jsonObject.toString();
                        }

                    } else if ("CB".equals(scaleType)) { // 体脂
                        BleLog.e(TAG, "operationType 1 " + data);
                        String operationType = "2";

                        // Only FE in the third token carries a reading. Other CB frames still
                        // reach the completeness check, where an operationType left by an earlier
                        // CE or CA frame also counts.
                        if ("FE".equals(valueHAll)) {
                            BleLog.e(TAG, "operationType 2 " + data);
                            jsonObject.put("operationType", operationType);
                            if ("00".equals(valueHType)) {
                                BleLog.e(TAG, "operationType  00");
                                // Here the reading is the fifth and sixth tokens joined, in
                                // tenths: "02" "BC" again gives 70.0.
                                float weight = Integer.parseInt(valueLAll + valueLType, 16) / 10.0f;
                                jsonObject.put("weight", "" + weight);
                                // bmi is computed only while the field is still 0. Once any
                                // earlier frame has set it, that value is reused even if this
                                // weight differs.
                                if (bmi == 0) {
                                    bmi = (float) (weight / (((float) personBean.getHeight() / 100.0) *
                                            ((float) personBean.getHeight() / 100.0)));
                                }
                                jsonObject.put("bmi", bmi);
                                // The logged bmi is recomputed from this frame's weight, so it can
                                // differ from the stored one.
                                BleLog.e(TAG, "weight ===== " + weight + "  personBean.getHeight() ===== " + personBean.getHeight() + "   bmi ===== " + (float) (weight / (((float) personBean.getHeight() / 100.0) *
                                        ((float) personBean.getHeight() / 100.0))));
                            } else if ("05".equals(valueHType)) {
                                BleLog.e(TAG, "operationType  05     :  " + data);
                                // Muscle is a percentage in tenths turned into a mass using the
                                // stored weight string, which optDouble converts. 450 with 70.0 kg
                                // stored gives about 31.5; with no weight stored, as just after a
                                // reset, it gives 0.
                                double muscle = (Integer.parseInt(valueLAll + valueLType, 16) / 10.0f) / 100.0f *
                                        jsonObject.optDouble("weight", 0);
                                jsonObject.put("muscle", "" + muscle);
                            } else if ("06".equals(valueHType)) {
                                BleLog.e(TAG, "operationType  06     :  " + data);
                                // BMR is the raw integer with no scaling, e.g. 0x05DC gives 1500.
                                int bmr = Integer.parseInt(valueLAll + valueLType, 16);
                                jsonObject.put("bmr", "" + bmr);
                            } else if ("07".equals(valueHType)) {
                                BleLog.e(TAG, "operationType  07     :  " + data);
                                float bone = Integer.parseInt(valueLAll + valueLType, 16) / 10.0f;
                                jsonObject.put("bone", "" + bone);
                                if (bmi == 0) {
                                    // This bmi comes from the weight already stored in jsonObject,
                                    // not from the current frame.
                                    bmi = (float) (jsonObject.optDouble("weight") / (((float) personBean.getHeight() / 100.0) *
                                            ((float) personBean.getHeight() / 100.0)));
                                }
                                jsonObject.put("bmi", bmi);
                                BleLog.e(TAG, "put:bmi===  " + bmi);
                            } else if ("08".equals(valueHType)) {
                                BleLog.e(TAG, "operationType  08     :  " + data);
                                float water = Integer.parseInt(valueLAll + valueLType, 16) / 10.0f;
                                jsonObject.put("water", "" + water);
                            } else if ("02".equals(valueHType)) {
                                BleLog.e(TAG, "operationType  08     :  " + data);
                                float infat = Integer.parseInt(valueLAll + valueLType, 16) / 10.0f;
                                BleLog.e(TAG, "infat:===  " + infat);
                                jsonObject.put("inFat", "" + infat);
                            }
                        }
                        // The body-fat result comes back only after water, bone, bmr, muscle and
                        // inFat have all arrived, in any order and possibly across several calls.
                        // The shared object is started afresh once a full result is returned.
                        if (jsonObject != null && jsonObject.has("operationType") && jsonObject.has("water") && jsonObject.has("bone") && jsonObject.has("bmr") && jsonObject.has("muscle") && jsonObject.has("inFat")) {
                            String result = jsonObject.toString();
                            jsonObject = new JSONObject();
                            return result;
                        }

                    } else if ("CC".equals(scaleType)) { // 设置
                        // Unit codes 00 to 03 in the fifth token pick the unit name; other codes
                        // leave unit unchanged.
                        if ("06".equals(valueHType)) {
                            if ("00".equals(valueLAll)) {
                                unit = "kg";
                            } else if ("01".equals(valueLAll)) {
                                unit = "LB";
                            } else if ("02".equals(valueLAll)) {
                                unit = "ST";
                            } else if ("03".equals(valueLAll)) {
                                unit = "斤";
                            }
                            BleLog.e("单位", " " + unit + " " + valueLAll);
                        }
                    } else if ("C9".equals(scaleType)) { // 新机测量
                    } else if ("C8".equals(scaleType)) { // 用户
                    } else if ("C7".equals(scaleType)) { // 无用户请使用访客

                    } else if ("C6".equals(scaleType)) { // 用户体脂错误

                    }

                    // Every frame that reaches here leaves unit as "kg". A unit chosen in the CC
                    // branch therefore lasts only until this line, while CE and CA have already
                    // put theirs.
                    unit = "kg";
                } catch (JSONException e) {
                    // json数据异常
                    BleLog.e(TAG, e.toString());
                }

                break;
        }

        return null;
    }

    /**
     * 设置单位的命令，参数未使用
     *
     * @param deviceType
     * @param type
     * @return
     */
    private byte[] changeUnit(byte deviceType, int type) {
        // Byte 1 is fixed at DEVICE_UNKNOW (0xFF) rather than taken from deviceType, so the frame
        // is always AC, FF, FA, 01, 00, 00, CC, C7. The checksum is (0xFA + 0x01 + 0xCC) & 0xFF =
        // 0xC7.
        byte[] mUserBytes = new byte[8];
        mUserBytes[0] = FLAG;
        mUserBytes[1] = DEVICE_UNKNOW;
        mUserBytes[2] = SYNC_USER_ID;
        mUserBytes[3] = USER_ID;
        mUserBytes[4] = 0;
        mUserBytes[5] = 0;
        mUserBytes[6] = SETTING;
        mUserBytes[7] = getByte7(mUserBytes);
        return mUserBytes;

    }

    /**
     * Both formats use the default time zone and give two digits per field: yyMMdd here, HHmmss
     * below.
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
     * Sends AC, deviceType, FB, sex code, age, height byte, CC, checksum. Any non-zero sex is sent
     * as 2 and 0 as 1.
     */
    private void writeUserInfo(byte deviceType) {
        byte[] bytes = new byte[8];
        bytes[0] = FLAG;
        bytes[1] = deviceType;
        bytes[2] = (byte) 0xFB;
        bytes[3] = (byte) (personBean.getSex() != 0 ? 2 : 1);
        // The age is sent as one byte. For example, age 30 becomes 0x1E.
        bytes[4] = (byte) personBean.getAge();
        // Only the first byte of the height's hex form is sent. For example, 170 is "aa", which
        // becomes 0xAA.
        bytes[5] = hexStringToBytes(Integer.toHexString(personBean.getHeight()))[0];
        bytes[6] = (byte) 0xCC;
        bytes[7] = getByte7(bytes);
        BleManager.getInstance().writeDataToCharacteristic(bytes);
    }

    /**
     * Converts digit pairs after upper-casing, e.g. "aa" to {0xAA}. Null or empty input gives
     * null, and an odd final digit is dropped, so a height of 300 ("12c") is sent as 0x12.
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
     * Returns the index in the upper-case digit table, 0 to 15, or -1 for any other character.
     */
    private static byte toByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    // 校验字节：第 2~6 字节之和
    public static byte getByte7(byte[] value) {
        // A frame not starting with FLAG gets -1 (0xFF). Otherwise bytes 2 to 6 are added as
        // signed values and masked, which gives the low byte of their unsigned sum. For example,
        // 0xFB + 0x02 + 0x1E + 0xAA + 0xCC (sex code 2, age 30, 170 cm) is 657 = 0x291, sent as
        // 0x91.
        byte result = DEVICE_UNKNOW;
        if (value[0] == FLAG) {
            int head = 0;
            for (int i = 2; i < 7; i++) {
                head += value[i];
            }
            result = (byte) (head & 0xFF);
        }
        return result;
    }


}
