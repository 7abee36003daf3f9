/*
 * Polls a blood pressure meter over a fixed service. Once services are found it writes a start
 * command, then a timer writes a read command every three seconds and reads the characteristic 200
 * ms later. parse decodes the replies: the first frame whose token 2 is 40 gives the pressure and
 * rate values, a 46 frame gives deviceType -1, and either one stops polling. parseTag links the
 * two sides: startTimer clears it so replies are decoded, and cancelTimer or a decoded frame sets
 * it so later replies are ignored. The timer also stops itself once the link is gone.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 *血压仪
 */

public class ShiXinBPInfo extends DeviceInfo {

    private Timer mTimer;
    /**
     * Cleared only in startTimer; set by cancelTimer and by each decoded frame, after which sx_bpm
     * returns null.
     */
    private boolean parseTag;//是否解析数据
    private String deviceName = "SX-BP";

    private static final String MI_SERVICE_ID = "00001810-0000-1000-8000-00805f9b34fb";
    /**
     * Reads use 2a51 and writes use 2a50, both inside the 0x1810 service.
     */
    private static final String MI_SERVICE_CHAR_READ_ID = "00002a51-0000-1000-8000-00805f9b34fb";
    private static final String MI_SERVICE_CHAR_WIRTE_ID = "00002a50-0000-1000-8000-00805f9b34fb";

    public ShiXinBPInfo(Context context) {
        this(context, null);
    }

    public ShiXinBPInfo(Context context, MMBluetooth mmBluetooth) {
        super(context, mmBluetooth);
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback callback) {
        super.readDataFromCharacteristic(callback, MI_SERVICE_ID, MI_SERVICE_CHAR_READ_ID);
    }

    /**
     * The descriptor and notification hooks do nothing; values are fetched by explicit reads.
     */
    @Override
    public void readDataFromDescriptor(IDeviceCallback callback) {
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback callback, byte[] data) {
        super.writeDataToCharacteristic(callback, MI_SERVICE_ID, MI_SERVICE_CHAR_WIRTE_ID, data);
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback callback, byte[] data) {
    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback callback) {
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback callback) {
    }

    /**
     * Any earlier task is cancelled before a new one is scheduled, so each timer runs one poll.
     * The first poll comes 1000 ms after start and then every 3000 ms, on the Timer's own thread.
     */
    private void startTimer() {
        parseTag = false;
        if (mTimer == null) {
            mTimer = new Timer();
        }
        if (mTimer != null) {
            if (mTimeTask != null) {
                mTimeTask.cancel();  //将原任务从队列中移除
                mTimeTask = null;
            }
        }

        mTimeTask = new TimerTask() {
            @Override
            public void run() {
                // Stops polling once the link drops, and skips the poll while no callback is
                // stored.
                if(!isConnected()) {
                    cancelTimer();
                } else {
                    if (mIDeviceCallback != null) {
                        sendReadByte();
                    }
                }
            }
        };
        mTimer.schedule(mTimeTask, 1000, 3000);
    }

    /**
     * Cancels only when both the timer and its task exist, but parseTag is set either way, so
     * replies stop being decoded.
     */
    private void cancelTimer() {
        parseTag = true;
        if (mTimer != null) {
            if (mTimeTask != null) {
                mTimeTask.cancel();  //将原任务从队列中移除
                mTimer.cancel();
                mTimeTask = null;
                mTimer = null;
            }
        }
    }

    private static final int msgHandler = 1;
    private static final int msgDelayRead = 2;

    /**
     * Bound to the looper of the thread that built this object, so the start command and the
     * delayed read run there, not on the Timer thread.
     */
    private final Handler mUIHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int result = msg.what;
            switch (result) {
                case msgHandler:
                    sendStartByte();//发送开启测量命令
                    break;
                case msgDelayRead:
                    readDataFromCharacteristic(mIDeviceCallback);//开始读取数据
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 开启测量
     */
    private byte[] cmdStart() {
        byte[] buf = new byte[5];
        buf[0] = (byte) 0xFA;
        buf[1] = (byte) 0x20;
        buf[2] = (byte) 0x00;
        buf[3] = (byte) 0xE6;
        buf[4] = (byte) 0xFA;
        return buf;
    }

    /**
     * 读取数值命令
     */
    private byte[] cmdRead() {
        byte[] buf = new byte[4];
        buf[0] = (byte) 0xFA;
        buf[1] = (byte) 0x21;
        buf[2] = (byte) 0xE5;
        buf[3] = (byte) 0xFA;
        return buf;
    }

    /**
     * Run through msgHandler, which onServicesDiscovered posts.
     */
    private void sendStartByte() {
        byte sSync[] = cmdStart();
        writeDataToCharacteristic(mIDeviceCallback, sSync);
    }

    /**
     * The read of the characteristic is posted 200 ms after the read command is written, and it
     * runs on the handler's thread.
     */
    private void sendReadByte() {
        byte sSync[] = cmdRead();
        writeDataToCharacteristic(mIDeviceCallback, sSync);
        mUIHandler.sendEmptyMessageDelayed(msgDelayRead, 200);
    }

    private TimerTask mTimeTask = new TimerTask() {
        @Override
        public void run() {
            if(!isConnected()) {
                cancelTimer();
            } else {
                if (mIDeviceCallback != null) {
                    sendReadByte();
                }
            }
        }
    };

    @Override
    public String parse(int uuidType, String values) {
        // Only uuidType 1 is decoded; any other type returns null.
        if (uuidType == 1) {
            return sx_bpm(values);
        } else {
            return null;
        }
    }

    /**
     * Tokens are hex bytes. On a 40 frame, tokens 6, 8 and 10 become gaoya, diya and xinlv, so 78,
     * 50 and 48 give 120, 80 and 72. Decoding cancels the timer and sets parseTag, so only the
     * first matching frame gives output until startTimer runs again.
     */
    private String sx_bpm(String datas) {
        BleLog.e(TAG, " parse ------ UUID_TYPE : " + 1 + " ,data : " + datas);
        JSONObject jsonObject = new JSONObject();
        if (datas != null) {
            // Any exception below, such as too few tokens or a timer that is already null, is
            // printed and the method returns null.
            try {
                String[] data = datas.split(" ");
                if (data != null && data.length > 0) {
                    if ("40".equals(data[2]) && parseTag == false) {
                        mTimer.cancel();
                        mTimer = null;
                        parseTag = true;
                        int gaoya = Integer.parseInt(data[6], 16);
                        int diya = Integer.parseInt(data[8], 16);
                        int xinlv = Integer.parseInt(data[10], 16);
                        jsonObject.put("deviceType", 3);
                        jsonObject.put("gaoya", gaoya);
                        jsonObject.put("diya", diya);
                        jsonObject.put("xinlv", xinlv);
                        return jsonObject.toString();

                    } else if ("46".equals(data[2]) && parseTag == false) {
                        mTimer.cancel();
                        mTimer = null;
                        parseTag = true;
                        jsonObject.put("deviceType", -1);
                        return jsonObject.toString();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    @Override
    public void closeBluetoothGatt() {
        // Polling stops after the base class closes the connection, and parseTag stays set.
        super.closeBluetoothGatt();
        cancelTimer();

    }

    /**
     * Keeps only the first callback it gets, so a later one does not replace it. Any exception
     * while posting the start message or starting the timer is logged.
     */
    @Override
    public void onServicesDiscovered(IDeviceCallback callback) {
        BleLog.e(TAG, "发现服务回调");
        try {
            if (mIDeviceCallback == null) {
                this.mIDeviceCallback = callback;
            }
            mUIHandler.sendEmptyMessage(msgHandler);
            startTimer();
        } catch (Exception e) {
            BleLog.e(TAG, "onServicesDiscovered catch >>>>> " + e.getMessage());
        }
    }
}
