/*
 * Drives a wristband over Bluetooth LE on top of DeviceInfo. After service discovery it writes the
 * current time to one characteristic and, 2 s later, reads a second characteristic whose replies
 * parse turns into JSON. The isGetSport counter makes parse a two-step sequence per connection:
 * the first 18-token reply is read as steps, distance and calories and triggers another read 2 s
 * later, and the second is read as sleep totals. connectDevice resets the counter. The class also
 * builds 20-byte command frames for day, sleep and user data, and readSleepdDatas sends one sleep
 * request per hour of a window.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.content.Context;
import android.text.format.Time;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 智能手环
 * 
 */

public class Filo2SportInfo extends DeviceInfo {

    private String deviceName="FILO";

    private static final String HEKE_SERVICE_ID = "00001814-0000-1000-8000-00805f9b34fb";

    private static final String HEKE_TIME_WRITE_ID = "00001524-0000-1000-8000-00805f9b34fb";

    private static final String HEKE_SYN_WRITE_ID = "00001532-0000-1000-8000-00805f9b34fb";


    private static final String HEKE_SYN_CHAR_ID = "00002A53-0000-1000-8000-00805f9b34fb";


    /**
     * Parse state for the current connection: 0 expects the activity packet, 1 expects the sleep
     * packet, and 2 means both were taken, so parse returns null for any further 18-token reply.
     */
    private int isGetSport=0;

    public Filo2SportInfo(Context context) {
        this(context, null);
        this.setDeviceName(deviceName);

    }

    public Filo2SportInfo(Context context, MMBluetooth mmBluetooth) {
        super(context, mmBluetooth);
        setDeviceName("FILO");
    }


    @Override
    public void connectDevice(MMBleGattCallback deviceScanCallback, IScanCallback scanCallback, Activity context, View rootView) {
        // Reset before connecting so that the first reply on the new link is parsed as activity
        // again.
        isGetSport=0;
        super.connectDevice(deviceScanCallback,scanCallback,context,rootView);
    }

    /**
     * Left empty, so calls through this interface do nothing; the class reaches the device only
     * through the base class overloads that take explicit service and characteristic UUIDs.
     */
    @Override
    public void readDataFromDescriptor(IDeviceCallback deviceCallback) {

    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback deviceCallback, byte[] data) {

    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback deviceCallback, byte[] data) {

    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback deviceCallback) {}

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback deviceCallback) {}

    /**
     * Built once in onServicesDiscovered and reused on later discoveries; kept in a field so that
     * delectConnectLinstance can cancel it.
     */
    Runnable setDateRunnable;


    @Override
    public void delectConnectLinstance() {
        super.delectConnectLinstance();
        // Drops a still-pending delayed read so that it does not fire after the connection has
        // been torn down.
        if (setDateRunnable!=null){
            mUIHandler.removeCallbacks(setDateRunnable);
        }
    }

    //发现服务UUID
    public void onServicesDiscovered(final IDeviceCallback mIDeviceCallback) {
        // parse reads the field for its second read (the sleep record)
        this.mIDeviceCallback = mIDeviceCallback;
        // 开始时间校准了
        if (setDateRunnable == null) {
            // Used only as a Runnable posted to mUIHandler, so run executes on the handler's
            // looper thread and no new thread is started.
            setDateRunnable = new Thread() {
                @Override
                public void run() {
                    // No target Runnable was given to this Thread, so super.run() adds nothing.
                    super.run();
                    readDataFromCharacteristic(Filo2SportInfo.this.mIDeviceCallback);

                }
            };

        }

        // The read is queued first but fires 2 s later, while the time frame below is written at
        // once.
        mUIHandler.postDelayed(setDateRunnable, 2000);
        writeDataToCharacteristic(mIDeviceCallback, HEKE_SERVICE_ID, HEKE_TIME_WRITE_ID, synchronizedTime());
    }




    /*
     * 解析智能手环数据包
     */
    public String parse(int type, String value) {
        BleLog.e(TAG, "数据返回 " + value + " UUID_TYPE  " + type);
        BleLog.e(TAG, "isGetSport " + isGetSport);

        JSONObject mObject = new JSONObject();
        BleLog.e(TAG, "数据返回 " + value);

        // value is expected as space-separated hex byte tokens. Only 18-token packets are handled,
        // any other length falls through to null, and a non-hex token throws NumberFormatException
        // out of parse.
        String[] values = value.split(" ");
        if (values.length==18&&isGetSport==0){

                    try {
                    // Each field is 16 bits with the low byte first: tokens "10" at [2] and "27"
                    // at [3] join as "2710", giving 10000 steps. Distance uses [4]/[5] and
                    // calories use [6]/[7].
                    String step_hign = values[3];
                    String step_low = values[2];
                    String step = "" + Integer.parseInt((step_hign + step_low), 16);

                    String dist_hign = values[5];
                    String dist_low = values[4];
                    String dist = "" + Integer.parseInt((dist_hign + dist_low), 16);

                    String calorie_hign = values[7];
                    String calorie_low = values[6];
                    String calorie = "" + Integer.parseInt((calorie_hign + calorie_low), 16);

                        mObject.put("deviceType",1);
                        mObject.put("step", "" + Integer.parseInt(step ));
                        mObject.put("calorie", "" + Integer.parseInt(calorie));
                        mObject.put("dist", "" + Integer.parseInt(dist));
                        BleLog.e(TAG, mObject.toString());
                        // The state advances before the follow-up read so that its reply is taken
                        // by the sleep branch.
                        isGetSport=1;
                    // A background thread waits 2 s and then reads the same characteristic again;
                    // the second 18-token reply is handled by the sleep branch of parse.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            readDataFromCharacteristic(mIDeviceCallback);
                        }
                    }).start();
                        return mObject.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else if (values.length==18&&isGetSport==1){
                    BleLog.e(TAG,"返回睡眠数据");
                    //读取睡眠数据
                    try {
                    String deppSleep = "" + Integer.parseInt((values[11] + values[10]), 16);
                    String lightSleep = "" + Integer.parseInt((values[13] + values[12]), 16);
                    // Both counts are multiplied by 60, so deep tokens "5A" "00" give 0x005A = 90,
                    // which is stored as 5400.
                    int deppsleepTime = Integer.parseInt(deppSleep) * 60;
                    int lightsleepTime = Integer.parseInt(lightSleep) * 60;
                    mObject.put("deviceType",2);
                    mObject.put("deepSleep", deppsleepTime);
                    mObject.put("lightSleep", lightsleepTime);
                        // effectDuration and duration are both the plain sum of the two scaled
                        // values, and takeOff is always 0.
                        mObject.put("effectDuration", deppsleepTime + lightsleepTime);

                        mObject.put("duration", deppsleepTime + lightsleepTime);
                        mObject.put("takeOff", 0);

                        // The sleep window is not taken from the packet: end_at is 09:00:00 today
                        // and start_at is 21:00:00 of the day before, both in the default time
                        // zone.
                        java.util.Calendar calendar1 = java.util.Calendar.getInstance();
                        calendar1.set(Calendar.HOUR_OF_DAY, 9);
                        calendar1.set(Calendar.MINUTE, 00);
                        calendar1.set(Calendar.SECOND, 00);
                        long endTime = calendar1.getTimeInMillis();


                        // The same calendar is reused, so the hour change and the one-day step
                        // back both apply on top of the 09:00:00 values set above.
                        calendar1.set(Calendar.HOUR_OF_DAY, 21);
                        calendar1.add(java.util.Calendar.DATE, -1);
                        long startTime = calendar1.getTimeInMillis();
                        mObject.put("start_at", startTime);
                        mObject.put("end_at", endTime);

                        BleLog.e(TAG, mObject.toString());
                        // State 2 ends the sequence; later 18-token replies return null until
                        // connectDevice resets it.
                        isGetSport=2;
                        return mObject.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

        // Reached for other token counts, after the sequence has finished, or when a JSONException
        // was caught.
        return null;
    }


    @Override
    public void readDataFromCharacteristic(IDeviceCallback deviceCallback) {
        // Both steps of the parse sequence read this one characteristic, and only isGetSport tells
        // the two replies apart.
        super.readDataFromCharacteristic(deviceCallback, HEKE_SERVICE_ID, HEKE_SYN_CHAR_ID);
    }


    /**
     * Frame layout: 20 bytes, header 0xAA 0xB1, payload bytes left at zero, and byte 19 holding a
     * checksum.
     */
    public byte[] readDayData() {
        byte[] values = new byte[]{
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
        };
        Time mTime = new Time();
        mTime.setToNow();
        values[0] = (byte) Integer.parseInt("aa", 16);
        values[1] = (byte) Integer.parseInt("b1", 16);

        // 校验和按字节累加
        byte add = 0;
        // The sum of bytes 0–18 is kept in a byte, so it wraps at 256: 0xAA + 0xB1 = 347 wraps to
        // 91, and values[19] becomes 0x5B. The % by parseInt("256", 16) = 598 leaves any
        // byte-range value unchanged.
        for (int i = 0; i < 19; i++) {
            add += values[i];
        }
        values[19] = (byte) (add % Integer.parseInt("256", 16));
        BleLog.e(TAG," add  "+add);
        BleLog.e(TAG," values[19]  "+add%256);
        BleLog.e(TAG, "readDayData " + Arrays.toString(values));
        return values;
    }


    /**
     * Same 20-byte layout as readDayData, with header 0xAA 0xA1 and the requested hour in byte 2.
     * For hour 0 the checksum is 331 wrapped to 75 (0x4B), and each further hour adds one.
     */
    public byte[] readSleepData(int startHour) {
        byte[] values = new byte[]{
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
        };
        values[0] = (byte) Integer.parseInt("aa", 16);
        values[1] = (byte) Integer.parseInt("a1", 16);
        values[2] = (byte) startHour;

        // 校验和按字节累加
        byte add = 0;
        for (int i = 0; i < 19; i++) {
            add += values[i];
        }
        int value = add % Integer.parseInt("256", 16);
        values[19] = (byte) (value);
        BleLog.e(TAG, "读取睡眠数据 " + Arrays.toString(values));
        return values;
    }


    /**
     * Per-hour arrays sized in readSleepdDatas; sleepValueMark[i] is set to 1 for each hour that
     * is requested.
     */
    int[] sleepValue;
    int[] sleepValueMark;

    /**
     * 读取睡眠数据
     */
    public void readSleepdDatas(IDeviceCallback deviceCallback) {
        Time mTime = new Time();
        mTime.setToNow();
        int startHour = 0;
        // Window example: at 10:xx, hour 10 gives currentHour 11 and startHour 4; after the +2
        // below, the loop requests hours 4 to 12, which is nine frames.
        int currentHour = mTime.hour + 1;
        // Before 06:00 the start clamps to 0, so the loops never use a negative index.
        if (currentHour >= 7) {
            startHour = currentHour - 7;
        } else {
            startHour = 0;
        }
        currentHour = currentHour + 2;
        sleepValue = new int[currentHour];
        sleepValueMark = new int[currentHour];
        BleLog.e(TAG, "读取用户数据 " + startHour + " startHour " + currentHour);
        for (int i = startHour; i < currentHour; i++) {
            sleepValueMark[i] = 1;
        }
        for (int i = startHour; i < currentHour; i++) {
            BleLog.e(TAG, "读取用户数据 " + startHour + " startHour " + currentHour + " i " + i);
            sleepValueMark[i] = 1;
            // Each request is written to the same characteristic that readDataFromCharacteristic
            // reads, followed by a 3 s sleep, so this call blocks its thread about 3 s for each
            // hour in the window.
            writeDataToCharacteristic(deviceCallback, HEKE_SERVICE_ID, HEKE_SYN_CHAR_ID, readSleepData(i));
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }





    /**
     * 保存用户信息
     */
    public byte[] saveUserData() {
        // 20-byte frame with bytes 0–2 set to 1 and, unlike the other two frame builders, no
        // checksum.
        byte[] values = new byte[]{
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
        };
        values[0] = 01;
        values[1] = 01;
        values[2] = 01;
        BleLog.e(TAG, "readDayData " + Arrays.toString(values));
        return values;

    }


    /**
     * 同步时间
     */
    public byte[] synchronizedTime() {
        // Seven-byte time frame: year low byte, year high byte, month, day, hour, minute and
        // second, all taken from a default-time-zone Calendar.
        byte[] values = new byte[]{
                0, 0, 0, 0, 0, 0, 0
        };
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int date = c.get(Calendar.DATE);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        int second = c.get(Calendar.SECOND);

        // The year is split across two bytes, low byte first: a year value of 0x1234 would be sent
        // as 0x34 then 0x12.
        Byte beyear_lad = (byte) (((year) & 0xFF00) >> 8);
        //写入
        values[0] = Byte.valueOf((byte) ((year) & 0xFF));
        values[1] = beyear_lad;
        // Calendar months are zero-based, so January is sent as 1.
        values[2] = (byte) (month + 1);
        values[3] = (byte) date;
        values[4] = (byte) hour;
        values[5] = (byte) minute;
        values[6] = (byte) second;
        return values;
    }


}
