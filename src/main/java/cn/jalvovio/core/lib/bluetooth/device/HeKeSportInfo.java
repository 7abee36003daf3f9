/*
 * Talks to a step and sleep band over BLE: after services are discovered it enables notifications
 * on two characteristics of one service, then a background thread writes a user-data packet, a
 * day-data request and one sleep request per hour slot, pausing 3 seconds before each. Every
 * outgoing packet is 20 bytes with 0xaa first, a command byte second and an 8-bit sum checksum
 * last. Replies arrive in parse as space-separated hex tokens, where token 18 selects a step
 * packet or a sleep packet. Sleep replies fill the sleepValue and sleepValueMark arrays that
 * readSleepdDatas allocates, and a sleep JSON result is produced only once every requested slot
 * has answered.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;
import android.text.format.Time;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class HeKeSportInfo extends DeviceInfo {

    private String deviceName = "BCD";
    private String deviceMac = "";

    /**
     * Both characteristics below sit under this one service, and every write and notification in
     * this class uses it.
     */
    private static final String HEKE_SERVICE_ID = "0000FFF0-0000-1000-8000-00805f9b34fb";//服务ID

    private static final String HEKE_SYN_CHAR_ID = "0000FFF1-0000-1000-8000-00805f9b34fb";//同步服务角色ID
    private static final String HEKE_SYN_DES_ID = "00002902-0000-1000-8000-00805f9b34fb";//同步服务角色ID 描述
    private static final String HEKE_SYN_DES_ID2 = "00002901-0000-1000-8000-00805f9b34fb";//同步服务角色ID 描述
    private static final String HEKE_BIND_CHAR_ID = "0000FFF2-0000-1000-8000-00805f9b34fb";//用户绑定（认证）服务角色ID


    public HeKeSportInfo(Context context) {
        this(context, null);
        setDeviceName(deviceName);
    }

    public HeKeSportInfo(Context context, MMBluetooth bluetooth) {
        super(context, bluetooth);
        setDeviceName(deviceName);
    }

    @Override
    public void onServicesDiscovered(final IDeviceCallback mIDeviceCallback) {
        // Notifications are enabled before the thread starts writing, so that replies to the
        // writes can reach parse.
        enableNotificationOfCharacteristic(mIDeviceCallback, HEKE_SERVICE_ID, HEKE_SYN_CHAR_ID);
        enableNotificationOfDescriptor(mIDeviceCallback, HEKE_SERVICE_ID, HEKE_SYN_CHAR_ID, HEKE_SYN_DES_ID);
        enableNotificationOfDescriptor(mIDeviceCallback, HEKE_SERVICE_ID, HEKE_SYN_CHAR_ID, HEKE_SYN_DES_ID2);

        enableNotificationOfCharacteristic(mIDeviceCallback, HEKE_SERVICE_ID, HEKE_BIND_CHAR_ID);

        // The writes run on a separate thread so this callback returns at once; the fixed pauses
        // mean the first sleep request goes out about 9 seconds after discovery, and each further
        // slot adds 3 seconds.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                writeDataToCharacteristic(mIDeviceCallback, HEKE_SERVICE_ID, HEKE_BIND_CHAR_ID, saveUserData());

                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                writeDataToCharacteristic(mIDeviceCallback, HEKE_SERVICE_ID, HEKE_SYN_CHAR_ID, readDayData());

                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // This call allocates the slot arrays that sleep replies in parse fill, then sends
                // one request per slot on this same thread.
                readSleepdDatas(mIDeviceCallback);

            }
        }.start();
    }

    /**
     * These overloads without UUIDs do nothing here; all traffic goes through the overloads that
     * take service and characteristic UUIDs.
     */
    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback mIDeviceCallback) {

    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback mIDeviceCallback) {

    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback mIDeviceCallback, byte[] data) {

    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback mIDeviceCallback) {

    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback mIDeviceCallback) {

    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback mIDeviceCallback, byte[] data) {

    }

    /**
     * Splits the reply on single spaces and needs at least 20 tokens; returns a step JSON
     * (deviceType 1), a finished sleep JSON (deviceType 2) or null. A token that is not hex throws
     * NumberFormatException, which is not caught here and reaches the caller.
     */
    @Override
    public String parse(int type, String data) {
        BleLog.e(TAG, "数据返回 " + data + " UUID_TYPE  " + type);
        JSONObject mObject = new JSONObject();

        BleLog.e(TAG, "数据返回 " + data);


        String parts[] = data.split(" ");

        if (parts.length >= 20 && parts[18].equals("04")) {

            try {
                // Each byte holds two decimal digits, so a value is its high byte (odd index + 1)
                // times 100 plus its low byte. For example, parts[2]="01" and parts[1]="2C" give
                // 1*100+44, so the step count is 144.
                String stepSrc = "" + Integer.parseInt(parts[2], 16);
                String stepDst = "" + Integer.parseInt(parts[1], 16);

                String distSrc = "" + Integer.parseInt(parts[4], 16);
                String distDst = "" + Integer.parseInt(parts[3], 16);

                String calorieSrc = "" + Integer.parseInt(parts[6], 16);
                String calorieDst = "" + Integer.parseInt(parts[5], 16);

                String stepStr = "" + (Integer.parseInt(stepSrc) * 100 + Integer.parseInt(stepDst));
                String distStr = "" + (Integer.parseInt(distSrc) * 100 + Integer.parseInt(distDst));
                String calorieStr = "" + (Integer.parseInt(calorieSrc) * 100 + Integer.parseInt(calorieDst));

                mObject.put("deviceType", 1);
                mObject.put("step", Integer.parseInt(stepStr) + "");
                mObject.put("calorie", Integer.parseInt(calorieStr) + "");
                mObject.put("dist", Integer.parseInt(distStr) + "");

                BleLog.e(TAG, mObject.toString());
                return mObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (parts.length >= 20 && parts[18].equals("03")) {

            BleLog.e(TAG, "返回睡眠数据");

            try {
                // parts[1] is the slot index that was sent in byte 2 of the request, and parts[6]
                // is the motion count for that slot.
                int motions = Integer.parseInt(parts[6], 16);
                int time = Integer.parseInt(parts[1], 16);

                BleLog.e(TAG, "返回睡眠数据 motion " + motions + " time " + time);


                // 2 marks an hour whose data has arrived
                if (null != sleepValueMark && sleepValueMark.length > 0) {
                    if (null != sleepValue && sleepValue.length > 0) {

                        // A slot index at or beyond the array length is ignored, so a stray reply
                        // cannot write outside the arrays.
                        if (sleepValueMark.length > time) {
                            sleepValueMark[time] = 2;

                            // For example, motions 5 gives level 1, motions 40 gives level 2;
                            // since one hex byte tops out at 255, level 3 is stored only for 0xFF.
                            if (motions < 10) {
                                sleepValue[time] = 1;
                            } else if (motions >= 10 && motions < 255) {
                                sleepValue[time] = 2;
                            } else {
                                sleepValue[time] = 3;
                            }

                        }
                    }
                }


                // Level 1 slots count as deep and level 2 as light, while level 3 slots count
                // toward neither. While any slot is still marked 1 the method returns null, so
                // only the reply that answers the last outstanding slot yields JSON. For example,
                // with slots 17 to 25 requested, the first eight replies return null and the ninth
                // returns the totals.
                int deepSleepSize = 0;
                int shallowSleepSize = 0;

                for (int j = 0; j < sleepValueMark.length; j++) {


                    if (sleepValueMark[j] == 2) {
                        if (sleepValue[j] == 1) {
                            deepSleepSize = deepSleepSize + 1;
                        } else if (sleepValue[j] == 2) {
                            shallowSleepSize = shallowSleepSize + 1;
                        }
                    }


                    // an hour still requested but not yet answered
                    if (sleepValueMark[j] == 1) {
                        BleLog.e(TAG, "数据未完全返回 1");

                        return null;
                    }
                }


                mObject.put("deviceType", 2);
                mObject.put("deepSleep", deepSleepSize);
                mObject.put("lightSleep", shallowSleepSize);
                // effectDuration and duration are both the number of answered deep plus light
                // slots, and takeOff is always 0.
                mObject.put("effectDuration", deepSleepSize + shallowSleepSize);
                mObject.put("takeOff", 0);
                mObject.put("duration", deepSleepSize + shallowSleepSize);

                BleLog.e(TAG, mObject.toString());
                return mObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * Builds the day-data request: command byte 0xb1 and zero payload. The checksum works out to
     * 0xaa + 0xb1 = 347, which wraps to 91.
     */
    public byte[] readDayData() {
        Time time = new Time();
        time.setToNow();


        String key = "256";
        int hex = Integer.parseInt(key, 16);

        byte[] values = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        values[0] = (byte) 0xaa;
        values[1] = (byte) 0xb1;

        byte add = 0;
        for (int i = 0; i < 19; i++) {
            add += values[i];
        }


        // add is a byte, so the running sum wraps into -128..127; taking it modulo 598 (the hex
        // value of "256") leaves it unchanged, so the checksum byte is the low 8 bits of the sum
        // of bytes 0 to 18.
        values[19] = (byte) (add % hex);
        BleLog.e(TAG, " add  " + add);
        BleLog.e(TAG, " values[19]  " + add % 256);
        BleLog.e(TAG, "readDayData " + Arrays.toString(values));
        return values;
    }


    /**
     * Builds the request for one slot: command 0xa1, slot index in byte 2. For data 17, the sum
     * 170 + 161 + 17 = 348 gives checksum 92.
     */
    public byte[] readSleepData(int data) {
        String key = "256";
        int hex = Integer.parseInt(key, 16);

        byte[] values = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        values[0] = (byte) 0xaa;
        values[1] = (byte) 0xa1;
        values[2] = (byte) data;
        byte add = 0;
        for (int i = 0; i < 19; i++) {
            add += values[i];
        }


        values[19] = (byte) (add % hex);

        BleLog.e(TAG, "读取睡眠数据 " + Arrays.toString(values));

        return values;
    }

    /**
     * Indexed by slot; sleepValue holds level 1, 2 or 3, and sleepValueMark holds 0 for slots not
     * requested, 1 for requested, and 2 for answered.
     */
    int[] sleepValue;
    int[] sleepValueMark;//标识已返回数据

    /**
     * Requests the slots from up to seven before the current hour plus one through current hour
     * plus one, rebuilding both arrays on each call. For example, at 23:xx hour is 24, startHour
     * is 17 and length is 26, so slots 17 to 25 are requested; at 03:xx slots 0 to 5 are
     * requested.
     */
    public void readSleepdDatas(IDeviceCallback mIDeviceCallback) {
        Time time = new Time();
        time.setToNow();

        int startHour = 0;
        int hour = time.hour + 1;


        if (hour < 7) {
            startHour = 0;
        } else {
            startHour = hour - 7;
        }


        int length = hour + 2;


        sleepValue = new int[length];
        sleepValueMark = new int[length];


        BleLog.e(TAG, "读取用户数据 " + startHour + " startHour " + length);

        // All slots are marked pending before any request is sent, so an early reply cannot find
        // the remaining slots at 0 and finish the sleep totals too soon.
        for (int i = startHour; i < length; i++) {
            sleepValueMark[i] = 1;
        }


        for (int i = startHour; i < length; i++) {


            BleLog.e(TAG, "读取用户数据 " + startHour + " startHour " + length + " i " + i);
            sleepValueMark[i] = 1;
            // Each request blocks the caller for 3 seconds afterwards; the slot count is at most
            // 9, so one call takes up to 27 seconds.
            writeDataToCharacteristic(mIDeviceCallback, HEKE_SERVICE_ID, HEKE_SYN_CHAR_ID, readSleepData(i));

            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }


        }
    }


    /**
     * Builds the user-data packet with command byte 0x00, carrying the current date, time, height
     * and weight read from personBean.
     */
    public byte[] saveUserData() {
        Time time = new Time();
        time.setToNow();

        int year = time.year - 2000;
        // android.text.format.Time counts months from 0, so January is sent as 1.
        int month = time.month + 1;
        int monthDay = time.monthDay;
        int hour = time.hour;
        int minute = time.minute;

        int height = personBean.getHeight();
        int weight = personBean.getWeight();


        String key = "256";
        int hex = Integer.parseInt(key, 16);

        byte[] values = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        values[0] = (byte) 0xaa;
        values[1] = (byte) 0x00;

        values[2] = (byte) year;
        values[3] = (byte) month;
        values[4] = (byte) monthDay;
        values[5] = (byte) hour;
        values[6] = (byte) minute;
        // The byte cast keeps only the low 8 bits, so a height or weight above 255 wraps; for
        // example, 300 is sent as 44.
        values[7] = (byte) height;
        values[8] = (byte) weight;
        values[9] = (byte) 80;

        values[18] = (byte) 132;
        byte add = 0;
        for (int i = 0; i < 19; i++) {
            add += values[i];
        }


        values[19] = (byte) (add % hex);
        BleLog.e(TAG, " add  " + add);
        BleLog.e(TAG, " values[19]  " + add % 256);
        BleLog.e(TAG, "readDayData " + Arrays.toString(values));
        return values;
    }

}
