/*
 * Turns BleClient's callback calls into blocking calls: most methods queue a command with a
 * callback that fills a Reply, then block on its latch for up to 35 seconds and return the value,
 * or null, false, -1 or a default on failure or timeout. Parameters and records travel as 0xDFxx
 * TLV tags through getTLVData and setTLVData; files are split into 512-byte writes or joined from
 * partial reads; card, page and EMV calls pass bytes through. A receiver registered at
 * construction turns link-close and health broadcasts into calls on the listeners stored by
 * connectDevice and setHeathDataChangeListener.
 */
package com.landicorp.lklB3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.landicorp.ble.BleCallbacks;
import com.landicorp.ble.BleClient;
import com.landicorp.ble.BleCommand;
import com.landicorp.ble.ResponseData;
import com.landicorp.command.DeviceInfoData;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.robert.comm.api.DeviceInfo;
import com.landicorp.robert.comm.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * Blocking interface to the Lakala B3 band over BleClient. Every call queues one command (or a
 * few for files) and waits for the reply, so it must not run on the main thread. Settings and
 * records are two-byte TLV tags (0xDFxx) read with GetTlvDataCommand and written with
 * SetTlvDataCommand; files go through the file commands; the card slots through the APDU
 * commands.
 */
public class LakalaBand {

    // TLV tags of the band's parameters and records.
    public static final int TAG_APP_TLV = 0xDF0F;
    /**
     * One byte read unsigned by getBattery, so 0 to 255, or -1 when the tag comes back missing or
     * empty.
     */
    public static final int TAG_BATTERY = 0xDF10;
    public static final int TAG_SPORT_TARGET = 0xDF11;
    public static final int TAG_SITTING_REMIND = 0xDF12;
    public static final int TAG_NOON_BREAK = 0xDF13;
    public static final int TAG_HAND_UP_CTRL = 0xDF14;
    public static final int TAG_HAND_UP_LIGHT_TIME = 0xDF15;
    public static final int TAG_TOUCH_LIGHT_TIME = 0xDF16;
    public static final int TAG_APP_DATA = 0xDF17;
    public static final int TAG_SMS_REMIND = 0xDF18;
    public static final int TAG_SOCIAL_REMIND = 0xDF19;
    public static final int TAG_REMIND = 0xDF1A;
    public static final int TAG_CALL_REMIND = 0xDF1B;
    public static final int TAG_BALANCE_REMIND = 0xDF1C;
    public static final int TAG_DISPLAY_FLAG = 0xDF1D;
    public static final int TAG_RUNNING_DISPLAY_FLAG = 0xDF1E;
    public static final int TAG_HEART_RATE_WARNING = 0xDF1F;
    public static final int TAG_CURRENT_SPORT_RECORD = 0xDF20;
    public static final int TAG_HISTORY_SPORT_RECORD = 0xDF21;
    public static final int TAG_HISTORY_SPORT_INDEX = 0xDF22;
    public static final int TAG_STEP_LENGTH = 0xDF23;
    public static final int TAG_HEART_RATE = 0xDF24;
    public static final int TAG_REAL_TIME_HEART_RATE = 0xDF25;
    public static final int TAG_BATCH_NO = 0xDF26;
    public static final int TAG_MERCHANT_NAME = 0xDF27;
    public static final int TAG_BT_NAME = 0xDF28;
    public static final int TAG_BT_SPEED = 0xDF29;
    public static final int TAG_FIND_BRACELET = 0xDF2A;
    public static final int TAG_DORMANT_TIME = 0xDF2B;
    public static final int TAG_RESTORE_FACTORY = 0xDF2C;
    public static final int TAG_HEART_RATE_OPTIONS = 0xDF2D;
    /** Writing an index clears that history sport record. */
    public static final int TAG_CLEAR_SPORT_RECORD = 0xDF2E;
    /** Writing an index clears that history sleep record. */
    public static final int TAG_CLEAR_SLEEP_RECORD = 0xDF2F;
    /** Alarm i is tag TAG_ALARM_BASE + i (i = 0..7). */
    public static final int TAG_ALARM_BASE = 0xDF30;
    public static final int TAG_PERSONAL_PARAMS = 0xDF38;
    /** Name (GBK) of an incoming caller, shown by the band's call reminder. */
    public static final int TAG_CALLER_NAME = 0xDF39;
    /** Call state for the call reminder: 0 none, 1 answered, 2 ringing, 3 hung up. */
    public static final int TAG_CALL_STATE = 0xDF3A;
    public static final int TAG_SLEEP_INDEXES = 0xDF3F;
    public static final int TAG_CURRENT_SLEEP_RECORD = 0xDF40;
    public static final int TAG_HISTORY_SLEEP_RECORD = 0xDF41;
    public static final int TAG_HISTORY_SLEEP_INDEX = 0xDF42;
    public static final int TAG_SPORT_INDEXES = 0xDF5F;

    /** Broadcasts of BleManager2. */
    public static final String ACTION_BLE_STATE = "com.landicorp.bleBroadcast";
    /**
     * Its byte-array extra "heathData" is handed as is to the health listener.
     */
    public static final String ACTION_HEALTH_DATA = "com.landicorp.healthDataBroadcast";

    /**
     * Upper bound for every blocking call; when it runs out, the Reply reports failure with error
     * code -1.
     */
    private static final long WAIT_MS = 35000L;
    /**
     * writeFile splits data into parts of at most this size: 1300 bytes go as 512, 512 and 276
     * bytes at offsets 0, 512 and 1024.
     */
    private static final int FILE_CHUNK = 512;

    private static LakalaBand instance;

    private final Context context;
    private final BleClient client;
    /**
     * Volatile because it is written by caller threads and read in onReceive, which Android runs
     * on the main thread.
     */
    private volatile BluetoothConnectListener connectListener;
    private volatile HeathDataChangeListener healthListener;
    private String address;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            if (ACTION_BLE_STATE.equals(intent.getAction())) {
                BluetoothConnectListener l = connectListener;
                // Only the "close" state is reported, as (false, 3); other states and a missing
                // listener are ignored.
                if ("close".equals(intent.getStringExtra("deviceState")) && l != null) {
                    l.isConnected(false, 3);
                }
            } else if (ACTION_HEALTH_DATA.equals(intent.getAction())) {
                HeathDataChangeListener l = healthListener;
                if (l != null) {
                    // The extra may be null when a broadcast does not carry it; the listener
                    // receives that null.
                    l.onHeathDataChange(intent.getByteArrayExtra("heathData"));
                }
            }
        }
    };

    private LakalaBand(Context context) {
        // The application context keeps the long-lived singleton and its registered receiver tied
        // to the application rather than the caller's component.
        this.context = context.getApplicationContext();
        this.client = new BleClient(this.context);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_BLE_STATE);
        filter.addAction(ACTION_HEALTH_DATA);
        this.context.registerReceiver(receiver, filter);
    }

    /**
     * Only the first call's context is used; later contexts are ignored once the instance exists.
     */
    public static synchronized LakalaBand getInstance(Context context) {
        if (instance == null) {
            instance = new LakalaBand(context);
        }
        return instance;
    }

    /** The band created by getInstance(Context), or null. */
    public static synchronized LakalaBand getInstance() {
        return instance;
    }

    // ---- waiting for command replies ----

    /** Holds one reply: the value on success, or the error code. */
    private static class Reply<T> {
        /**
         * Counted down once, so await returns at the first success or failure; later calls change
         * the fields but not the wait.
         */
        final CountDownLatch latch = new CountDownLatch(1);
        volatile boolean ok;
        volatile T value;
        volatile int errorCode;
        /**
         * Set only by readFilesOrRecords when a reply is a partial one and more data follows.
         */
        volatile boolean more;

        void success(T v) {
            value = v;
            ok = true;
            latch.countDown();
        }

        void failure(int code) {
            errorCode = code;
            ok = false;
            latch.countDown();
        }

        /**
         * On timeout or interrupt the reply becomes a failure with code -1; the interrupt flag is
         * restored so callers further up still see it. Returning this allows r.await().ok.
         */
        Reply<T> await() {
            try {
                if (!latch.await(WAIT_MS, TimeUnit.MILLISECONDS)) {
                    errorCode = -1;
                    ok = false;
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                errorCode = -1;
                ok = false;
            }
            return this;
        }
    }

    /** The callback of the commands that answer with nothing or with bytes. */
    private static class Done extends Reply<byte[]> implements BleCallbacks.SetTlvCallback, BleCallbacks.SetParamsCallback,
            BleCallbacks.SetDateTimeCallback, BleCallbacks.FlushBalanceCallback, BleCallbacks.BindCallback,
            BleCallbacks.PowerDownCallback, BleCallbacks.WritePageCallback, BleCallbacks.DeleteFileCallback,
            BleCallbacks.ApduCallback, BleCallbacks.ReadPageCallback, BleCallbacks.RawCommandCallback {
        @Override
        public void onSuccess() {
            // Commands that answer with nothing complete with a null value.
            success(null);
        }

        @Override
        public void onSuccess(byte[] data) {
            success(data);
        }

        @Override
        public void onFailure(int errorCode, String errorMsg) {
            failure(errorCode);
        }
    }

    /** Queues one command with a Done as its callback and waits for the reply. */
    private static Done call(Consumer<Done> command) {
        // Done implements all the callback interfaces used here, so one object can be handed to
        // whichever client method the lambda calls.
        Done done = new Done();
        command.accept(done);
        done.await();
        return done;
    }

    // ---- connection ----

    private DeviceInfo deviceInfo(String address) {
        DeviceInfo info = new DeviceInfo();
        // The band is reached over the vendor raw BLE channel, with the address string as
        // identifier.
        info.setDevChannel(CommunicationManagerBase.DeviceCommunicationChannel.BLUETOOTH_LOW_ENERGY_VENDOR_RAW);
        info.setIdentifier(address);
        return info;
    }

    /** Connects in the background; listener gets (true, 1) or (false, 2) on the main thread. */
    public void connectDevice(String address, final BluetoothConnectListener listener) {
        // Storing the listener here lets the receiver later report a link close (false, 3) to the
        // same listener.
        this.address = address;
        this.connectListener = listener;
        client.openDevice(deviceInfo(address), new BleCallbacks.OpenDeviceCallback() {
            @Override
            public void onSuccess() {
                if (listener != null) listener.isConnected(true, 1);
            }

            @Override
            public void onFailure() {
                if (listener != null) listener.isConnected(false, 2);
            }
        });
    }

    /** As connectDevice, with the connect timeout in seconds and the number of attempts. */
    public void connectDevice(String address, int timeout, int retryTimes, final BluetoothConnectListener listener) {
        this.address = address;
        this.connectListener = listener;
        // timeout and retryTimes are passed through to BleClient unchanged.
        client.openDevice(deviceInfo(address), timeout, retryTimes, new BleCallbacks.OpenDeviceCallback() {
            @Override
            public void onSuccess() {
                if (listener != null) listener.isConnected(true, 1);
            }

            @Override
            public void onFailure() {
                if (listener != null) listener.isConnected(false, 2);
            }
        });
    }

    public boolean connectDeviceSync(String address) {
        this.address = address;
        // The sync variants leave connectListener as it was, so close broadcasts still go to the
        // listener of an earlier connectDevice.
        return client.openDeviceSync(deviceInfo(address));
    }

    public boolean connectDeviceSync(String address, int connectTimeOut, int retryTime) {
        this.address = address;
        return client.openDeviceSync(deviceInfo(address), connectTimeOut, retryTime);
    }

    public void disconnectLink() {
        client.disconnectLink();
    }

    public boolean isConnected() {
        return client.isConnected();
    }

    public void cancelCommand() {
        client.cancelExchange();
    }

    // ---- TLV parameters ----

    public byte[] getTLVData(int tag) {
        // Asks for one tag and returns just that tag's value; null when the call fails, times out
        // or the reply lacks the tag.
        final Reply<byte[]> r = new Reply<>();
        final Integer key = tag;
        client.getTLVtagsData(Collections.singleton(key), new BleCallbacks.TlvDataCallback() {
            @Override
            public void onSuccess(Map<Integer, byte[]> data) {
                r.success(data == null ? null : data.get(key));
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                r.failure(errorCode);
            }
        });
        return r.await().ok ? r.value : null;
    }

    public boolean setTLVData(int tag, byte[] value) {
        Map<Integer, byte[]> map = new HashMap<>();
        // A null value is sent as an empty value rather than left out.
        map.put(tag, value == null ? new byte[0] : value);
        return call(r -> client.setTLVtagsData(map, r)).ok;
    }

    private int getByteValue(int tag, int missing) {
        byte[] v = getTLVData(tag);
        // Reads the first byte unsigned: 0xC8 gives 200 rather than -56; missing or empty values
        // give the caller's default.
        return v == null || v.length == 0 ? missing : v[0] & 0xFF;
    }

    private String getText(int tag) {
        byte[] v = getTLVData(tag);
        // Uses the platform default charset and trims spaces and control characters at both ends.
        return v == null ? null : new String(v).trim();
    }

    public int getBattery() {
        return getByteValue(TAG_BATTERY, -1);
    }

    public byte[] getCurrentSportTarget() {
        return getTLVData(TAG_SPORT_TARGET);
    }

    public void setCurrentSportTarget(byte[] data) {
        // The void setters here discard the write result; setTLVData returns it for callers that
        // need it.
        setTLVData(TAG_SPORT_TARGET, data);
    }

    public byte[] getSittingRemind() {
        return getTLVData(TAG_SITTING_REMIND);
    }

    public void setSittingRemind(byte[] data) {
        setTLVData(TAG_SITTING_REMIND, data);
    }

    public byte[] getNoonBreak() {
        return getTLVData(TAG_NOON_BREAK);
    }

    public void setNoonBreak(byte[] data) {
        setTLVData(TAG_NOON_BREAK, data);
    }

    public byte[] getHandUpCtrl() {
        return getTLVData(TAG_HAND_UP_CTRL);
    }

    public void setHandUpCtrl(byte[] data) {
        setTLVData(TAG_HAND_UP_CTRL, data);
    }

    public int getHandUpBackLightTime() {
        return getByteValue(TAG_HAND_UP_LIGHT_TIME, -1);
    }

    public void setHandUpBackLightTime(int seconds) {
        // Only the low 8 bits are sent: 300 seconds would go as 44.
        setTLVData(TAG_HAND_UP_LIGHT_TIME, new byte[]{(byte) seconds});
    }

    public int getTouchBackLightTime() {
        return getByteValue(TAG_TOUCH_LIGHT_TIME, -1);
    }

    public void setTouchBackLightTime(int seconds) {
        setTLVData(TAG_TOUCH_LIGHT_TIME, new byte[]{(byte) seconds});
    }

    public String getAppData() {
        return getText(TAG_APP_DATA);
    }

    public void setAppData(String data) {
        setTLVData(TAG_APP_DATA, data == null ? new byte[0] : data.getBytes());
    }

    public void setShortMsgRemind(byte[] data) {
        setTLVData(TAG_SMS_REMIND, data);
    }

    public void setSocialRemind(byte[] data) {
        setTLVData(TAG_SOCIAL_REMIND, data);
    }

    public byte[] getRemind() {
        return getTLVData(TAG_REMIND);
    }

    public void setRemind(byte[] data) {
        setTLVData(TAG_REMIND, data);
    }

    public void setCallRemind(byte[] data) {
        setTLVData(TAG_CALL_REMIND, data);
    }

    public byte[] getBalanceRemind() {
        return getTLVData(TAG_BALANCE_REMIND);
    }

    public void setBalanceRemind(byte[] data) {
        setTLVData(TAG_BALANCE_REMIND, data);
    }

    public byte getDisplayFlag() {
        // Cast back to byte, so a stored 0xFF comes back as -1; 0 when the tag is missing.
        return (byte) getByteValue(TAG_DISPLAY_FLAG, 0);
    }

    public void setDisplayFlag(byte flag) {
        setTLVData(TAG_DISPLAY_FLAG, new byte[]{flag});
    }

    public byte getRunningDisplayFlag() {
        return (byte) getByteValue(TAG_RUNNING_DISPLAY_FLAG, 0);
    }

    public void setRunningDisplayFlag(byte flag) {
        setTLVData(TAG_RUNNING_DISPLAY_FLAG, new byte[]{flag});
    }

    public int getHeartRateWarningValue() {
        // A missing value also gives 0, the same as a stored 0.
        return getByteValue(TAG_HEART_RATE_WARNING, 0);
    }

    public boolean setHeartRateWarningValue(byte value) {
        return setTLVData(TAG_HEART_RATE_WARNING, new byte[]{value});
    }

    /** The last heart rate the band measured, 0 when none. */
    public int getHearRate() {
        return getByteValue(TAG_HEART_RATE, 0);
    }

    public boolean startRealTimeHeartRate() {
        // Value 1 starts real-time measuring and 0 stops it, both on the same tag.
        return setTLVData(TAG_REAL_TIME_HEART_RATE, new byte[]{1});
    }

    public boolean stopRealTimeHeartRate() {
        return setTLVData(TAG_REAL_TIME_HEART_RATE, new byte[]{0});
    }

    /** Selects the history sport record that TAG_HISTORY_SPORT_RECORD returns next. */
    public void setHistorySportRecord(int index) {
        // Sent as two bytes, high first: index 258 goes as 01 02; bits above 16 are dropped.
        setTLVData(TAG_HISTORY_SPORT_INDEX, new byte[]{(byte) (index >> 8), (byte) index});
    }

    /** Selects the history sleep record that TAG_HISTORY_SLEEP_RECORD returns next. */
    public void setHistorySleepRecord(int index) {
        setTLVData(TAG_HISTORY_SLEEP_INDEX, new byte[]{(byte) (index >> 8), (byte) index});
    }

    /** Walk and run step lengths (one byte each, cm). */
    public StepLenght getStepLenght() {
        byte[] v = getTLVData(TAG_STEP_LENGTH);
        // Needs at least two bytes; otherwise null.
        if (v == null || v.length < 2) return null;
        StepLenght s = new StepLenght();
        s.walk = v[0] & 0xFF;
        s.run = v[1] & 0xFF;
        return s;
    }

    public String getBatchNum() {
        return getText(TAG_BATCH_NO);
    }

    public void setBatchNum(String batchNum) {
        setTLVData(TAG_BATCH_NO, batchNum == null ? new byte[0] : batchNum.getBytes());
    }

    public void setMerchantName(String name) {
        byte[] data;
        try {
            // GBK encoding for the band's text; if the platform lacks GBK, the default charset is
            // used instead.
            data = name == null ? new byte[0] : name.getBytes("GBK");
        } catch (java.io.UnsupportedEncodingException e) {
            data = name.getBytes();
        }
        setTLVData(TAG_MERCHANT_NAME, data);
    }

    public void changeBTName(String name) {
        setTLVData(TAG_BT_NAME, name == null ? new byte[0] : name.getBytes());
    }

    public void setBlueToothSpeed(byte speed) {
        setTLVData(TAG_BT_SPEED, new byte[]{speed});
    }

    public void findBracelet(byte[] data) {
        setTLVData(TAG_FIND_BRACELET, data);
    }

    /** Deep sleep, light sleep and desktop dormant times, two bytes each. */
    public void setSysDormantTime(int deep, int light, int desktop) {
        // Six bytes, each value two bytes high first: deep 600, light 300, desktop 60 go as 02 58
        // 01 2C 00 3C.
        setTLVData(TAG_DORMANT_TIME, new byte[]{(byte) (deep >> 8), (byte) deep,
                (byte) (light >> 8), (byte) light, (byte) (desktop >> 8), (byte) desktop});
    }

    public void restoreFactory(byte[] flags) {
        setTLVData(TAG_RESTORE_FACTORY, flags);
    }

    public byte[] getAlarmClock(int index) {
        // index must stay 0 to 7, giving tags 0xDF30 to 0xDF37; index 8 would address
        // TAG_PERSONAL_PARAMS.
        return getTLVData(TAG_ALARM_BASE + index);
    }

    public void setAlarmClock(int index, byte[] data) {
        setTLVData(TAG_ALARM_BASE + index, data);
    }

    /** Height (type), weight (length), sex (status) and birthday (message). */
    public ResponseData getPersonalParams() {
        byte[] v = getTLVData(TAG_PERSONAL_PARAMS);
        // Needs the three fixed bytes; the bytes after them are the birthday text, the same layout
        // SetParamsCommand writes.
        if (v == null || v.length < 3) return null;
        ResponseData d = new ResponseData();
        d.type = v[0] & 0xFF;
        d.length = v[1] & 0xFF;
        d.status = v[2] & 0xFF;
        d.message = new String(v, 3, v.length - 3).trim();
        return d;
    }

    public void setPersonalParams(ResponseData data) {
        // The write result is discarded.
        call(r -> client.setPersonalParams(data, r));
    }

    public void setSysTime(Date date) {
        // A null date means the current time; Locale.US keeps the digits ASCII whatever the device
        // locale, giving the 14 digits the clock write needs.
        String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(date == null ? new Date() : date);
        call(r -> client.setDateTime(time, r));
    }

    public GetDeviceInfo getDeviceInfo() {
        final Reply<DeviceInfoData> r = new Reply<>();
        client.getDeviceInfo(new BleCallbacks.DeviceInfoCallback() {
            @Override
            public void onSuccess(DeviceInfoData deviceInfo) {
                r.success(deviceInfo);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                r.failure(errorCode);
            }
        });
        // Null when the call fails, times out or yields no data.
        if (!r.await().ok || r.value == null) return null;
        DeviceInfoData d = r.value;
        GetDeviceInfo info = new GetDeviceInfo();
        info.sn = d.sn;
        info.appVersion = d.appVersion;
        info.prodAllocation = d.prodAllocation;
        info.firmwareVersion = d.firmwareVersion;
        info.ksn = d.ksn;
        info.lakalasn = d.lakalaSn;
        info.bandAllocation = d.bandAllocation;
        info.bandType = d.bandType;
        info.cardScirptVer = d.cardScriptVersion;
        // Capability bits are mapped onto the named flags in order; absent capabilities stay null.
        info.bandCap = d.capabilities == null ? null : GetDeviceInfo.BandCapability.fromBits(d.capabilities);
        return info;
    }

    public void setHeathDataChangeListener(HeathDataChangeListener listener) {
        this.healthListener = listener;
    }

    // ---- balance, binding, cards ----

    public boolean flushBalance(byte[] data) {
        // true only when the band confirmed the refresh before the wait ran out.
        return call(r -> client.flushBalance(data, r)).ok;
    }

    public boolean deviceBinding(byte[] codes) {
        return call(r -> client.bindBand(codes, r)).ok;
    }

    /** The ATR, or null when the card could not be powered. */
    public byte[] powerOn(ICCardSlot slot) {
        final Reply<String> r = new Reply<>();
        client.powerUpICCard(slot.getIndex(), new BleCallbacks.PowerUpCallback() {
            @Override
            public void onSuccess(String atr) {
                r.success(atr);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                r.failure(errorCode);
            }
        });
        // The ATR arrives as hex text and is turned back into bytes; null on failure or timeout.
        return r.await().ok ? StringUtil.hexStr2Bytes(r.value) : null;
    }

    public boolean poweroff(ICCardSlot slot) {
        return call(r -> client.powerDownICCard(slot.getIndex(), r)).ok;
    }

    /** Sends one APDU and returns the response APDU, or null. */
    public byte[] communication(ICCardSlot slot, byte[] apdu) {
        // The reply bytes of a success are the response APDU; any failure or timeout gives null.
        Done r = call(d -> client.sendAPDU(slot.getIndex(), apdu, d));
        return r.ok ? r.value : null;
    }

    public byte[] sel78Read(byte page) {
        // Returns the page bytes, or null on failure or timeout.
        Done r = call(d -> client.sel78ReadPage(page, d));
        return r.ok ? r.value : null;
    }

    public boolean sel78Write(byte page, byte[] data) {
        return call(r -> client.sel78WritePage(page, data, r)).ok;
    }

    // ---- files ----

    /**
     * Reads a whole file. block, when given, is the 4-byte start offset; the band answers 9001
     * while more data follows, and the next read continues at the received length.
     */
    public byte[] readFilesOrRecords(FileType type, byte[] block) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The start offset is read high byte first: 00 00 02 00 gives 512; a missing or shorter
        // block starts at 0.
        int offset = block != null && block.length >= 4
                ? ((block[0] & 0xFF) << 24) | ((block[1] & 0xFF) << 16) | ((block[2] & 0xFF) << 8) | (block[3] & 0xFF) : 0;
        while (true) {
            final Reply<byte[]> r = new Reply<>();
            // Re-encoded each round so every read carries the offset reached so far.
            byte[] start = {(byte) (offset >> 24), (byte) (offset >> 16), (byte) (offset >> 8), (byte) offset};
            client.readFileOrRecords(type.getIndex(), true, start, new BleCallbacks.ReadFileCallback() {
                @Override
                public void onSuccess(byte[] file) {
                    r.success(file);
                }

                @Override
                public void onProgress(byte[] file) {
                    // Set before success, so the waiting thread sees it once the latch opens.
                    r.more = true;
                    r.success(file);
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    r.failure(errorCode);
                }
            });
            if (!r.await().ok) {
                // A failure part-way returns what already arrived; null only when nothing did.
                return out.size() > 0 ? out.toByteArray() : null;
            }
            byte[] part = r.value == null ? new byte[0] : r.value;
            out.write(part, 0, part.length);
            // From offset 0, a first part of 512 bytes moves the next read to 512.
            offset += part.length;
            // An empty part also ends the loop, so a reply flagged as partial but carrying no data
            // cannot make it repeat forever.
            if (!r.more || part.length == 0) {
                return out.toByteArray();
            }
        }
    }

    public boolean delFilesOrRecords(FileType type) {
        return call(r -> client.delFileOrRecords(type.getIndex(), r)).ok;
    }

    /** Writes one part of a file (FF13): file index in the high byte, then offset (4 bytes) and data. */
    private static class WriteFileCommand extends BleCommand {
        /**
         * Typed as SetTlvCallback so a Done, which implements it, can be the listener.
         */
        BleCallbacks.SetTlvCallback listener;

        WriteFileCommand(byte file, int offset, byte[] part) {
            super("FF13");
            paramHigh = file;
            paramLow = 0;
            // Payload is the offset, four bytes high first, then the part: offset 1024 gives 00 00
            // 04 00 before the data.
            byte[] data = new byte[4 + part.length];
            data[0] = (byte) (offset >> 24);
            data[1] = (byte) (offset >> 16);
            data[2] = (byte) (offset >> 8);
            data[3] = (byte) offset;
            System.arraycopy(part, 0, data, 4, part.length);
            params.put("RAW_SEND_DATA", StringUtil.byte2HexStr(data));
        }

        @Override
        protected void onSuccess() {
            if (listener != null) listener.onSuccess();
        }
    }

    public boolean writeFile(FileType type, byte[] data) {
        // Null fails at once; an empty array still sends one zero-length write at offset 0, as the
        // do-while body runs once.
        if (data == null) return false;
        int offset = 0;
        do {
            int n = Math.min(FILE_CHUNK, data.length - offset);
            byte[] part = new byte[n];
            System.arraycopy(data, offset, part, 0, n);
            WriteFileCommand cmd = new WriteFileCommand(type.getIndex(), offset, part);
            // Stops at the first part that fails or times out and returns false, leaving the parts
            // before it already written.
            if (!call(r -> {
                cmd.listener = r;
                cmd.callback = r;
                client.execCommand(cmd);
            }).ok) return false;
            offset += n;
        } while (offset < data.length);
        return true;
    }

    public boolean writeFile(FileType type, String path) {
        File f = new File(path);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = null;
        try {
            in = new FileInputStream(f);
            // The whole file is read into memory first; read returns -1 at end of stream, which
            // ends the loop.
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        } catch (IOException e) {
            e.printStackTrace();
            // A read error returns false before anything is sent.
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        return writeFile(type, out.toByteArray());
    }

    // ---- EMV kernel on the band ----

    /** One EMV kernel call (FE + function): in goes as data, the reply data is appended to out. */
    private static class EmvCommand extends BleCommand {
        BleCallbacks.RawCommandCallback listener;

        EmvCommand(int function, byte[] in) {
            // The command code is FE plus the function's low 8 bits as two hex digits: function
            // 0x1A gives "FE1A".
            super(String.format("FE%02X", function & 0xFF));
            paramHigh = 0;
            paramLow = 0;
            params.put("RAW_SEND_DATA", StringUtil.byte2HexStr(in == null ? new byte[0] : in));
        }

        @Override
        protected void onSuccess() {
            if (listener != null) listener.onSuccess(responseData);
        }
    }

    /** Returns 0 on success, otherwise the band's status or a negative link error. */
    public int emvExchange(int function, byte[] in, ByteArrayOutputStream out) {
        EmvCommand cmd = new EmvCommand(function, in);
        Done r = call(d -> {
            cmd.listener = d;
            cmd.callback = d;
            client.execCommand(cmd);
        });
        if (!r.ok) {
            // A failure that reports code 0 is turned into -1, so 0 is returned only on success.
            return r.errorCode == 0 ? -1 : r.errorCode;
        }
        // out may be null, in which case the reply data is dropped.
        if (out != null && r.value != null) {
            out.write(r.value, 0, r.value.length);
        }
        return 0;
    }

    // ---- calculations ----

    /**
     * Calories (kcal) from steps: a walking step burns 40 * weight * height / 170 / 60 cal for a
     * man (height / 160 and 90 % for a woman), a running step 1.3 times as much.
     */
    public static double getCalorie(boolean isFemale, int height, int weight, int age, int runSteps, int walkSteps) {
        // Man, height 170, weight 60, 1000 walking steps: perStep = 40 * 60 * 170 / 170 / 60 = 40
        // cal, so 40000 cal, 40 kcal; 100 running steps add 100 * 1.3 * 40 = 5200 cal, 5.2 kcal.
        double base = isFemale ? 160.0 : 170.0;
        double perStep = 40.0 * weight * height / base / 60.0;
        double cal = walkSteps * perStep + runSteps * 1.3 * perStep;
        // Woman, height 160, weight 50, 1000 walking steps: perStep = 33.33 cal, so 33333 cal,
        // times 0.9 is 30000 cal, 30 kcal.
        if (isFemale) cal *= 0.9;
        return cal / 1000.0;
    }
}
