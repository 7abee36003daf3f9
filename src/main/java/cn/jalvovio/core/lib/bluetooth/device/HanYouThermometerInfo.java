/*
 * Reads a thermometer over Bluetooth LE through service fff0 and characteristic fff1, and turns
 * each reply into a temperature JSON. onServicesDiscovered stores the callback, enables
 * notification, reads once, and schedules a Timer that reads again every 10 s while isConnected
 * holds. Stopping the timer, either from the task itself or from closeBluetoothGatt, also clears
 * the task, so the next discovery builds a new one. parse decodes a reply by reversing and
 * inverting its bit string, moving the first 8 bits to the end, and dividing by 100.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class HanYouThermometerInfo extends DeviceInfo {

    public BluetoothGattCharacteristic characteristic;

    private String deviceName = "yunguanjia";
    private String deviceMac = "";

    private static final String MI_SERVICE_ID = "0000fff0-0000-1000-8000-00805f9b34fb";

    private static final String MI_SERVICE_CHAR_ID = "0000fff1-0000-1000-8000-00805f9b34fb";
    /**
     * Four-character bit pattern for each nibble value 0–15, indexed by bytes2BinaryStr.
     */
    private static String[] binaryArray =
            {"0000", "0001", "0010", "0011",
                    "0100", "0101", "0110", "0111",
                    "1000", "1001", "1010", "1011",
                    "1100", "1101", "1110", "1111"};


    /**
     * Non-null while polling runs; onServicesDiscovered schedules only when this is null.
     */
    private Timer timer;



    public HanYouThermometerInfo(Context context) {
        this(context, null);
    }

    public HanYouThermometerInfo(Context context, MMBluetooth mmBluetooth) {
        super(context, mmBluetooth);
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback deviceCallback) {

    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback deviceCallback, byte[] data) {

    }


    /**
     * Turns each byte into 8 characters, high nibble first. The masks keep negative bytes in the
     * range 0–15, so 0xF6 becomes "11110110".
     */
    public String bytes2BinaryStr(byte[] bArray) {

        String outStr = "";
        int pos = 0;
        for (byte b : bArray) {
            //高四位
            pos = (b & 0xF0) >> 4;
            outStr += binaryArray[pos];
            //低四位
            pos = b & 0x0F;
            outStr += binaryArray[pos];
        }
        return outStr;
    }


    @Override
    public void closeBluetoothGatt() {
        super.closeBluetoothGatt();
        // The timer and task are cleared after cancel, so a later onServicesDiscovered on this
        // instance schedules polling again.
        if (timer != null) {
            timer.cancel();
            timer = null;
            task = null;
        }
    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback deviceCallback) {
        BleLog.e(TAG, "enableNotificationOfCharacteristic ------------- ");
        super.enableNotificationOfCharacteristic(deviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID);
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback deviceCallback) {

    }

    /**
     * Runs on the Timer thread and stops the timer when the link is down, clearing the fields.
     */
    private TimerTask task = new TimerTask() {
        @Override
        public void run() {
            if (!isConnected()) {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                    task = null;
                }
                return;
            }
            if (mIDeviceCallback != null) {
                readDataFromCharacteristic(mIDeviceCallback);
            }
        }
    };

    //发现服务UUID
    public void onServicesDiscovered(final IDeviceCallback mIDeviceCallback) {
        this.mIDeviceCallback = mIDeviceCallback;

        // Notification is enabled and one read is issued right away; the timer then repeats the
        // read.
        enableNotificationOfCharacteristic(mIDeviceCallback);
        readDataFromCharacteristic(mIDeviceCallback);
        if (timer == null) {
            timer = new Timer();
            // On the first discovery the task built with the field is scheduled. After a stop both
            // fields are null, so a fresh task is built, because java.util.Timer rejects a task
            // that has already been scheduled.
            if (task == null) {
                task = new TimerTask() {
                    @Override
                    public void run() {

                        if (!isConnected()) {
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                                task = null;
                            }
                            return;
                        }
                        // Uses the method's final parameter, whereas the field-initialised task
                        // reads the mIDeviceCallback field.
                        if (mIDeviceCallback != null) {
                            readDataFromCharacteristic(mIDeviceCallback);
                        }
                    }
                };
            }

            // First read after 10 s, then every 10 s with fixed delay, measured from when the
            // previous run actually started.
            timer.schedule(task, 10000, 10000);
        }

    }


    /**
     * 解析出监测的数据
     */
    public String parse(int type, String value) {

        BleLog.e(TAG, " hanyou蓝牙 " + value);

        JSONObject mObject = new JSONObject();

        String[] strA = new String[0];
        // An empty value leaves strA empty, so b has length 0 and parse returns null.
        if (value.length() > 0) {
            strA = value.split(" ");
        }
        byte[] b = new byte[strA.length];
        for (int i = 0; i < strA.length; i++) {
            // Each token is parsed as hex and narrowed to a byte; a non-hex token throws
            // NumberFormatException.
            b[i] = (byte) Integer.parseInt(strA[i], 16);
        }
        if (b.length > 0) {
            // 打印十六进制字符串
            StringBuilder stringBuilder = new StringBuilder(b.length);
            for (int i = 0; i < b.length; i++) {
                // %02X prints a negative byte as its unsigned value, so 0xF6 is logged as "F6"
                // rather than with a sign.
                stringBuilder.append(String.format("%02X ", b[i]));
            }
            BleLog.d(TAG, stringBuilder.toString());

        }
        if (b.length > 0) {
            // 直接转换为十进制
            // 1、先拿到byte数组的二进制字符串
            String BinStr = this.bytes2BinaryStr(b);
            BleLog.d("cjy", "转换为二进制字符串 = " + BinStr);

            // 2、将二进制字符串倒过来
            StringBuilder fanhsuStr = new StringBuilder(BinStr).reverse();
            BleLog.d("cjy", "倒序 = " + fanhsuStr);

            // 3、倒过来后，按位取反处理
            char[] charArray = fanhsuStr.toString().toCharArray();
            for (int i = 0; i < charArray.length; i++) {
                if (charArray[i] == '0') {
                    charArray[i] = '1';
                } else {
                    charArray[i] = '0';
                }
            }
            String FanhsuStr2 = new String(charArray);
            BleLog.d("cjy", "char倒序后按位取反 = " + FanhsuStr2);

            // 4、前八位和后八位进行互换
            String first = FanhsuStr2.substring(0, 8);
            String end = FanhsuStr2.substring(8, FanhsuStr2.length());
            String lastStr = end + first;
            BleLog.d("cjy", "前八位后八位位置对换 = " + lastStr);

            // 5、转成十进制
            int finalValue = Integer.parseInt(lastStr, 2);
            BleLog.d("cjy", "最后的十进制值为" + finalValue);

            // Locale.US symbols keep a dot as the decimal separator whatever the device locale is,
            // and "0.0" keeps one decimal place with half-even rounding.
            DecimalFormat df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
            try {
                String wendu = df.format((float) finalValue / 100);
                mObject.put("deviceType", 5);
                mObject.put("temperature", "" + wendu);
                return mObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback deviceCallback) {
        // The polling timer and the first read after discovery both go through this method to the
        // same fff1 characteristic.
        super.readDataFromCharacteristic(deviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID);
    }


    @Override
    public void writeDataToCharacteristic(IDeviceCallback deviceCallback, byte[] value) {
        super.writeDataToCharacteristic(deviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, value);
    }

}
