/*
 * Binds one device to fixed GATT IDs on top of DeviceInfo and rebuilds its notification text into
 * whole frames, each yielding three readings. onServicesDiscovered stores the callback, resets the
 * framing state, writes start_cmd and enables notifications on the characteristic and its
 * descriptor. parse joins hex chunks, starting from one that begins with FF, until 50 or more
 * characters are buffered, then queues the frame in list and scans the queue. The first usable
 * frame produces the JSON result and sends stop_cmd through the stored callback.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;
import android.text.TextUtils;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 西盟血压计 解析
 */

public class XiMengBPInfo extends DeviceInfo {

    public static final byte[] start_cmd = new byte[]{(byte) 0xFE, (byte) 0x81, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x01, (byte) 0x0F};
    public static final byte[] stop_cmd = new byte[]{(byte) 0xFE, (byte) 0x82, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x02, (byte) 0x0F};
    private final static String MI_SERVICE_ID = "0000fff0-0000-1000-8000-00805f9b34fb";//搜索读写特征的Service id
    private final static String MI_SERVICE_WRITE_ID = "0000fff1-0000-1000-8000-00805f9b34fb";//servicfe 可读写的状态特征码
    private final static String MI_SERVICE_NOTIFICATION_ID = "0000fff2-0000-1000-8000-00805f9b34fb";//监听数据变化的特征码
    private final static String MI_SERVICE_CHAR_DES_ID = "00002902-0000-1000-8000-00805f9b34fb";

    private String deviceName = "SPPLE";
    private String deviceMac = "68:9E:19:18:ED:96";
    private final String TAG = getClass().getSimpleName();

    public XiMengBPInfo(Context context) {
        this(context, null);
    }

    public XiMengBPInfo(Context context, MMBluetooth mmBluetooth) {
        super(context, mmBluetooth);
        setDeviceName(deviceName);
        // Field initializers have already run here, so the default name and MAC declared above are
        // passed on.
        setDeviceMac(deviceMac);
    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback iMiCallback) {
        super.enableNotificationOfCharacteristic(iMiCallback, MI_SERVICE_ID, MI_SERVICE_NOTIFICATION_ID);
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback iMiCallback) {
        super.enableNotificationOfDescriptor(iMiCallback, MI_SERVICE_ID, MI_SERVICE_NOTIFICATION_ID, MI_SERVICE_CHAR_DES_ID);
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback iMiCallback) {
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback iMiCallback) {
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback iMiCallback, byte[] data) {
        super.writeDataToCharacteristic(iMiCallback, MI_SERVICE_ID, MI_SERVICE_WRITE_ID, data);
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback iMiCallback, byte[] data) {
        super.writeDataToDescriptor(iMiCallback, MI_SERVICE_ID, MI_SERVICE_NOTIFICATION_ID, MI_SERVICE_CHAR_DES_ID, data);
    }

    @Override
    public void onServicesDiscovered(IDeviceCallback iMiCallback) {
        // Kept so that parse can send stop_cmd later without being handed a callback.
        this.mIDeviceCallback = iMiCallback;
        // Clearing the queue, the partial frame, the append flag and the last chunk makes each
        // discovery start framing from scratch.
        list.clear();
        frameBuffer.setLength(0);
        append = false;
        dataStr = "";
        writeDataToCharacteristic(iMiCallback, start_cmd);
        enableNotificationOfCharacteristic(iMiCallback);
        enableNotificationOfDescriptor(iMiCallback);
    }

    private static byte getbyte(String value) {
        return (byte) Integer.parseInt(value, 16);
    }

    private static int getInt(String value) {
        return Integer.parseInt(value, 16);
    }


    /**
     * Holds the last chunk appended, with its spaces removed.
     */
    private String dataStr = "";
    private StringBuilder frameBuffer = new StringBuilder();
    /**
     * True while a frame is open, so chunks that do not start with FF are still appended.
     */
    private boolean append = false;

    /**
     * Holds complete frames of at least 50 hex characters that are waiting to be checked.
     */
    private ArrayList<String> list = new ArrayList<>();


    /**
     * 以 FF 开头的数据帧拼接到 50 个十六进制字符以上后，
     * 取第 10、11、12 字节作为高压、低压、心率
     */
    @Override
    public String parse(int act, String data) {
        BleLog.d(TAG, " parse " + act + " " + data);
        JSONObject result = new JSONObject();
        if (act == 4) {
            // && binds tighter than ||, so a chunk is taken if it is non-empty and starts with FF,
            // or if a frame is already open.
            if (!TextUtils.isEmpty(data) && data.replaceAll(" ", "").startsWith("FF") || append) {
                String s = data.replaceAll(" ", "");
                // A chunk equal to the one just before it counts as a repeat and is not appended
                // again.
                if (!s.equals(dataStr)) {
                    dataStr = s;
                    frameBuffer.append(s);
                }
                append = true;
                BleLog.i(TAG, "======sb2===length" + frameBuffer.length() + "   ===" + frameBuffer);

                // A frame closes at 50 or more hex characters (25 bytes); any extra characters
                // from the last chunk stay in this frame rather than starting the next one.
                if (frameBuffer.length() >= 50) {
                    list.add(frameBuffer.toString());
                    append = false;
                    frameBuffer.delete(0, frameBuffer.length());
                }
            }
            if (list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    String temp = list.get(i);

                    // These are bytes 10, 11 and 12, counting from zero; the 50-character minimum
                    // keeps the substrings in range. For example, characters "78", "50" and "48"
                    // give 120, 80 and 72.
                    String s1 = temp.substring(20, 22);
                    String s2 = temp.substring(22, 24);
                    String s3 = temp.substring(24, 26);
                    BleLog.i(TAG, "======s1===" + s1);
                    BleLog.i(TAG, "======s2===" + s2);
                    BleLog.i(TAG, "======s3===" + s3);
                    int s11 = Integer.parseInt(s1, 16);
                    int s22 = Integer.parseInt(s2, 16);
                    int s33 = Integer.parseInt(s3, 16);
                    // A value of 0 or 255 rejects the frame; a rejected frame stays in list and is
                    // checked again on every later call, until a usable frame clears the list.
                    if (s11 != 0 && s22 != 0 && s33 != 0 && s11 != 255 && s22 != 255 && s33 != 255) {

                        // stop_cmd goes through the callback saved in onServicesDiscovered. The
                        // loop returns at once, so only the first usable frame is reported.
                        writeDataToCharacteristic(mIDeviceCallback, stop_cmd);
                        list.clear();
                        try {
                            result.put("deviceType", 3);
                            result.put("gaoya", s11);
                            result.put("diya", s22);
                            result.put("xinlv", s33);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return result.toString();
                    }
                }
            }
        }
        // If no frame is usable yet, the caller gets an empty JSON object.
        return result.toString();
    }
}
