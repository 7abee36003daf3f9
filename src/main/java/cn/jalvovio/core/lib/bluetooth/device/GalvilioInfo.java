/*
 * Drives a body-composition scale over BLE. When services are discovered, it turns on
 * notifications on two characteristics. Once per instance, it also starts a background thread that
 * writes five 8-byte frames 200 ms apart: unit, user sync, user profile, date and time. Each frame
 * starts with FLAG, carries a device byte parsed from deviceType and ends with the getByte7
 * checksum. Notified frames come back through parse as space-separated hex tokens. Their weight
 * and body-composition values build up in the shared jsonObject field, and the first token of each
 * frame replaces deviceType.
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
 * Driver for the galvilio/SWAN scale: sets up notifications, pushes unit, user, date and time
 * frames, and turns notified frames into JSON.
 */
public class GalvilioInfo extends DeviceInfo {

    /**
     * Service holding the D618D002 characteristic that onServicesDiscovered subscribes to; it is
     * the only public UUID constant here.
     */
    public static final  String MI_SERVICE_ID_00_1       = "D618D000-6000-1000-8000-000000000000";
    private static final String MI_SERVICE_CHAR_ID_00_1  = "D618D001-6000-1000-8000-000000000000";
    private static final String MI_SERVICE_CHAR_ID_00_2  = "D618D002-6000-1000-8000-000000000000";
    private static final String MI_SERVICE_CHAR_DES_ID_00_2_2  = "00002902-0000-1000-8000-00805f9b34fb";

    /**
     * Service used both for outgoing writes (through ffb1) and for notifications (on ffb2).
     */
    private static final  String MI_SERVICE_ID_B0       = "0000ffb0-0000-1000-8000-00805f9b34fb";
    private static final String MI_SERVICE_CHAR_ID_B0_1  = "0000ffb1-0000-1000-8000-00805f9b34fb";
    private static final String MI_SERVICE_CHAR_ID_B0_2  = "0000ffb2-0000-1000-8000-00805f9b34fb";
    private static final String MI_SERVICE_CHAR_ID_B0_3  = "0000ffb3-0000-1000-8000-00805f9b34fb";
    private static final String MI_SERVICE_CHAR_DES_ID_B0_2_1  = "00002901-0000-1000-8000-00805f9b34fb";
    private static final String MI_SERVICE_CHAR_DES_ID_B0_2_2  = "00002902-0000-1000-8000-00805f9b34fb";


    /**
     * Both names are passed to setDeviceName in the constructor, in this order.
     */
    private String deviceName = "galvilio";
    private String deviceName1 = "SWAN";

    private String deviceMac = "";

    private String unit = "";

    /**
     * First byte of every outgoing frame; getByte7 only computes a checksum when byte 0 equals
     * this value.
     */
    public static final byte FLAG = (byte) 0xAC;

    /**
     * Returned by changeUnitCmd for an unsupported unit and by getByte7 when byte 0 is not FLAG.
     */
    public static final byte DEVICE_UNKNOW = -1;// device 0xff
    /** 设置字节 */
    public static final byte SETTING = (byte) 0xcc;
    /** 同步用户ID */
    public static final byte SYNC_USER_ID = (byte) 0xFA;
    /** 用户ID */
    public static final byte USER_ID = (byte) 0x01;

    /**
     * Two hex digits that the setup thread parses with base 16 for byte 1 of every frame it sends;
     * it starts as "02", so the device byte is 2 until parse overwrites it.
     */
    private String deviceType = "02";

    JSONObject jsonObject = new JSONObject();

    public GalvilioInfo(Context context) {
        this(context, null);
    }
    /**
     * Set right after the setup thread is started, so later service discoveries on this instance
     * skip the unit, user, date and time writes.
     */
    boolean isSettingUser = false;
    public GalvilioInfo(Context context, MMBluetooth mmBluetooth) {
        super(context, mmBluetooth);
        setDeviceName(deviceName);
        setDeviceName(deviceName1);
    }



    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback callback) {

    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback callback) {

    }


    /**
     * Subscribes through the base-class overloads that take UUIDs, because the no-argument
     * overrides above do nothing: first ffb2 and its two descriptors, then D618D002 and its
     * descriptor.
     */
    @Override
    public void onServicesDiscovered(IDeviceCallback callback) {
        BleLog.e(TAG, "onServicesDiscovered ");
        enableNotificationOfCharacteristic(callback, MI_SERVICE_ID_B0,
                MI_SERVICE_CHAR_ID_B0_2);
        enableNotificationOfDescriptor(callback, MI_SERVICE_ID_B0,
                MI_SERVICE_CHAR_ID_B0_2, MI_SERVICE_CHAR_DES_ID_B0_2_1);
        enableNotificationOfDescriptor(callback, MI_SERVICE_ID_B0,
                MI_SERVICE_CHAR_ID_B0_2, MI_SERVICE_CHAR_DES_ID_B0_2_2);
        enableNotificationOfCharacteristic(callback, MI_SERVICE_ID_00_1,
                MI_SERVICE_CHAR_ID_00_2);
        enableNotificationOfDescriptor(callback, MI_SERVICE_ID_00_1,
                MI_SERVICE_CHAR_ID_00_2, MI_SERVICE_CHAR_DES_ID_00_2_2);
        // The guard flag is set by the calling thread after start(), not inside the new thread.
        if(!TextUtils.isEmpty(deviceType) && !isSettingUser){
            Thread thread = new Thread(){
                @Override
                public void run() {
                    super.run();
                    // Unit code 0 selects kg on the scale, so the local unit field is set to
                    // match.
                    BleManager.getInstance().writeDataToCharacteristic(changeUnit((byte) Integer.parseInt(deviceType,16),0));
                    unit = "kg";

                    //同步用户ID
                    try {
                        // The 200 ms pauses space the five frames apart; the thread itself never
                        // waits for a write result.
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    writeUser((byte) Integer.parseInt(deviceType,16));
                    //写入用户信息
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // writeUserInfo is wrapped because personBean may be null.
                    try{ writeUserInfo((byte) Integer.parseInt(deviceType,16));}catch (Exception e){e.printStackTrace();}

                    //同步日期
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Reached even when writeUserInfo threw, because that call is the only one
                    // wrapped in its own try.
                    writeDate((byte) Integer.parseInt(deviceType,16));
                    //同步时间
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    writeTime((byte) Integer.parseInt(deviceType,16));
                }
            };
            thread.start();
            isSettingUser = true;
        }

    }

    /**
     * Converts two characters at a time after upper-casing, e.g. "1a" gives {0x1A}. Null or empty
     * input returns null, and a trailing odd character is dropped. A non-hex character makes
     * charToByte return -1.
     */
    public static byte[] hexStringToBytes(String hexString){

        if(hexString == null || hexString.equals("")){
            return null;
        }
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++){
            int pos = i * 2;
            d[i] = (byte)(charToByte(hexChars[pos]) << 4  | charToByte(hexChars[pos+1]));
        }
        return d;
    }

    private static byte charToByte(char c) {
        final String hex = "0123456789ABCDEF";
        return (byte)hex.indexOf(c);
    }

    /** 发送个人信息（性别、年龄、身高） */
    private void writeUserInfo(byte device) {
        // Profile frame with command 0xFB, then sex, age and height. Age and height go through
        // %02x and back, so a value from 0 to 255 arrives unchanged (height 175 -> "af" -> 0xAF).
        // A larger value has three hex digits and only the first two are kept (300 -> "12c" ->
        // 0x12).
        byte[] data = new byte[8];
        data[0] = FLAG;
        data[1] = device;
        data[2] = (byte) 0xfb;
        data[3] = (byte) personBean.getSex();
        data[4] = hexStringToBytes(String.format("%02x", personBean.getAge()))[0];
        //cc
        data[6] = (byte) 0xcc;
        data[5] = hexStringToBytes(String.format("%02x", personBean.getHeight()))[0];
        // Byte 6 is filled before byte 5, which does not matter because the checksum is computed
        // only after both are set.
        data[7] = getByte7(data);
        BleManager.getInstance().writeDataToCharacteristic(data);
    }

    /**
     * Date frame with command 0xFD: year, month and day come from getDate as two-digit decimal
     * fields, and each is sent as its numeric value.
     */
    private void writeDate(byte device){
        String date = getDate();

        byte[] data = new byte[8];
        data[0] = FLAG;
        data[1] = device;
        data[2] = (byte) 0xfd;
        //'25' => 0x19 '26' => 0x1a '27' =>0x1b
        data[3] = Integer.valueOf(date.substring(0,2)).byteValue();
        data[4] = Integer.valueOf(date.substring(2,4)).byteValue();
        data[5] = Integer.valueOf(date.substring(4,6)).byteValue();
        data[6] = (byte) 0xcc;
        data[7] = getByte7(data);
        BleManager.getInstance().writeDataToCharacteristic(data);
    }

    public static String getDate() {
        // Uses the default locale and time zone, so the scale receives the phone's local date;
        // getTime does the same for the clock.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd");
        return dateFormat.format(new Date(System.currentTimeMillis()));
    }

    public static String getTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HHmmss");
        return dateFormat.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Time frame with command 0xFC: the 24-hour hour, minute and second from getTime, e.g.
     * "093015" gives bytes 9, 30, 15.
     */
    private void writeTime(byte device){
        String time = getTime();
        byte[] data = new byte[8];
        data[0] = FLAG;
        data[1] = device;
        data[2] = (byte) 0xfc;
        data[3] = Integer.valueOf(time.substring(0,2)).byteValue();
        data[4] = Integer.valueOf(time.substring(2,4)).byteValue();
        data[5] = Integer.valueOf(time.substring(4,6)).byteValue();
        data[6] = (byte) 0xcc;
        data[7] = getByte7(data);
        BleManager.getInstance().writeDataToCharacteristic(data);

    }
    /** 同步用户 */
    private void writeUser(byte device) {
        // User-sync frame with command SYNC_USER_ID and 0x01 in byte 3; bytes 4 and 5 keep their
        // zero default.
        byte[] data = new byte[8];
        data[0] = FLAG;
        data[1] = device;
        data[2] = SYNC_USER_ID;
        data[3] = 0x01;
        //cc
        data[6] = (byte) 0xcc;
        data[7] = getByte7(data);
        BleManager.getInstance().writeDataToCharacteristic(data);
    }

    /**
     * 转换单位
     **/
    private byte[] changeUnit(byte device, int unit) {
        // Unit frame: command 0xFE, sub-command 0x06, the scale unit code in byte 4 and 0 in byte
        // 5. An unknown unit leaves byte 4 at its zero default. For device 2 and unit 0 the frame
        // is AC 02 FE 06 00 00 CC D0.
        byte[] data = new byte[8];
        data[0] = FLAG;
        data[1] = device;
        data[2] = (byte) 0xfe;
        data[3] = 0x06;
        byte b = changeUnitCmd(unit);
        if (b != DEVICE_UNKNOW) {
            data[4] = b;
        }
        data[5] = 0x00;
        data[6] = (byte) 0xcc;
        data[7] = getByte7(data);
        return data;
    }

    /**
     * 将安卓单位转换为秤单位
     */
    public static byte changeUnitCmd(int unit) {
        // Passes 0 to 3 through unchanged and maps anything else to -1; parse reads the same codes
        // back in CC frames as kg, LB, ST and 斤.
        int res;
        switch (unit) {
            case 0:
                res = 0;
                break;
            case 1:
                res = 1;
                break;
            case 2:
                res = 2;
                break;
            case 3:
                res = 3;
                break;
            default:
                res = -1;
        }
        return (byte) res;
    }

    /**
     * 计算Check
     */
    public static byte getByte7(byte[] bytes) {
        // Adds bytes 2 to 6 as signed values and keeps the low 8 bits, which equals the unsigned
        // sum mod 256; flag and device bytes are left out. Example: FE 06 00 00 CC gives 254 + 6 +
        // 204 = 464, and 464 mod 256 = 208 = 0xD0.
        int CRC = 0;
        if (bytes[0] == (byte)0xac){
            for (int i = 2; i < 7; i++) {
                CRC += bytes[i];
            }
            return (byte) (CRC & 0xff);
        }else{
            return DEVICE_UNKNOW;
        }
    }

    @Override
    public String parse(int type, String value) {

        // Only type 4 is handled; any other type returns null.
        if (type == 4) {
            try {
                String[] strings = value.split(" ");

                // Fewer than 8 tokens returns null. Flags are compared with uppercase literals, so
                // lowercase hex tokens match no branch.
                if (strings == null || strings.length < 8){
                    return null;
                }
                // jsonObject is a field, so values build up across calls until every
                // body-composition key is present. It is reset once a complete result is returned.
                jsonObject.put("deviceType", 7);
                jsonObject.put("bodyFat", 1);
                unit = "kg";

                // The setup thread in onServicesDiscovered parses this with base 16 whenever it
                // builds a frame.
                deviceType = strings[0];

                String special_byte = strings[1];//特殊字节
                String weight_high_byte = strings[2];
                String weight_low_byte = strings[3];
                String temp_high_byte = strings[4];
                String temp_low_byte = strings[5];
                String flag = strings[6];

                String volate_byte = strings[7];

                if ("00".equals(special_byte)) {
                } else if ("01".equals(special_byte)) {

                } else if ("02".equals(special_byte)) {

                } else if ("03".equals(special_byte)) {

                } else if ("FF".equals(special_byte)) {

                }
                if ("CE".equals(flag)) {//时时重量/脂肪的第一个反馈数据
                    jsonObject.put("operationType", "0");
                    // Weight is the big-endian 16-bit value of tokens 2 and 3 in tenths, e.g. 02
                    // BC = 700 -> "70.0". A CE entry is only stored, never returned.
                    jsonObject.put("weight",  "" + Integer.parseInt(weight_high_byte + weight_low_byte, 16) / 10.0f);
                    jsonObject.put("unit",  unit);
                    BleLog.e(TAG, (String) null);
                } else if ("CA".equals(flag)) {//时时重量/脂肪的第一个反馈数据
                    BleLog.e(TAG, (String) null);
                    // Stores the same weight under operationType 1 and returns the accumulated
                    // object without clearing it, so later CB values are added to the same object.
                    jsonObject.put("operationType", "1");
                    jsonObject.put("weight",  "" + Integer.parseInt(weight_high_byte + weight_low_byte, 16) / 10.0f);
                    jsonObject.put("unit",  unit);
                    if(jsonObject != null && jsonObject.has("operationType")) {
                        return jsonObject.toString();
                    }
                } else if ("CB".equals(flag)) {//脂肪的一个反馈数据
                    BleLog.e(TAG, "operationType 1 " + value);
                    // A CB frame with FE in token 2 carries one metric: token 3 selects it and
                    // tokens 4 and 5 hold its raw 16-bit value.
                    if ("FE".equals(weight_high_byte)) {
                        BleLog.e(TAG, "operationType 2 " + value);
                        jsonObject.put("operationType", "2");
                        if ("00".equals(weight_low_byte)){//去水
                            BleLog.e(TAG, "operationType  00");
                            // Replaces the stored weight and derives bmi = weight / (height/100)^2
                            // from personBean's height, e.g. 70.0 at 175 -> 70 / 3.0625 ≈ 22.86.
                            float weightRemoveWater = Integer.parseInt(temp_high_byte + temp_low_byte, 16) / 10.0f;
                            jsonObject.put("weight", ""+weightRemoveWater);
                            jsonObject.put("bmi", (float) (weightRemoveWater / ((float) personBean.getHeight() / 100.0 * ((float) personBean.getHeight() / 100.0))));
                            BleLog.e(TAG, "weight ===== " + weightRemoveWater + "  personBean.getHeight() ===== " + personBean.getHeight() + "   bmi ===== " + (float) (weightRemoveWater / ((float) personBean.getHeight() / 100.0 * ((float) personBean.getHeight() / 100.0))));
                        }else if ("05".equals(weight_low_byte)){//肌肉
                            BleLog.e(TAG, "operationType  05     :  " + value);
                            // The raw value is a percentage in tenths, scaled by the stored
                            // weight, e.g. 450 -> 45.0% of 70.0 -> 31.5; with no weight stored the
                            // factor is 0.
                            jsonObject.put("muscle", "" + Integer.parseInt(temp_high_byte + temp_low_byte, 16) / 10.0f / 100.0f * jsonObject.optDouble("weight", 0.00));
                        }else if ("06".equals(weight_low_byte)){//bmr
                            BleLog.e(TAG, "operationType  06     :  " + value);
                            // bmr is stored as the raw integer, while bone, water and inFat below
                            // are in tenths.
                            jsonObject.put("bmr", "" + Integer.parseInt(temp_high_byte + temp_low_byte, 16));
                        }else if ("07".equals(weight_low_byte)){//骨量
                            BleLog.e(TAG, "operationType  07     :  " + value);
                            jsonObject.put("bone", "" + Integer.parseInt(temp_high_byte + temp_low_byte, 16) / 10.0f);
                        }else if ("08".equals(weight_low_byte)){
                            BleLog.e(TAG, "operationType  08     :  " + value);
                            jsonObject.put("water", "" + Integer.parseInt(temp_high_byte + temp_low_byte, 16) / 10.0f);
                        }else if ("02".equals(weight_low_byte)){
                            BleLog.e(TAG, "operationType  08     :  " + value);
                            float infat = Integer.parseInt(temp_high_byte + temp_low_byte, 16) / 10.0f;
                            BleLog.e(TAG, "infat:===  " + infat);
                            jsonObject.put("inFat", "" + infat);
                        }
                    }
                    // A result is returned and the accumulator replaced only once water, bone,
                    // bmr, muscle and inFat are all present; bmi is not required, so the result
                    // may lack it.
                    if(jsonObject != null && jsonObject.has("operationType") && jsonObject.has("water") && jsonObject.has("bone") && jsonObject.has("bmr") && jsonObject.has("muscle") && jsonObject.has("inFat")) {
                        String result = jsonObject.toString();
                        jsonObject = new JSONObject();
                        return result;
                    }
                } else if ("CD".equals(flag)) {

                } else if ("CC".equals(flag)) {
                    // A unit report has 06 in token 3 and the unit code in token 4.
                    if ("06".equals(weight_low_byte)) {
                        if ("00".equals(temp_high_byte)) {
                            unit = "kg";
                        } else if ("01".equals(temp_high_byte)) {
                            unit = "LB";
                        }  else if ("02".equals(temp_high_byte)) {
                            unit = "ST";
                        }  else if ("03".equals(temp_high_byte)) {
                            unit = "斤";
                        }
                        BleLog.e("单位", " " + unit + " " + temp_high_byte);
                    }
                } else if ("C9".equals(flag)) {

                } else if ("C8".equals(flag)) {

                } else if ("C7".equals(flag)) {

                } else if ("C6".equals(flag)) {

                }
                // Each type-4 frame ends with unit back at kg, so a unit read from a CC frame does
                // not carry into the next call.
                unit = "kg";
            } catch (JSONException e) {
                BleLog.e(TAG, e.toString());
            }
        }
        return null;
    }

    /**
     * Every write from this driver goes to ffb1 in service ffb0.
     */
    @Override
    public void writeDataToCharacteristic(IDeviceCallback callback, byte[] bytes) {
        super.writeDataToCharacteristic(callback, MI_SERVICE_ID_B0,
                MI_SERVICE_CHAR_ID_B0_1,  bytes);
    }

    /**
     * Descriptor writes and both read methods do nothing for this scale.
     */
    @Override
    public void writeDataToDescriptor(IDeviceCallback callback, byte[] bytes) {

    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback callback) {

    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback callback) {

    }
}
