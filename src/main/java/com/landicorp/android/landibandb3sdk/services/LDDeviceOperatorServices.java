/*
 * Turns request messages into band operations. onCreate builds the band service, the band
 * singleton and a worker HandlerThread whose looper drives RequestHandler, so operations run one
 * at a time and off the main thread. handleMessage hands the request Bundle to execute, which
 * switches on the operation code and calls bandService, raw band TLV tags or the EMV API, filling
 * an out Bundle that goes back with the same what when replyTo is set, even if execute threw.
 * lastAddress, written by the connect operations, is reused for reconnects and firmware updates.
 * Call-state events are pushed to the band as TLV data while it is connected.
 */
package com.landicorp.android.landibandb3sdk.services;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.landicorp.android.landibandb3sdk.LDBandControllerProxy;
import com.landicorp.android.landibandb3sdk.bean.LDAIDEntry;
import com.landicorp.android.landibandb3sdk.bean.LDAlarmClockRecord;
import com.landicorp.android.landibandb3sdk.bean.LDCalCalorieParameter;
import com.landicorp.android.landibandb3sdk.bean.LDPersonalInfo;
import com.landicorp.android.landibandb3sdk.bean.LDSportRecord;
import com.landicorp.android.landibandb3sdk.bean.LDStepSize;
import com.landicorp.android.landibandb3sdk.emv.LDEMVGetInfoOperator;
import com.landicorp.android.landibandb3sdk.emv.LDGetEMVLogOperator;
import com.landicorp.android.landibandb3sdk.emv.bean.LDEMVTradeRecord;
import com.landicorp.android.landibandb3sdk.interfaces.LDUpdateFirmwareListener;
import com.landicorp.android.landibandb3sdk.utils.LogUtil;
import com.landicorp.lklB3.BluetoothConnectListener;
import com.landicorp.lklB3.HeathDataChangeListener;
import com.landicorp.lklB3.ICCardSlot;
import com.landicorp.lklB3.LakalaBand;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Local service behind LDBandControllerProxy. Each request Message (what = operation code, data =
 * parameters) is carried out on the band through FenvetixBandService on a worker thread, and a
 * reply with the same what and the results is sent to replyTo. Every request is answered, because
 * the proxy waits for the reply.
 */
public class LDDeviceOperatorServices extends Service {
    private static final String TAG = "LDDeviceOperatorServices";

    /** Whether the Bluetooth speed follows the transfer size; set by LDBandControllerProxy. */
    public static volatile boolean autoBTSpeed = false;
    /** Whether the band is reconnected after an unexpected disconnect. */
    public static volatile boolean reconnectFlag = false;

    /**
     * Sent by updateFirmware: the progress broadcast carries a float extra and the failure
     * broadcast an int error code.
     */
    public static final String ACTION_UPDATE_PROGRESS = "com.landicorp.android.ldlklbandcontroller.UpdateFirmwareProgress";
    public static final String ACTION_UPDATE_SUCCESS = "com.landicorp.android.ldlklbandcontroller.UpdateFirmwareSuccess";
    public static final String ACTION_UPDATE_FAILED = "com.landicorp.android.ldlklbandcontroller.UpdateFirmwareFailed";

    /**
     * Quit in onDestroy, which drops any requests still queued.
     */
    private HandlerThread workerThread;
    /**
     * Wraps RequestHandler; its binder is what onBind hands to clients.
     */
    private Messenger messenger;
    private FenvetixBandService bandService;
    private LakalaBand band;
    /**
     * Written by operations 1 and 61; read by the reconnect in connectListener and by
     * updateFirmware when no address is given.
     */
    private String lastAddress;

    @Override
    public void onCreate() {
        super.onCreate();
        // Both are created before the handler exists, since execute uses them on the first
        // request.
        bandService = new FenvetixBandService(getApplicationContext());
        band = LakalaBand.getInstance(getApplicationContext());
        workerThread = new HandlerThread("LDDeviceOperator");
        workerThread.start();
        // Binding the handler to the worker looper makes handleMessage, and so every band call,
        // run on that thread.
        messenger = new Messenger(new RequestHandler(workerThread.getLooper()));
        // Incoming calls are passed to the band's call reminder.
        try {
            // listen needs phone-state permission; if it is missing the SecurityException is
            // logged and the service still starts, only without call reminders.
            TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            if (tm != null) {
                phoneCallListener = new PhoneCallListener(this);
                tm.listen(phoneCallListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        } catch (SecurityException e) {
            LogUtil.printE(TAG, "no phone state permission: " + e);
        }
    }

    /**
     * Assigned before listen is called, so onDestroy unregisters it whenever it is non-null.
     */
    private PhoneCallListener phoneCallListener;

    /** Called by PhoneCallListener when a call rings. */
    public void onCallerNameChanged(String callerName) {
        byte[] name;
        try {
            // The name is sent as GBK bytes; a null name becomes an empty payload.
            name = callerName == null ? new byte[0] : callerName.getBytes("GBK");
        } catch (java.io.UnsupportedEncodingException e) {
            // If GBK is unsupported, the platform default charset is used instead.
            name = callerName.getBytes();
        }
        // Nothing is queued while the band is disconnected; the name is simply not sent.
        if (band.isConnected()) {
            band.setTLVData(LakalaBand.TAG_CALLER_NAME, name);
        }
    }

    /** Called by PhoneCallListener: 1 answered, 2 ringing, 3 hung up, 0 other. */
    public void onCallStateChanged(byte callState) {
        if (band.isConnected()) {
            // Sent as a one-byte TLV value.
            band.setTLVData(LakalaBand.TAG_CALL_STATE, new byte[]{callState});
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public void onDestroy() {
        // LISTEN_NONE stops TelephonyManager calling back into a destroyed service.
        if (phoneCallListener != null) {
            try {
                TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                if (tm != null) tm.listen(phoneCallListener, PhoneStateListener.LISTEN_NONE);
            } catch (SecurityException e) {
                LogUtil.printE(TAG, "no phone state permission: " + e);
            }
        }
        if (workerThread != null) {
            workerThread.quit();
        }
        super.onDestroy();
    }

    private class RequestHandler extends Handler {
        RequestHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Bundle in = msg.getData();
            // Needed so getParcelable and getParcelableArrayList can rebuild the SDK's bean
            // classes from the incoming Bundle.
            in.setClassLoader(LDDeviceOperatorServices.class.getClassLoader());
            Bundle out = new Bundle();
            // Any exception is logged and swallowed; out then holds whatever was put before the
            // failure, and the reply is still sent, so the caller reads defaults for missing keys.
            try {
                execute(msg.what, in, out);
            } catch (Exception e) {
                LogUtil.printE(TAG, "operation " + msg.what + " failed: " + e);
            }
            if (msg.replyTo != null) {
                // Reusing the request's what lets the proxy match the reply to its request.
                Message reply = Message.obtain(null, msg.what);
                reply.setData(out);
                try {
                    msg.replyTo.send(reply);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Forwards each connection event to the proxy's static listener, then reconnects after a
     * disconnect with code 3 when reconnectFlag is on and an address is known. Passing itself as
     * the listener keeps the reconnect behaviour for later disconnects too.
     */
    private final BluetoothConnectListener connectListener = new BluetoothConnectListener() {
        @Override
        public void isConnected(boolean isConnected, int code) {
            BluetoothConnectListener l = LDBandControllerProxy.mBluetoothConnectListener;
            if (l != null) {
                l.isConnected(isConnected, code);
            }
            if (!isConnected && code == 3 && reconnectFlag && lastAddress != null) {
                bandService.connect(lastAddress, this);
            }
        }
    };

    /**
     * putParcelableArrayList needs an ArrayList, so other lists are copied; an ArrayList is passed
     * through as is, and null stays null.
     */
    private static <T extends android.os.Parcelable> ArrayList<T> arrayList(List<T> list) {
        if (list == null) return null;
        return list instanceof ArrayList ? (ArrayList<T>) list : new ArrayList<>(list);
    }

    /** Steps of the current sport record (walk, run). */
    private int[] currentSteps(LDSportRecord record) {
        // Sums every item of the record; a null record or item list gives {0, 0}.
        int walk = 0, run = 0;
        if (record != null && record.getSportRecordItems() != null) {
            for (LDSportRecord.LDSportRecordItem item : record.getSportRecordItems()) {
                walk += item.getWalkCount();
                run += item.getRunCount();
            }
        }
        return new int[]{walk, run};
    }

    /**
     * Whole years from the first four characters: a birthday starting with 1990 gives the current
     * year minus 1990, ignoring month and day. Strings shorter than four characters or not numeric
     * give 0.
     */
    private int age(String birthday) {
        if (birthday == null || birthday.length() < 4) return 0;
        try {
            return Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(birthday.substring(0, 4));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void execute(int what, Bundle in, Bundle out) {
        // Fetched for every request, including those that never use EMV.
        final EmvOperations emv = bandService.getEmvApi();
        ByteArrayOutputStream bout;
        int code;
        switch (what) {
            case 1: // open (connect result goes to the proxy's listener)
                // Kept so a later reconnect or firmware update can reuse the address.
                lastAddress = in.getString("KEY_ADDRESS");
                bandService.connect(lastAddress, connectListener);
                break;
            case 2:
                bandService.disconnect();
                break;
            case 3:
                out.putInt("KEY_BATTERY", bandService.getBattery());
                break;
            case 4:
                out.putParcelable("KEY_DEVICE_INFO", bandService.getDeviceInfo());
                break;
            case 5:
                LDCalCalorieParameter p = in.getParcelable("KEY_CALC_CALORIE_PARAM");
                // A missing parameter gives 0 without calling the band.
                out.putInt("KEY_GET_CALORIE", p == null ? 0 : bandService.calculateCalorie(p));
                break;
            case 6:
                bandService.findBracelet(in.getByteArray("KEY_FIND_DEVICE_PARAM"));
                break;
            case 7:
                bandService.cancelCommand();
                break;
            case 8:
                Object bindCode = in.getSerializable("KEY_BIND_DEVICE_PARAM");
                // Any serializable value is accepted and passed as its toString; a missing one
                // gives false.
                out.putBoolean("KEY_BIND_DEVICE_RESULT", bindCode != null && bandService.bindDevice(bindCode.toString()));
                break;
            case 9:
                bandService.setSportTarget(in.getInt("KEY_SET_SPORT_GOALS_PARAM"));
                break;
            case 10:
                out.putInt("KEY_GET_SPORT_GOALS_RESULT", bandService.getSportTarget());
                break;
            case 11:
                bandService.setSittingRemind(in.getByteArray("KEY_SET_SITTING_REMIND_PARAM"));
                break;
            case 12:
                out.putByteArray("KEY_GET_SITTING_REMIND_RESULT", bandService.getSittingRemind());
                break;
            case 13:
                // Reads the raw TLV directly from the band singleton rather than through
                // bandService, as do 17, 18, 21, 122 and 123.
                out.putByteArray("KEY_GET_SPORT_TAGS_RESULT", band.getTLVData(LakalaBand.TAG_SPORT_INDEXES));
                break;
            case 14:
                out.putParcelable("KEY_GET_CURRENT_SPORT_RECORD_RESULT", bandService.getSportRecord());
                break;
            case 15:
                out.putParcelable("KEY_GET_STEP_SIZE_RESULT", bandService.getStepSize());
                break;
            case 16:
                // The set selects which history record the following get returns, so the order of
                // the two calls matters.
                bandService.setHistorySportRecord(in.getInt("KEY_GET_HISTORY_SPORT_RECORD_PARAM"));
                out.putParcelable("KEY_GET_HISTORY_SPORT_RECORD_RESULT", bandService.getSportRecord(LakalaBand.TAG_HISTORY_SPORT_RECORD));
                break;
            case 17: {
                int index = in.getInt("KEY_CLEAR_SPORT_RECORD_PARAM");
                // The index is sent as two big-endian bytes, so 300 becomes {0x01, 0x2C}; bits
                // above 16 are dropped.
                band.setTLVData(LakalaBand.TAG_CLEAR_SPORT_RECORD, new byte[]{(byte) (index >> 8), (byte) index});
                break;
            }
            case 18:
                out.putByteArray("KEY_GET_SLEEP_TAGS_RESULT", band.getTLVData(LakalaBand.TAG_SLEEP_INDEXES));
                break;
            case 19:
                out.putParcelable("KEY_GET_CURRENT_SLEEP_RECORD_RESULT", bandService.getSleepRecordToday());
                break;
            case 20:
                bandService.setHistorySleepRecord(in.getInt("KEY_GET_HISTORY_SLEEP_RECORD_PARAM"));
                out.putParcelable("KEY_GET_HISTORY_SLEEP_RECORD_RESULT", bandService.getSleepRecord(LakalaBand.TAG_HISTORY_SLEEP_RECORD));
                break;
            case 21: {
                int index = in.getInt("KEY_CLEAR_SLEEP_RECORD_PARAM");
                band.setTLVData(LakalaBand.TAG_CLEAR_SLEEP_RECORD, new byte[]{(byte) (index >> 8), (byte) index});
                break;
            }
            case 22:
                bandService.setRemind(in.getByteArray("KEY_SET_REMIND_PARAM"));
                break;
            case 23:
                out.putByteArray("KEY_GET_REMIND_RESULT", bandService.getRemind());
                break;
            case 24:
                bandService.setBalanceRemind(in.getByteArray("KEY_SET_BALANCE_REMIND_PARAM"));
                break;
            case 25:
                out.putByteArray("KEY_GET_BALANCE_REMIND_RESULT", bandService.getBalanceRemind());
                break;
            case 26: {
                LDAlarmClockRecord record = in.getParcelable("KEY_SET_ALARM_PARAM_RECORD");
                // Without a record, nothing is sent to the band.
                if (record != null) bandService.setAlarmClock(in.getInt("KEY_SET_ALARM_PARAM_INDEX"), record);
                break;
            }
            case 27:
                out.putParcelable("KEY_GET_ALARM_RESULT", bandService.getAlarmClock(in.getInt("KEY_GET_ALARM_PARAM_INDEX")));
                break;
            case 28: {
                LDPersonalInfo info = in.getParcelable("KEY_SET_PERSONAL_INFO_PARAM");
                if (info != null) bandService.setPersonalInfo(info);
                break;
            }
            case 29:
                out.putParcelable("KEY_GET_PERSONAL_INFO_RESULT", bandService.getPersonalInfo());
                break;
            case 30:
                // When the key is absent, the current time is sent.
                bandService.setSystemTime(new Date(in.getLong("KEY_SET_SYS_TIME_PARAM", System.currentTimeMillis())));
                break;
            case 31:
                bandService.setCallRemind(in.getByteArray("KEY_SET_CALL_REMIND_PARAM"));
                break;
            case 32:
                out.putParcelableArrayList("KEY_GET_LOCAL_CONSUME_RESULT", arrayList(bandService.getTradeRecords()));
                break;
            case 33:
                bandService.deleteTradeRecords();
                break;
            case 34:
                bandService.setShortMsgRemind(in.getByteArray("KEY_SET_SMS_REMIND_PARAM"));
                break;
            case 35:
                bandService.setSocialRemind(in.getByteArray("KEY_SET_SOCIAL_REMIND_PARAM"));
                break;
            case 36:
                bandService.setMerchantName(in.getString("KEY_SET_MERCHANT_NAME_PARAM"));
                break;
            case 37:
                bandService.clearBalance();
                break;
            case 38:
                out.putParcelable("KEY_READ_CARD_SCRIPT_RESULT", bandService.getCardScriptFile());
                break;
            case 39: {
                ArrayList<LDAIDEntry> entries = in.getParcelableArrayList("KEY_FLUSH_BALANCE_PARAM");
                // A missing list is written as an empty one.
                bandService.writeAidEntries(entries == null ? new ArrayList<LDAIDEntry>() : entries);
                break;
            }
            case 40:
                // Operations 40 to 42 all address the SLE card slot: power off, one APDU exchange,
                // and power on, which returns the ATR.
                bandService.powerOff(ICCardSlot.IC_SLOT_SLE);
                break;
            case 41:
                out.putByteArray("KEY_EXEC_APDU_RESULT", bandService.communicate(ICCardSlot.IC_SLOT_SLE, in.getByteArray("KEY_EXEC_APDU_PARAM")));
                break;
            case 42:
                out.putByteArray("KEY_POWER_SE_ATR", bandService.powerOn(ICCardSlot.IC_SLOT_SLE));
                break;
            case 44: {
                List<LDEMVTradeRecord> log = new LDGetEMVLogOperator(emv).start();
                out.putParcelableArrayList("KEY_GET_EMV_LOG_RESULT", arrayList(log));
                break;
            }
            case 45: {
                LDEMVGetInfoOperator op = new LDEMVGetInfoOperator(emv);
                op.setAID(in.getString("KEY_GET_EMV_ACCOUNT_INFO_PARAM"));
                out.putParcelable("KEY_GET_EMV_ACCOUNT_INFO_RESULT", op.start());
                break;
            }
            case 46:
                // The EMV calls follow one pattern: the int return is the result code, and output
                // bytes gathered in bout are returned alongside it, empty when nothing was
                // written.
                bout = new ByteArrayOutputStream();
                out.putInt("KEY_GET_EMV_KERNEL_VERSION_RESULT_CODE", emv.getKernelVersion(in.getInt("KEY_GET_EMV_KERNEL_VERSION_PARAM"), bout));
                out.putByteArray("KEY_GET_EMV_KERNEL_VERSION_RESULT_OUT_VERSION", bout.toByteArray());
                break;
            case 47:
                bout = new ByteArrayOutputStream();
                out.putInt("KEY_EMV_GET_TRADE_LOG_RESULT_CODE", emv.getTradeLog(bout));
                out.putByteArray("KEY_EMV_GET_TRADE_LOG_RESULT_CARD_LOGS", bout.toByteArray());
                break;
            case 48:
                out.putInt("KEY_EMV_ADD_AID_RESULT_CODE", emv.addAidItem(in.getByteArray("KEY_EMV_ADD_AID_PARAM")));
                break;
            case 49:
                out.putInt("KEY_EMV_CLEAR_AID_RESULT_CODE", emv.clearAids());
                break;
            case 50:
                out.putInt("KEY_EMV_ADD_PUK_RESULT_CODE", emv.addPuk(in.getByteArray("KEY_EMV_ADD_PUK_PARAM")));
                break;
            case 52:
                out.putInt("KEY_EMV_ADD_AID_ITEM_RESULT_CODE", emv.addAidItem(in.getByteArray("KEY_EMV_ADD_AID_ITEM_PARAM_AID"),
                        in.getInt("KEY_EMV_ADD_AID_ITEM_PARAM_PART_SELECT")));
                break;
            case 53:
                bout = new ByteArrayOutputStream();
                // The candidate AIDs from here feed operation 54, which continues with the chosen
                // index.
                code = emv.startTrade(in.getInt("KEY_EMV_START_TRADE_PARAM_TRADE_TYPE"), in.getInt("KEY_EMV_START_TRADE_PARAM_AMOUNT"),
                        in.getByteArray("KEY_EMV_START_TRADE_PARAM_DATE"), in.getInt("KEY_EMV_START_TRADE_PARAM_FORCEONLINE"), bout);
                out.putInt("KEY_EMV_START_TRADE_RESULT_CODE", code);
                out.putByteArray("KEY_EMV_START_TRADE_RESULT_CANDIDATE_AIDS", bout.toByteArray());
                break;
            case 54:
                bout = new ByteArrayOutputStream();
                out.putInt("KEY_EMV_CONTINUE_TRADE_RESULT_CODE", emv.continueTrade(in.getInt("KEY_EMV_CONTINUE_TRADE_PARAM_AID_INDEX"), bout));
                out.putByteArray("KEY_EMV_CONTINUE_TRADE_RESULT_CANDIDATE_AIDS", bout.toByteArray());
                break;
            case 55:
                bout = new ByteArrayOutputStream();
                out.putInt("KEY_EMV_SECOND_ISSUANCE_RESULT_CODE", emv.secondIssuance(in.getByteArray("KEY_EMV_SECOND_ISSUANCE_PARAM_ISSUE_DATA"), bout));
                out.putByteArray("KEY_EMV_SECOND_ISSUANCE_RESULT_SCRIPT_DATA", bout.toByteArray());
                break;
            case 56:
                out.putInt("KEY_EMV_STOP_RESULT_CODE", emv.stop());
                break;
            case 57:
                out.putInt("KEY_GET_EMV_KERNEL_VERSION_RESULT", emv.init());
                break;
            case 58:
                bout = new ByteArrayOutputStream();
                out.putInt("KEY_EMV_GET_DOL_DATA_RESULT_CODE", emv.getDolData(in.getByteArray("KEY_EMV_GET_DOL_DATA_PARAM"), bout));
                out.putByteArray("KEY_EMV_GET_DOL_DATA_RESULT_DOL_DATA", bout.toByteArray());
                break;
            case 60:
                out.putBoolean("KEY_IS_CONNNECT", bandService.isConnected());
                break;
            case 61:
                lastAddress = in.getString("KEY_CONNECT_DEVICE_SYNC_PARAM_ADDRESS");
                out.putBoolean("KEY_RESULT", bandService.connectSync(lastAddress));
                break;
            case 62:
                // The auto flag changes only when its key is sent; the speed byte is applied every
                // time and is 0 when absent.
                if (in.containsKey("KEY_SET_BT_SPEED_AUTO_FLAG")) autoBTSpeed = in.getBoolean("KEY_SET_BT_SPEED_AUTO_FLAG");
                bandService.setBluetoothSpeed(in.getByte("KEY_SET_BT_SPEED_PARAM"));
                break;
            case 63:
                out.putBoolean("KEY_RESPONSE_WRITE_7816_RESULT", bandService.writeSel78(in.getByte("KEY_REQUEST_WRITE_7816_PARAM_PAGE"),
                        in.getByteArray("KEY_REQUEST_WRITE_7816_PARAM_DATA")));
                break;
            case 64:
                out.putByteArray("KEY_RESPONSE_READ_7816_RESULT", bandService.readSel78(in.getByte("KEY_REQUEST_READ_7816_PARAM_PAGE")));
                break;
            case 66:
                bandService.setBatchNum(in.getString("KEY_SET_BATCH_NO_PARAM"));
                break;
            case 67:
                out.putString("KEY_GET_BATCH_NO_RESULT", bandService.getBatchNum());
                break;
            case 68:
                out.putInt("KEY_GET_HEART_RATE_RESULT", bandService.getHeartRate());
                break;
            case 69:
                out.putBoolean("KEY_START_REAL_TIME_HEART_RATE_RESULT", bandService.startRealTimeHeartRate());
                break;
            case 70:
                out.putBoolean("KEY_STOP_REAL_TIME_HEART_RATE_RESULT", bandService.stopRealTimeHeartRate());
                break;
            case 71:
                updateFirmware(in.getString("KEY_UPDATE_FIRMWARE_PARAM_ADDRESS"), in.getString("KEY_UPDATE_FIRMWARE_PARAM_PATH"));
                break;
            case 72: {
                LDSportRecord record = bandService.getSportRecord();
                int[] steps = currentSteps(record);
                LDStepSize size = bandService.getStepSize();
                // Step counts times stride, divided by 100 with integer truncation: 1000 walk
                // steps at 60 and 200 run steps at 90 give (60000 + 18000) / 100 = 780.
                int distance = size == null ? 0 : (steps[0] * size.getWalkStep() + steps[1] * size.getRunStep()) / 100;
                out.putInt("KEY_GET_CURRENT_DISTANCE_RESULT", distance);
                LDPersonalInfo info = null;
                // A failing profile read costs only the calorie value; the distance is already in
                // out.
                try {
                    info = bandService.getPersonalInfo();
                } catch (Exception e) {
                    LogUtil.printE(TAG, "no personal info: " + e);
                }
                int calorie = 0;
                if (info != null) {
                    // The calorie input combines the stored profile with the same step counts used
                    // for the distance.
                    LDCalCalorieParameter p2 = new LDCalCalorieParameter();
                    p2.setFemale(info.getSex() == LDPersonalInfo.SEX.SEX_FEMALE);
                    p2.setHeight(info.getHeight());
                    p2.setWeight(info.getWeight());
                    p2.setAge(age(info.getBirthday()));
                    p2.setWalksteps(steps[0]);
                    p2.setRunsteps(steps[1]);
                    calorie = bandService.calculateCalorie(p2);
                }
                out.putInt("KEY_GET_CURRENT_CALORIE_RESULT", calorie);
                break;
            }
            case 73:
                bandService.writePowerUpLogo(in.getByteArray("KEY_WRITE_BOOT_LOGO_DATA"));
                break;
            case 74:
                bandService.writePowerUpLogo(in.getString("KEY_WRITE_BOOT_LOGO_FILE"));
                break;
            case 75:
                bandService.writeCardScript(in.getByteArray("KEY_WRITE_CARD_SCRIPT_DATA"));
                break;
            case 76:
                bandService.writeCardScript(in.getString("KEY_WRITE_CARD_SCRIPT_FILE"));
                break;
            case 81:
                out.putParcelableArrayList("KEY_GET_HEART_RATE_RECORDS", arrayList(bandService.getHeartRateRecords()));
                break;
            case 82:
                out.putBoolean("KEY_CLEAR_HEART_RATE_RECORDS", bandService.deleteHeartRecords());
                break;
            case 83:
                out.putByteArray("KEY_GET_NOONBREAK     ", bandService.getNoonBreak());
                break;
            case 84:
                bandService.setNoonBreak(in.getByteArray("KEY_SET_NOONBREAK     "));
                break;
            case 85:
                out.putByteArray("KEY_GET_HANDUPCTRL    ", bandService.getHandUpCtrl());
                break;
            case 86:
                bandService.setHandUpCtrl(in.getByteArray("KEY_SET_HANDUPCTRL    "));
                break;
            case 87: {
                int[] t = in.getIntArray("KEY_SET_SYSDORMANTTIME");
                // Fewer than three values, or none, leaves the band unchanged.
                if (t != null && t.length >= 3) bandService.setSystemDormantTime(t[0], t[1], t[2]);
                break;
            }
            case 88:
                out.putByte("KEY_GET_DISPLAYFLAG   ", bandService.getDisplayFlag());
                break;
            case 89:
                bandService.setDisplayFlag(in.getByte("KEY_SET_DISPLAYFLAG   "));
                break;
            case 90:
                bandService.setHandUpBackLightTime(in.getInt("KEY_SET_HANDUPCTRL_LIGHTTIME"));
                break;
            case 91:
                out.putInt("KEY_GET_HANDUPCTRL_LIGHTTIME", bandService.getHandUpBackLightTime());
                break;
            case 92:
                bandService.setTouchBackLightTime(in.getInt("KEY_TOUCHBACK_LIGHTTIME"));
                break;
            case 93:
                out.putInt("KEY_TOUCHBACK_LIGHTTIME", bandService.getTouchBackLightTime());
                break;
            case 116:
                out.putBoolean("KEY_SET_HEART_RATE_WARN_RESULT", bandService.setHeartRateWarningValue(in.getByte("KEY_SET_HEART_RATE_WARN_VALUE")));
                break;
            case 117:
                out.putInt("KEY_HEART_RATE_WARN_VALUE", bandService.getHeartRateWarningValue());
                break;
            case 118:
                bandService.setRunningDisplayFlag(in.getByte("KEY_RUNNING_DISPLAY_FLAG"));
                break;
            case 119:
                out.putByte("KEY_RUNNING_DISPLAY_FLAG", bandService.getRunningDisplayFlag());
                break;
            case 120:
                out.putBoolean("KEY_CLEAR_RUNNING_RECORDS", bandService.deleteRunningRecords());
                break;
            case 121:
                out.putParcelableArrayList("KEY_GET_RUNNING_RECORDS", bandService.getRunningRecords());
                break;
            case 122:
                band.setTLVData(LakalaBand.TAG_HEART_RATE_OPTIONS, in.getByteArray("KEY_SET_HEART_RATE_OPTION_PARAM"));
                break;
            case 123:
                out.putByteArray("KEY_GET_HEART_RATE_OPTION_RESULT", band.getTLVData(LakalaBand.TAG_HEART_RATE_OPTIONS));
                break;
            case 128: {
                int[] types = in.getIntArray("KEY_RESTORE_FACTORY_TYPES");
                // Without a type list, nothing is reset.
                if (types != null) bandService.restoreFactory(types);
                break;
            }
            case 144:
                out.putString("KEY_GET_APPDATA", bandService.getAppData());
                break;
            case 145:
                bandService.setAppData(in.getString("KEY_GET_APPDATA"));
                break;
            case 146:
                // A new listener is installed each time this runs. The proxy's listener and
                // BTEventCBFlag are read when each event arrives, so changes made later still take
                // effect.
                bandService.setHealthDataListener(new HeathDataChangeListener() {
                    @Override
                    public void onHeathDataChange(byte[] data) {
                        HeathDataChangeListener l = LDBandControllerProxy.HealthDataChangelistener;
                        if (l != null && LDBandControllerProxy.BTEventCBFlag) {
                            l.onHeathDataChange(data);
                        }
                    }
                });
                break;
            case 888:
                // The flag itself is the proxy's static BTEventCBFlag, read when events arrive.
                break;
            case 999:
                // The flag changes only when its key is sent, so the request can be sent with no
                // effect.
                if (in.containsKey("reconnectFlag")) reconnectFlag = in.getBoolean("reconnectFlag");
                break;
            case 4147:
                out.putInt("KEY_EMV_CLEAR_PUK_RESULT_CODE", emv.clearPuks());
                break;
            case 4243:
                bandService.changeBluetoothName(in.getString("KEY_SET_BTNAME_PARAM"));
                break;
            default:
                // The reply is still sent, with an empty Bundle.
                LogUtil.printE(TAG, "unknown operation " + what);
                break;
        }
    }

    /** Runs the update and reports it with the broadcasts LDBandControllerProxy listens for. */
    private void updateFirmware(String address, String path) {
        // The start broadcast goes out before the update call, so listeners see it before any
        // progress.
        sendBroadcast(new Intent("com.landicorp.android.ldlklbandcontroller.UpdateFirmwareStartBroadCast"));
        // With no address given, the last connected address is used.
        bandService.updateFirmware(address == null ? lastAddress : address, path, new LDUpdateFirmwareListener() {
            @Override
            public void updateProgress(float progress) {
                Intent i = new Intent(ACTION_UPDATE_PROGRESS);
                i.putExtra("UPDATE_FIRMWARE_PROGRESS_KEY", progress);
                sendBroadcast(i);
            }

            @Override
            public void updateComplete() {
                sendBroadcast(new Intent(ACTION_UPDATE_SUCCESS));
            }

            @Override
            public void updateError(int errorCode) {
                Intent i = new Intent(ACTION_UPDATE_FAILED);
                i.putExtra("UPDATE_FIRMWARE_ERROR_RESULT_KEY", errorCode);
                sendBroadcast(i);
            }
        });
    }
}
