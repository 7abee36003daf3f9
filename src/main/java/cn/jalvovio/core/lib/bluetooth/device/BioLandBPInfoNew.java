/*
 * Speaks the same 0x55-framed hex protocol on service 1000 as BioLandBPInfo, but decodes only the
 * BPM type and uses a different exchange. Device-info packets and 55 06 01 packets are answered
 * with a start frame (category 0x01). A result packet is only stored and answered with the time
 * frame (category 0x05), and the reading is reported as JSON when the end packet arrives.
 * getSystemdate builds both frames, and mUIHandler writes them with the callback saved by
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

import org.json.JSONException;
import org.json.JSONObject;

public class BioLandBPInfoNew extends DeviceInfo {
    private static final String MI_SERVICE_ID = "00001000-0000-1000-8000-00805f9b34fb";
    private static final String CHARACTERISTIC_NOTIFY = "00001002-0000-1000-8000-00805f9b34fb";


    public static String MI_SERVICE_CHAR_ID = "00001001-0000-1000-8000-00805f9b34fb";


    /**
     * Replaced by byte 5 of each device-info packet. Only 1 (BPM) is decoded, so any other value
     * makes parse return null until an info packet sets 1 again.
     */
    protected int deviceType = 1;
    public static final int BPM = 1;// 血压表

    protected String deviceName = BP_NAME;

    // Device name
    public static final String BP_NAME = "Bioland-BPM";

    /**
     * 帧头
     */
    private static final byte CMD_HEAD = 0x5a;
    private static final byte CMD_CATEGORY_ONE = 0x01;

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
     * Message 0 writes the time frame and message 1 the start frame; the two differ only in the
     * category byte. A no-argument Handler binds to the constructing thread's Looper, so that
     * thread needs one.
     */
    private final Handler mUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 0) {
                sendDataByte();
            } else if (msg.what == 1) {
                sendStartByte();
            }
        }
    };
    private Time time = null;

    public BioLandBPInfoNew(Context context) {
        this(context, null);
    }

    public void initDeviceInfo() {
        deviceType = BPM;
        deviceName = BP_NAME;
    }

    public BioLandBPInfoNew(Context context, MMBluetooth bluetooth) {
        super(context, bluetooth);
        initDeviceInfo();
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
    }

    /**
     * Bytes 8-9 form a little-endian value, and bytes 10 and 11 follow: 78 00 50 48 at indexes
     * 8..11 gives "120,80,72". parse calls this only for packets of at least 13 entries.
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
            default:
                break;
        }
        return massage;
    }

    /**
     * Low byte at index, high byte at index+1, each cut to 8 bits. The high byte is signed, so 2c
     * 01 gives 300 while 00 80 gives -32768.
     */
    private short getShort(int[] data, int index) {
        String bitHigh = Integer.toHexString(data[index + 1]);
        String bitLow = Integer.toHexString(data[index]);
        byte bh = (byte) Integer.parseInt(bitHigh, 16);
        byte bl = (byte) Integer.parseInt(bitLow, 16);

        return (short) ((bh << 8) | (bl & 0xff));
    }


    /**
     * Fills an 11-byte frame with head, length and the category argument, then year minus 2000,
     * 1-based month, day, hour and minute. Bytes 8-10 are still zero during the loop, so byte 8 is
     * the wrapping sum of bytes 0-7. For the start frame, head, length and category add up to 0x66
     * before the time bytes.
     */
    private byte[] getSystemdate(byte cmd_head, byte cmd_length_ten2,
                                 byte cmd_category_one2) {
        // 得到系统的时间
        time = new Time();
        time.setToNow(); // 取得系统时间。
        byte datetime[] = new byte[cmd_length_ten2];

        datetime[0] = cmd_head;// 帧的头
        datetime[1] = cmd_length_ten2; // 帧的长度
        datetime[2] = cmd_category_one2;// 命令类别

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

    private void sendDataByte() {
        byte cmd_data[] = getSystemdate(CMD_HEAD, CMD_LENGTH_TEN,
                CMD_CATEGORY_FIVE);
        writeDataToCharacteristic(mIDeviceCallback, cmd_data);
    }

    // 发送开始命令 类别字节为 1
    private void sendStartByte() {
        // Used for device-info packets and for 55 06 01 packets.
        byte cmd_data[] = getSystemdate(CMD_HEAD, CMD_LENGTH_TEN,
                CMD_CATEGORY_ONE);
        writeDataToCharacteristic(mIDeviceCallback, cmd_data);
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
        // Notifications arrive on CHARACTERISTIC_NOTIFY while writes go to MI_SERVICE_CHAR_ID. The
        // frame posted here, 2000 ms later, is the time frame, not the start frame.
        super.enableNotificationOfCharacteristic(mIDeviceCallback, MI_SERVICE_ID, CHARACTERISTIC_NOTIFY);
        mUIHandler.sendEmptyMessageDelayed(0, 2000);
    }

    @Override
    public String parse(int UUID_TYPE, String data) {
        String[] dataValue = null;
        JSONObject jsonObject = new JSONObject();
        // Any other UUID_TYPE, or a first byte other than 0x55, yields null. Every token must be
        // hex, or parseInt throws.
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

        //判断数据
        if (lineDataTrans[0] == 0x55) {
            // A device-info packet of at least 10 entries sets deviceType and queues the start
            // frame. The switch then handles this same packet under the new type.
            if (lineDataTrans.length >= 10 && lineDataTrans[1] == 0x10
                    && lineDataTrans[2] == 0x0) {
                deviceType = lineDataTrans[5];

                mUIHandler.sendEmptyMessage(1);
            }

            switch (deviceType) {
                // 血压表数据解析
                case BPM:
                    if (lineDataTrans.length == 6 && lineDataTrans[1] == 0x06) {

                        if (lineDataTrans[2] == 0x01) {
                            mUIHandler.sendEmptyMessage(1);
                            break;
                        }
                        // 结束包 返回最后的测量结果
                        else if (lineDataTrans[2] == 0x04) {

                            // Relies on a result packet having arrived first; otherwise
                            // there is no reading to return.
                            if (tempValueBP == null) {
                                break;
                            }
                            String[] values = tempValueBP.split(",");
                            // Clearing the stored reading reports each result at most once. A
                            // second end packet with no result packet in between returns null.
                            tempValueBP = null;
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
                        // A 55 0f 03 result packet of at least 13 entries is only stored and
                        // answered with the time frame. Nothing is returned until the end packet.
                        BleLog.e(TAG, "parse------data=" + data);
                        mUIHandler.sendEmptyMessage(0);

                    }
                    break;
                default:
                    break;
            }
        }

        // Info, start and result packets all return null. JSON comes back only from an end packet
        // that finds a stored reading.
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
