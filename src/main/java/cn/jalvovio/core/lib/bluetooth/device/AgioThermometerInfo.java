/*
 * Runs a thermometer over one service whose single characteristic is used for reads, writes and
 * notifications. On discovery it enables notifications, writes set_time_cmd and starts a Timer
 * that writes get_temperature_cmd every 10 s. When the device acknowledges set_time_cmd, parse
 * writes start_cmd. Temperature frames are turned into JSON with deviceType 5. The timer cancels
 * itself once isConnected() is false, closeBluetoothGatt also cancels it, and each new discovery
 * replaces it.
 */
package cn.jalvovio.core.lib.bluetooth.device;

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

public class AgioThermometerInfo extends DeviceInfo {

    private String deviceName = "aigo";
    private String deviceMac = "";
    private static final String MI_SERVICE_ID = "00005500-d102-11e1-9b23-00025b00a5a5";
    private static final String MI_SERVICE_CHAR_ID = "00005501-d102-11e1-9b23-00025b00a5a5";

    public AgioThermometerInfo(Context mContext) {
        this(mContext, null);
    }

    public AgioThermometerInfo(Context mContext, MMBluetooth mMMBluetooth) {
        super(mContext, mMMBluetooth);
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
    }

    @Override
    public void closeBluetoothGatt() {
        // Polling is cancelled together with the GATT close so the timer thread stops issuing
        // writes. The timer field stays set; the next discovery cancels it again before creating a
        // new one.
        super.closeBluetoothGatt();
        if (timer != null) {
            timer.cancel();
        }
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
        BleLog.e(TAG, "enableNotificationOfCharacteristic ------------- ");
        super.enableNotificationOfCharacteristic(mIDeviceCallback,
                MI_SERVICE_ID, MI_SERVICE_CHAR_ID);
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback mIDeviceCallback) {
    }

    /**
     * Shared by onServicesDiscovered, the polling task and closeBluetoothGatt. It is null until
     * the first discovery.
     */
    private Timer timer;
    /**
     * This initial task is scheduled only by the first discovery. It reads the mIDeviceCallback
     * field, which onServicesDiscovered sets before scheduling.
     */
    private TimerTask task = new TimerTask() {
        @Override
        public void run() {
            // Checked on every tick, so polling ends by itself after a disconnect. Cancelling the
            // timer also drops all later ticks.
            if (!isConnected()) {
                if (timer != null) {
                    timer.cancel();
                }
                return;
            }
            if (mIDeviceCallback != null) {
                writeDataToCharacteristic(mIDeviceCallback, get_temperature_cmd);
            }
        }
    };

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
        // Saved so that the initial polling task and parse, when it writes start_cmd, use this
        // callback.
        this.mIDeviceCallback = mIDeviceCallback;

        enableNotificationOfCharacteristic(mIDeviceCallback);
        // The device's reply FF1300FE to this write is what makes parse send start_cmd.
        writeDataToCharacteristic(mIDeviceCallback, set_time_cmd);

        // Each discovery cancels any earlier timer and creates and starts a new timer and task,
        // since a cancelled Timer or an already scheduled TimerTask cannot be scheduled again.
        if (timer != null) {
            timer.cancel();
            timer = null;
            task = null;
        }
        if (timer == null) {
            timer = new Timer();
            if (task == null) {
                // Unlike the field initializer, this task captures the mIDeviceCallback parameter
                // of this call, not the field.
                task = new TimerTask() {
                    @Override
                    public void run() {
                        if (!isConnected()) {
                            if (timer != null) {
                                timer.cancel();
                            }
                            return;
                        }
                        if (mIDeviceCallback != null) {
                            writeDataToCharacteristic(mIDeviceCallback, get_temperature_cmd);
                        }
                    }
                };
            }
            // The first poll fires after 10 s and then every 10 s, on the Timer's own thread.
            timer.schedule(task, 10000, 10000);
        }
    }

    /**
     * These fixed frames are shared by all instances. Each starts with 0xFF and ends with 0xFE, as
     * do the replies that parse matches.
     */
    public static byte[] set_time_cmd = new byte[]{
            (byte) 0xFF, 0x13, 0x02, 0x09, (byte) 0xFF, (byte) 0xFE};
    public static byte[] start_cmd = new byte[]{(byte) 0xFF, 0x11, 0x00, (byte) 0xFE};
    public static byte[] get_temperature_cmd = new byte[]{(byte) 0xFF, 0x01, 0x00, (byte) 0xFE};

    @Override
    public String parse(int UUID_TYPE, String valueStr) {
        BleLog.e(TAG, " 爱国者体温计数据解析 " + valueStr);
        JSONObject mJSONObject = new JSONObject();
        // An empty payload leaves the array empty, so nothing is matched and null is returned.
        String[] iList = new String[]{};
        if (valueStr.length() > 0) {
            iList = valueStr.split(" ");
        }
        int len = iList.length;
        byte[] arrayB = new byte[len];
        for (int i = 0; i < iList.length; i++) {
            // Tokens are parsed as hex and narrowed to bytes. Below they are re-rendered as two
            // uppercase digits each and joined without spaces, so "ff 01 02 01 6d fe" becomes
            // "FF0102016DFE" whatever the input case.
            arrayB[i] = (byte) Integer.parseInt(iList[i], 16);
        }
        if (len > 0) {
            StringBuilder stringBuilder = new StringBuilder(len);
            for (int i = 0; i < len; i++) {
                stringBuilder.append(String.format("%02X ", arrayB[i]));
            }
            String result = stringBuilder.toString().trim().replace(" ", "");
            BleLog.d("cjy", result);
            // Frames starting FF0102 carry the reading in characters 6 to 9 (the fourth and fifth
            // bytes), big-endian. For example, 016D is 365, shown as "36.5".
            if (result.startsWith("FF0102")) {//温度数据
                int temp = Integer.parseInt(result.substring(6, 10), 16);
                // Readings below 320 are raised to 320, so the lowest value ever reported is
                // "32.0".
                if (temp < 320) {//小于32度以下，显示设置为32度
                    temp = 320;
                }
                float ftmp = temp / 10f;
                DecimalFormat df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
                String temperature = df.format(ftmp);
                try {
                    mJSONObject.put("deviceType", 5);
                    mJSONObject.put("temperature", "" + temperature);
                    // Only a temperature frame returns a string. Acknowledgements and all other
                    // frames fall through to null.
                    return mJSONObject.toString();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (result.equalsIgnoreCase("FF1300FE")) {
                BleLog.d("cjy", "设置测量时间成功！");
                // Sends start_cmd on the same characteristic, using the callback saved at
                // discovery.
                writeDataToCharacteristic(mIDeviceCallback, start_cmd);//开启测量
            } else if (result.equalsIgnoreCase("FF110101FE")) {
                BleLog.d("cjy", "开始测量！");
            }
        }
        return null;
    }
}
