/*
 * Drives a Bluetooth LE wristband over one GATT service: it subscribes to the notify
 * characteristic, writes command frames to the write characteristic, and turns the notified hex
 * frames into JSON passed to the device callback. After service discovery it sends a clock-sync
 * frame. The band's reply to that triggers an activity request, and the activity reply triggers
 * the first sleep request. The first sleep record triggers a second sleep request, and once every
 * expected record has arrived a sleep summary is reported and a heart-rate request is sent. The
 * first non-zero heart rate, or a 45-second timeout, closes the connection, and the flags and
 * totals these stages share are reset on each discovery.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Zeetion91SportInfo extends DeviceInfo {

    /**
     * Service and characteristic UUIDs passed to the base class by the read, write and
     * notification overrides; 00002902 is the standard Client Characteristic Configuration
     * descriptor used to switch notifications on.
     */
    private static final String ZEE_SERVICE_ID = "6E40FFF0-B5A3-F393-E0A9-E50E24DCCA9E";
    private static final String ZEE_WRITE_CHAR_ID = "6E400002-B5A3-F393-E0A9-E50E24DCCA9E";
    private static final String ZEE_NOTIFY_CHAR_ID = "6E400003-B5A3-F393-E0A9-E50E24DCCA9E";
    private static final String ZEE_NOTIFY_CHAR_DES_ID = "00002902-0000-1000-8000-00805f9b34fb";
    private String deviceName = "T91";
    private String deviceMac = "";
    /**
     * Guards the heart-rate request so it is written at most once per discovery.
     */
    private boolean getHeart = false;

    /**
     * Set by the first non-zero heart reading, so later readings are neither reported nor close
     * the link again.
     */
    private boolean alreadyHasHeart = false;
    /**
     * Ensures the activity request is sent once per discovery, however many clock-sync replies
     * arrive.
     */
    private boolean alreadyGetSport = false;

    /**
     * Expected number of sleep records: set by the first sleep header, then raised by the second
     * header's count, and compared with count to detect completion. It is not cleared on
     * discovery, but the first header overwrites it.
     */
    private int totalNumber = 0;
    /**
     * Sleep records received across both batches, including ones outside the slot-index window.
     */
    private int count = 0;
    /**
     * Becomes true when the second sleep header is added into totalNumber; before that, records
     * are dated the previous day and only slots 72 and up are kept; afterwards, the current day
     * and slots below 48.
     */
    private boolean isAlreadyAdd = false;
    /**
     * Set on the first sleep record, which is when the second sleep request is written.
     */
    private boolean isGetTodayData = false;
    /**
     * Guards the first sleep request so a repeated activity frame does not send it again.
     */
    private boolean isGetYesterDayData = false;
    /**
     * True from a start-marker record until an end-marker record; while true, each kept record's
     * minutes are added to the totals.
     */
    private boolean needAdd = false;
    /**
     * Minutes read from each record's byte 8; multiplied by 60 when reported.
     */
    private int totalTime = 0;
    private int deepTime = 0;
    private int lightTime = 0;
    /**
     * Epoch milliseconds as decimal strings from dateToStamp; startTime is only set while empty,
     * so the first start marker wins, while endTime is overwritten by each end marker.
     */
    private String startTime = "";
    private String endTime = "";
    /**
     * Set when the connection is closed, so neither the timeout message nor parse closes it a
     * second time.
     */
    private boolean isStop = false;


    /**
     * Left-pads with zeros up to strLength, e.g. ("7", 2) gives "07"; a string that long or longer
     * is returned unchanged. Builds the zero-padded text dateToStamp expects.
     */
    public static String addZeroForNum(String str, int strLength) {
        int strLen = str.length();
        if (strLen < strLength) {
            while (strLen < strLength) {
                StringBuffer sb = new StringBuffer();
                sb.append("0").append(str);// 左补0
                str = sb.toString();
                strLen = str.length();
            }
        }
        return str;
    }

    /**
     * Reads "yyyy-MM-dd HH:mm" text in the default time zone and returns its epoch milliseconds as
     * a string, or an empty string if parsing fails.
     */
    private String dateToStamp(String s) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = null;
        try {
            date = format.parse(s);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date != null) {
            return String.valueOf(date.getTime());
        } else {
            return "";
        }

    }

    /**
     * Message 1 is the 45-second timeout armed after the heart request; it closes the link unless
     * a heart reading already did. The no-argument Handler binds to the looper of the thread that
     * builds this object.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (!isStop) {
                        closeBluetoothGatt();
                    }
                    break;
            }
        }
    };

    public Zeetion91SportInfo(Context context) {
        this(context, null);
    }

    /**
     * Turns space-separated hex such as "44 00 0F" into bytes 0x44, 0x00, 0x0F. Tokens above 7F
     * wrap to negative byte values, a non-hex token throws NumberFormatException, and one-digit
     * tokens such as "a" are accepted.
     */
    public byte[] StringToByteArray(String hex) {
        String[] hexArray = hex.split(" ");
        int n = hexArray.length;
        byte[] bytes = new byte[n];

        for(int i = 0; i < n; ++i) {
            bytes[i] = (byte)Integer.parseInt(hexArray[i], 16);
            BleLog.e(TAG, "StringToByteArray　" + i + "  " +bytes[i]);
        }

        return bytes;
    }

    @Override
    public void closeBluetoothGatt() {
        // Marking the session stopped and dropping the pending timeout keeps the handler from
        // closing an already closed connection.
        isStop = true;
        mHandler.removeMessages(1);
        super.closeBluetoothGatt();
    }


    /**
     * This and the following overrides fix the base class's service and characteristic arguments
     * to this band's UUIDs.
     */
    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback mIDeviceCallback) {
        BleLog.e(TAG, "enableNotificationOfCharacteristic ------------- ");
        super.enableNotificationOfCharacteristic(mIDeviceCallback, ZEE_SERVICE_ID, ZEE_NOTIFY_CHAR_ID);
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback mIDeviceCallback) {
        super.enableNotificationOfDescriptor(mIDeviceCallback, ZEE_SERVICE_ID, ZEE_NOTIFY_CHAR_ID, ZEE_NOTIFY_CHAR_DES_ID);
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback mIDeviceCallback) {
        super.readDataFromCharacteristic(mIDeviceCallback, ZEE_SERVICE_ID, ZEE_NOTIFY_CHAR_ID);
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback mIDeviceCallback) {
        super.readDataFromDescriptor(mIDeviceCallback, ZEE_SERVICE_ID, ZEE_NOTIFY_CHAR_ID, ZEE_WRITE_CHAR_ID);
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback mIDeviceCallback, byte[] wr_code) {
        super.writeDataToCharacteristic(mIDeviceCallback, ZEE_SERVICE_ID, ZEE_WRITE_CHAR_ID, wr_code);
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback mIDeviceCallback, byte[] wr_code) {
        super.writeDataToDescriptor(mIDeviceCallback, ZEE_SERVICE_ID, ZEE_NOTIFY_CHAR_ID, ZEE_WRITE_CHAR_ID, wr_code);
    }

    /**
     * Gives the base class the name "T91" and an empty MAC.
     */
    public Zeetion91SportInfo(Context context, MMBluetooth mmDevice) {
        super(context, mmDevice);
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
    }

    @Override
    public void onServicesDiscovered(IDeviceCallback mIDeviceCallback) {

        // Every per-session flag and total is reset here, so that a reconnect starts the exchange
        // over. totalNumber and endTime are not reset here.
        this.mIDeviceCallback = mIDeviceCallback;
        getHeart = false;
        alreadyHasHeart = false;
        isAlreadyAdd = false;
        isGetTodayData = false;
        isGetYesterDayData = false;
        alreadyGetSport = false;
        needAdd = false;
        isStop = false;

        count = 0;
        startTime = "";
        totalTime = 0;
        deepTime = 0;
        lightTime = 0;
        // Notifications are requested before any command is written, so the replies that drive the
        // rest of the exchange reach parse.
        enableNotificationOfCharacteristic(mIDeviceCallback);

        // Drops a timeout left from an earlier session so it cannot close this new connection.
        mHandler.removeMessages(1);

        Calendar cal = Calendar.getInstance();
        int YEAR = cal.get(Calendar.YEAR);
        int year = YEAR % 2000;
        // Calendar.MONTH is zero-based, so month1 holds the calendar month.
        int month = cal.get(Calendar.MONTH);

        int month1 = 0;
        if (month == 12) {
            month1 = 0;
        } else {
            month1 = month + 1;
        }


        int date = cal.get(Calendar.DATE);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);



        // Each field is written as decimal digits and later read as hex by StringToByteArray, so
        // minute 45 is sent as byte 0x45 and hour 9 as 0x09; the checksum reads the same strings
        // as hex to match.
        String crc = "" + year;
        String h = "" + month1;
        String s = "" + date;
        String dd = "" + hour;
        String sss = "" + minute;
        String ssss = "" + second;

        // checksum: low byte of the sum of all frame bytes, each field written as a hex byte
        int i = Integer.parseInt(crc, 16) + 1 + Integer.parseInt(h, 16)
                + Integer.parseInt(s, 16) + Integer.parseInt(dd, 16)
                + Integer.parseInt(sss, 16)
                + Integer.parseInt(ssss, 16) + 0 + 0 + 0 + 0 + 0 + 0 + 0 + 0;
        // Keeps only the low byte: a total of 0x1A3 becomes 0xA3, written as "a3". toHexString
        // adds no leading zero below 0x10, which StringToByteArray still accepts.
        i = i & 0xFF;


        // time sync frame: type, year since 2000, month, date, hour, minute, second, padding, checksum
        String value = "01 " + year + " " + month1 + " " + date + " " + hour + " " + minute + " " + second + " 00 00 00 00 00 00 00 00 " + Integer.toHexString(i);

        BleLog.e(TAG, "value sleep------------- " + value);

        // The write happens after a three-second pause on a separate thread, leaving the caller
        // unblocked; the frame text is fixed at this call.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                writeDataToCharacteristic(mIDeviceCallback, StringToByteArray(value));
            }
        }).start();
    }

    /**
     * Only type 4 notifications are handled: hex bytes separated by single spaces, with the first
     * byte selecting the frame kind. Matches are exact strings, so tokens must be two-digit
     * uppercase hex such as "F0". Results go out through mIDeviceCallback, and null is always
     * returned.
     */
    @Override
    public String parse(int type, String s) {
        JSONObject obj = new JSONObject();
        BleLog.e(TAG, "UUID_TYPE===" + type + "   data==" + s);
        if (type == 4) {

            String[] value = s.split(" ");
            // Heart-rate reply: bytes 1 and 2 must be 01 00 and byte 3 is the rate, e.g. "69 01 00
            // 48" gives 72.
            if (value[0].equals("69")) {
                try {
                    if (value[1].equals("01") && value[2].equals("00")) {
                        int heart = 0;
                        BleLog.e(TAG, "测试心率返回  " + heart);
                        heart = Integer.parseInt(value[3], 16);
                        // Zero readings are ignored; the first non-zero one is reported as
                        // deviceType 8 and ends the session, cancelling the pending timeout.
                        if (heart != 0 && !alreadyHasHeart) {
                            alreadyHasHeart = true;
                            JSONObject heartJson = new JSONObject();
                            heartJson.put("deviceType", 8);
                            heartJson.put("HeartRate", heart);
                            if (mIDeviceCallback != null) {
                                mIDeviceCallback.onParseCallback(0, heartJson.toString(), true);
                            }
                            if (!isStop) {
                                closeBluetoothGatt();
                            }
                            mHandler.removeMessages(1);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else if (value[0].equals("48")) {

                if (!isGetYesterDayData) {
                    isGetYesterDayData = true;

                    // Fixed checksum for the fixed request below, written in hex as "e9".
                    int i = 233;
                    BleLog.e(TAG, "crc------------- " + i);
                    i = i & 0xFF;
                    String value1 = "44 01 0F 00 95 00 00 00 00 00 00 00 00 00 00 " + Integer.toHexString(i);
                    BleLog.e(TAG, "value sleep------------- " + value1);
                    writeDataToCharacteristic(mIDeviceCallback, StringToByteArray(value1));

                }


                // Step, distance and calorie values are 24-bit big-endian numbers in bytes 1–3,
                // 10–12 and 7–9; e.g. step bytes 00 27 10 give 10000.
                int step = Integer.parseInt(value[1], 16) * 256 * 256 + Integer.parseInt(value[2], 16) * 256 + Integer.parseInt(value[3], 16);
                int dist = Integer.parseInt(value[10], 16) * 256 * 256 + Integer.parseInt(value[11], 16) * 256 + Integer.parseInt(value[12], 16);
                int cal = Integer.parseInt(value[7], 16) * 256 * 256 + Integer.parseInt(value[8], 16) * 256 + Integer.parseInt(value[9], 16);

                // Integer division drops the remainder, so 12345 becomes 12 and is formatted
                // "12.0"; US symbols keep the decimal point a dot in any locale.
                cal = cal / 1000;

                try {
                    obj.put("deviceType", 1);
                    obj.put("step", step);
                    obj.put("calorie", (new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US)).format(cal)));
                    obj.put("dist", dist);
                    mIDeviceCallback.onParseCallback(0, obj.toString(), true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }else if(value[0].equals("01")){
                int i = 48;
                BleLog.e(TAG, "crc------------- " + i);
                i = i & 0xFF;
                // The checksum 48 is appended as decimal text, which StringToByteArray reads as
                // hex 0x48.
                String value1 = "48 00 00 00 00 00 00 00 00 00 00 00 00 00 00 " + i;
                if (!alreadyGetSport) {
                    alreadyGetSport = true;
                    writeDataToCharacteristic(mIDeviceCallback, StringToByteArray(value1));
                }
            }
            else if (value[0].equals("44")) {

                if (value[1].equals("F0")) {
                    int temp = Integer.parseInt(value[2], 16);
                    // The first header sets the expected total, and a header arriving after the
                    // second request adds its count once; e.g. 30 then 20 expects 50 records.
                    if (isGetTodayData && !isAlreadyAdd) {
                        isAlreadyAdd = true;
                        this.totalNumber += temp;
                    } else {
                        this.totalNumber = Integer.parseInt(value[2], 16);

                    }
                } else {

                    // Record layout: byte 4 is a 15-minute slot index counted from midnight, byte
                    // 7 a marker (1 sets the start, 2 the end), byte 8 minutes, and byte 9 a level
                    // compared with 0x32.
                    int t = Integer.parseInt(value[8], 16);
                    int type1 = Integer.parseInt(value[7], 16);
                    int si = Integer.parseInt(value[4], 16);
                    BleLog.e(TAG, "index  " + si);
                    // Before the second header only slots from 72 (18:00) on are used, and after
                    // it only slots below 48 (before 12:00), so the evening part comes from the
                    // first batch and the morning part from the second.
                    if ((!isAlreadyAdd && si >= 72) || (isAlreadyAdd && si < 48)) {
                        if (type1 == 1) {
                            needAdd = true;
                            if (TextUtils.isEmpty(startTime)) {

                                Calendar cal = Calendar.getInstance();
                                int day = cal.get(Calendar.DATE);
                                if (!isAlreadyAdd) {
                                    // First-batch records are dated one day earlier; Calendar
                                    // rolls day 0 back into the previous month.
                                    cal.set(Calendar.DATE, day - 1);
                                }
                                int year = cal.get(Calendar.YEAR);
                                int month = cal.get(Calendar.MONTH);
                                int date = cal.get(Calendar.DATE);
                                // Start is the slot's end minus the minutes: slot 88 with 5
                                // minutes gives 89*15-5 = 1330, i.e. 22:10.
                                int hour = ((si + 1) * 10 + (si + 1) * 5 - t) / 60;
                                int mis = ((si + 1) * 10 + (si + 1) * 5 - t) % 60;

                                int month1 = 0;
                                if (month == 12) {
                                    month1 = 0;
                                } else {
                                    month1 = month + 1;
                                }

                                startTime = dateToStamp(year + "-" + (addZeroForNum("" + month1, 2)) + "-" + addZeroForNum("" + date, 2) + " " + addZeroForNum("" + hour, 2) + ":" + addZeroForNum("" + mis, 2));

                                BleLog.e(TAG, "startTime  ===" + startTime);

                            }

                        } else if (type1 == 2) {
                            needAdd = false;
                            totalTime += t;

                            // A level above 0x32 counts as light sleep, otherwise deep.
                            int v = Integer.parseInt(value[9], 16);
                            if (v > 0x32) {
                                lightTime += t;
                            } else {
                                deepTime += t;
                            }

                            Calendar cal = Calendar.getInstance();
                            int day = cal.get(Calendar.DATE);
                            if (!isAlreadyAdd) {
                                cal.set(Calendar.DATE, day - 1);
                            }
                            int year = cal.get(Calendar.YEAR);
                            int month = cal.get(Calendar.MONTH);
                            int date = cal.get(Calendar.DATE);
                            // End is the slot's start plus the minutes: slot 28 with 7 minutes
                            // gives 28*15+7 = 427, i.e. 07:07.
                            int hour = ((si) * 10 + (si) * 5 + t) / 60;
                            int mis = ((si) * 10 + (si) * 5 + t) % 60;

                            int month1 = 0;
                            if (month == 12) {
                                month1 = 0;
                            } else {
                                month1 = month + 1;
                            }

                            endTime = dateToStamp(year + "-" + (addZeroForNum("" + month1, 2)) + "-" + addZeroForNum("" + date, 2) + " " + addZeroForNum("" + hour, 2) + ":" + addZeroForNum("" + mis, 2));

                            BleLog.e(TAG, "endTime  ===" + endTime);

                        }


                        // A start marker has just set needAdd, so its minutes are counted here
                        // too, as are later records until an end marker. The end marker clears
                        // needAdd first and is counted only in its own branch.
                        if (needAdd) {
                            totalTime += t;

                            int v = Integer.parseInt(value[9], 16);
                            if (v > 0x32) {
                                lightTime += t;
                            } else {
                                deepTime += t;
                            }
                        }
                    }
                    // Counted whether or not the record fell inside the slot window, so count can
                    // reach totalNumber.
                    count++;


                    BleLog.e(TAG, "count  " + count);
                    BleLog.e(TAG, "totalNumber  " + totalNumber);
                    BleLog.e(TAG, "totalTime  " + totalTime);
                    BleLog.e(TAG, "deepTime  " + deepTime);
                    BleLog.e(TAG, "lightTime  " + lightTime);

                    // The first record of the first batch sends the second sleep request; its
                    // fixed checksum 197 is written as "c5".
                    if (!isGetTodayData) {
                        isGetTodayData = true;
                        BleLog.e(TAG, "isGetTodayData  " + isGetTodayData);
                        int i = 197;
                        BleLog.e(TAG, "crc------------- " + i);
                        i = i & 0xFF;
                        String value1 = "44 00 0F 00 72 00 00 00 00 00 00 00 00 00 00 " + Integer.toHexString(i);
                        BleLog.e(TAG, "value sleep------------- " + value1);
                        writeDataToCharacteristic(mIDeviceCallback, StringToByteArray(value1));

                    }


                    // Completion needs every expected record and the second header. The summary is
                    // built after a two-second pause on a new thread, reading the shared totals at
                    // that moment.
                    if (count == totalNumber) {
                        if (isAlreadyAdd) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(2000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    JSONObject sleepJson = new JSONObject();
                                    try {
                                        sleepJson.put("deviceType", 2);
                                        //深度睡眠
                                        sleepJson.put("deepSleep", deepTime * 60);
                                        // Minutes are multiplied by 60; takeOff is the part of
                                        // totalTime counted as neither deep nor light.
                                        sleepJson.put("lightSleep", lightTime * 60);
                                        sleepJson.put("effectDuration", (deepTime + lightTime) * 60);
                                        sleepJson.put("duration", totalTime * 60);
                                        sleepJson.put("takeOff", (totalTime - deepTime - lightTime) * 60);
                                        sleepJson.put("start_at", startTime);
                                        BleLog.e(TAG, "endTime------------- " + endTime);
                                        sleepJson.put("end_at", endTime);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    if (mIDeviceCallback != null) {
                                        mIDeviceCallback.onParseCallback(0, sleepJson.toString(), true);
                                    }


                                    // After the sleep report, the heart request is sent once and a
                                    // 45-second timeout is armed; a non-zero heart reply before
                                    // then closes the link and removes the timeout.
                                    if (!getHeart) {
                                        getHeart = true;
                                        int crc = 107;
                                        BleLog.e(TAG, "crc------------- " + crc);
                                        crc = crc & 0xFF;
                                        String value2 = "69 01 01 00 00 00 00 00 00 00 00 00 00 00 00 "
                                                + Integer.toHexString(crc);
                                        writeDataToCharacteristic(mIDeviceCallback, StringToByteArray(value2));
                                    }

                                    if (!isStop) {
                                        mHandler.sendEmptyMessageDelayed(1, 1000 * 45);
                                    }


                                }
                            }).start();
                        }
                    }
                }
            }
        }


        return null;
    }
}
