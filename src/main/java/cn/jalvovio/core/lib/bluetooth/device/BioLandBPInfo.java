/*
 * Exchanges 0x55-framed, space-separated hex notifications with a device on service 1000: it
 * listens on characteristic 1002 and writes to 1001. deviceType starts from initDeviceInfo and is
 * replaced by byte 5 of any device-info packet. parse then decodes either three values under
 * gaoya, diya and xinlv (JSON deviceType 3) or one glucoseValue (JSON deviceType 4). The only
 * outgoing data is an 11-byte date-and-time frame built by getSystemdate. mUIHandler sends it
 * after service discovery and after several incoming packets, using the callback saved by
 * onServicesDiscovered.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import java.math.RoundingMode;
import java.text.NumberFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class BioLandBPInfo extends DeviceInfo {
    private static final String MI_SERVICE_ID = "00001000-0000-1000-8000-00805f9b34fb";
    /**
     * onServicesDiscovered enables notification here, while reads and writes use
     * MI_SERVICE_CHAR_ID.
     */
    private static final String CHARACTERISTIC_NOTIFY = "00001002-0000-1000-8000-00805f9b34fb";


    public static String MI_SERVICE_CHAR_ID = "00001001-0000-1000-8000-00805f9b34fb";


    /**
     * Selects the decoder in parse and getDeviceData. Once an info packet sets it to a value other
     * than BPM or BGM, every later packet returns null until another info packet arrives.
     */
    protected int deviceType = 1;
    public static final int BPM = 1;// 血压表
    public static final int BGM = 2;// 血糖
    protected String deviceName = BP_NAME;

    // Device name
    public static final String BP_NAME = "Bioland-BPM";
    public static final String BG_NAME = "Bioland-BGM";

    /**
     * 帧头
     */
    private static final byte CMD_HEAD = 0x5a;
    /**
     * 数据包长度
     */
    private static final byte CMD_LENGTH_TEN = 0x0b;
    /**
     * 系统的时间
     */
    private static final byte CMD_CATEGORY_FIVE = 0x05;

    private String deviceMac;

    // 测量结果值
    private String tempValueBP, tempValueBG;


    /**
     * A no-argument Handler binds to the Looper of the thread that builds this object, so
     * construction must happen on a thread with a Looper. Message 0 sends the time frame.
     */
    private final Handler mUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 0) {
                sendDataByte();
            }
        }
    };
    private Time time = null;

    public BioLandBPInfo(Context context) {
        this(context, null);
    }

    /**
     * Runs from the constructor after the field initializers, so these values are the ones passed
     * to setDeviceName. BioLandBGInfo overrides it to select BGM.
     */
    public void initDeviceInfo() {
        deviceType = BPM;
        deviceName = BP_NAME;
    }

    public BioLandBPInfo(Context context, MMBluetooth bluetooth) {
        super(context, bluetooth);
        initDeviceInfo();
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
    }

    /**
     * For BPM, bytes 8-9 form a little-endian value, and bytes 10 and 11 follow, joined with
     * commas. For example, 78 00 50 48 at indexes 8..11 gives "120,80,72". parse calls this for
     * BPM only with at least 13 entries. For BGM, bytes 9-10 go to swithXueTang. Other types
     * return null.
     */
    private String getDeviceData(int deviceType, int[] lineDataTrans) {
        String massage = null;
        switch (deviceType) {
            case BPM:
                if (lineDataTrans.length > 8) {
                    int pressure_h = getShort(lineDataTrans, 8);
                    int pressure_l = lineDataTrans[10];
                    int rate = lineDataTrans[11];
                    massage = pressure_h + "," + pressure_l + "," + rate;
                }
                break;
            case BGM:
                int glucose = getShort(lineDataTrans, 9);
                String value = "" + glucose;
                massage = swithXueTang(value);
                break;
            default:
                break;
        }
        return massage;
    }

    /**
     * data[index] is the low byte and data[index+1] the high one. The hex round trip plus the byte
     * cast keeps only the low 8 bits of each entry. Because the high byte is signed, 2c 01 gives
     * 300 but 00 80 gives -32768.
     */
    private short getShort(int[] data, int index) {
        String bitHigh = Integer.toHexString(data[index + 1]);
        String bitLow = Integer.toHexString(data[index]);
        byte bh = (byte) Integer.parseInt(bitHigh, 16);
        byte bl = (byte) Integer.parseInt(bitLow, 16);

        return (short) ((bh << 8) | (bl & 0xff));
    }


    /**
     * Allocates cmd_length_ten2 bytes (11 here). It fills in head, length, category, year minus
     * 2000, the month made 1-based from Time's 0-based month, day, hour and minute. The sum loop
     * covers all 11 bytes while bytes 8-10 are still zero, so byte 8 is the wrapping sum of bytes
     * 0-7. Head, length and category 0x05 alone add up to 0x6a. Bytes 9 and 10 stay 0.
     */
    private byte[] getSystemdate(byte cmd_head, byte cmd_length_ten2,
                                 byte cmd_category_one2) {
        // 得到系统的时间
        time = new Time();
        time.setToNow(); // 取得系统时间。
        byte datetime[] = new byte[cmd_length_ten2];

        datetime[0] = cmd_head;// 帧的头
        datetime[1] = cmd_length_ten2; // 帧的长度
        datetime[2] = cmd_category_one2;// 系统的时间

        datetime[3] = (byte) (time.year - 2000);// 年份
        datetime[4] = (byte) (time.month + 1);// 月份
        datetime[5] = (byte) time.monthDay;// 日
        datetime[6] = (byte) time.hour;// 小时
        datetime[7] = (byte) time.minute;// 分钟

        byte sum = 0;
        for (int i = 0; i < cmd_length_ten2; i++)
            sum += datetime[i];
        datetime[8] = sum;
        datetime[9] = 0x00;
        return datetime;
    }

    /**
     * Writes through the mIDeviceCallback field, which onServicesDiscovered sets before the first
     * message is posted.
     */
    private void sendDataByte() {
        byte cmd_data[] = getSystemdate(CMD_HEAD, CMD_LENGTH_TEN,
                CMD_CATEGORY_FIVE);
        writeDataToCharacteristic(mIDeviceCallback, cmd_data);
    }

    /**
     * @param value 血糖数值
     * @return 血糖数值 转化为浮点型 保留一位小数
     */
    private String swithXueTang(String value) {
        // Divides by 18 and formats with exactly one decimal, rounding HALF_UP: "100" gives
        // 5.555..., printed as 5.6. NumberFormat.getInstance() follows the default locale, which
        // sets the decimal separator and grouping.
        double Valu = Double.parseDouble(value) / 18;

        NumberFormat nf = NumberFormat.getInstance();
        // 四舍五入
        nf.setRoundingMode(RoundingMode.HALF_UP);
        nf.setMinimumFractionDigits(1);
        nf.setMaximumFractionDigits(1);

        return nf.format(Valu);
    }

    /**
     * 开启服务通知
     *
     * @param mIDeviceCallback
     */
    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback mIDeviceCallback) {
        super.enableNotificationOfCharacteristic(mIDeviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID);
    }

    /**
     * 开启描述通知（不使用）
     *
     * @param mIDeviceCallback
     */
    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback mIDeviceCallback) {
    }

    @Override
    public void onServicesDiscovered(IDeviceCallback mIDeviceCallback) {
        this.mIDeviceCallback = mIDeviceCallback;
        BleLog.e(TAG, "发现服务回调");
        // Calls super directly so notification lands on CHARACTERISTIC_NOTIFY, not on the
        // MI_SERVICE_CHAR_ID used by the override above.
        super.enableNotificationOfCharacteristic(mIDeviceCallback, MI_SERVICE_ID, CHARACTERISTIC_NOTIFY);
        // The first time frame goes out 2000 ms later, on mUIHandler's thread.
        mUIHandler.sendEmptyMessageDelayed(0, 2000);
    }

    @Override
    public String parse(int UUID_TYPE, String data) {
        String[] dataValue = null;
        String massage;
        JSONObject jsonObject = new JSONObject();
        // Any other UUID_TYPE returns null. Every token must be hex, or parseInt throws.
        if (UUID_TYPE == 4) {
            dataValue = data.split(" ");
        }
        if (dataValue == null) {
            return null;
        }

        int[] lineDataTrans = new int[dataValue.length];

        for (int index = 0; index < dataValue.length; index++) {

            lineDataTrans[index] = Integer
                    .parseInt(dataValue[index], 16);
        }
        BleLog.e(TAG, "parse------data=" + data);

        //判断数据
        if (lineDataTrans[0] == 0x55) {
            // A device-info packet (at least 10 entries, 55 10 00) sets deviceType and queues the
            // time frame. The switch below then handles this same packet under the new type.
            if (lineDataTrans.length >= 10 && lineDataTrans[1] == 0x10
                    && lineDataTrans[2] == 0x0) {
                deviceType = lineDataTrans[5];

                mUIHandler.sendEmptyMessage(0);
            }

            switch (deviceType) {
                // 血压表数据解析
                case BPM:
                    // Six-entry 55 06 packets: subtype 01 is answered with the time frame, and
                    // subtype 04 ends a measurement and reports the stored reading.
                    if (lineDataTrans.length == 6 && lineDataTrans[1] == 0x06) {

                        if (lineDataTrans[2] == 0x01) {
                            mUIHandler.sendEmptyMessage(0);
                            break;
                        }
                        // 结束包 返回最后的测量结果
                        else if (lineDataTrans[2] == 0x04) {
                            // tempValueBP must come from an earlier 0x0F/0x03 result packet. If it
                            // is still null, no result is returned.
                            massage = "我收到结束的包了:" + tempValueBP;
                            if (tempValueBP == null) {
                                break;
                            }

                            // tempValueBP is kept after use, so each end packet repeats the last
                            // stored reading until a new result packet replaces it.
                            String[] values = tempValueBP.split(",");
                            try {
                                jsonObject.put("deviceType", 3);
                                jsonObject.put("gaoya", values[0]);
                                jsonObject.put("diya", values[1]);
                                jsonObject.put("xinlv", values[2]);
                                return jsonObject.toString();
                            } catch (JSONException e) {

                            }
                            break;
                        }
                    } else if (lineDataTrans.length >= 13 && lineDataTrans[1] == 0x0f
                            && lineDataTrans[2] == 0x03) {
                        // 解析数据从第9个位开始
                        tempValueBP = getDeviceData(deviceType, lineDataTrans);
                        // A 55 0f 03 result packet of at least 13 entries stores the reading,
                        // queues a time frame and returns the JSON at once. The later end packet
                        // therefore reports the same values again.
                        massage = "血压结果值:" + tempValueBP;
                        mUIHandler.sendEmptyMessage(0);

                        String[] values = tempValueBP.split(",");
                        try {
                            jsonObject.put("deviceType", 3);
                            jsonObject.put("gaoya", values[0]);
                            jsonObject.put("diya", values[1]);
                            jsonObject.put("xinlv", values[2]);
                            return jsonObject.toString();
                        } catch (JSONException e) {

                        }
                    }
                    break;
                // 处理血糖表数据
                case BGM:
                    // Matched on byte 2 alone. getDeviceData reads bytes 9 and 10, so the packet
                    // must hold at least 11 entries.
                    if (lineDataTrans[2] == 0x03) {
                        tempValueBG = getDeviceData(deviceType, lineDataTrans);
                        massage = "血糖结果值:" + tempValueBG;

                        try {
                            jsonObject.put("deviceType", 4);
                            jsonObject.put("glucoseValue", tempValueBG);
                            return jsonObject.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The time frame is sent here only when building the JSON fails, and
                            // null is returned.
                            mUIHandler.sendEmptyMessage(0);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        // Every packet that did not return JSON above ends with null.
        return null;
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback mIDeviceCallback) {
        super.readDataFromCharacteristic(mIDeviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID);
    }

    /**
     * Descriptor reads and writes do nothing for this device.
     */
    @Override
    public void readDataFromDescriptor(IDeviceCallback mIDeviceCallback) {
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback mIDeviceCallback, byte[] data) {
        super.writeDataToCharacteristic(mIDeviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, data);
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback mIDeviceCallback, byte[] data) {
    }


}
