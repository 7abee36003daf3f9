// Stand-in for the JNI bridge of the Dongha watch SDK (the native library "SolmeZaMulti" that
// ProtocolUtils loads is not available). It keeps the Java side of the bridge (the listener
// registries and the sync flags that the SDK reads and writes) and replaces the native protocol
// coder with a plain JSON framing, so commands reach the watch through BleManager and the replies
// of a simulated watch reach the SDK's presenters:
//  - JSON frame packets (both directions, at most 20 bytes each):
//      [0]=0xDA, [1]=sequence number, [2]=flags (1 = last packet), [3..4]=event (little endian),
//      [5..]=UTF-8 JSON text; trailing zero bytes of the last packet are ignored.
//  - system event packets (both directions): [0]=0xDB, then evt_base, evt_type, error, value,
//      each two bytes little endian.
//  Replies of the watch to set commands that only carry a result are JSON frames of that command's
//  event with {"error": code} (0 = success).
package com.solmeza.multi.nativeprotocol;

import android.os.Handler;
import android.os.Looper;

import app.hardware.HardwareInfoCollector;

import com.solmeza.multi.ble.BleManager;
import com.solmeza.multi.ble.CommissionCallBack;
import com.solmeza.multi.ble.ProtocalCallBack;
import com.solmeza.multi.inter.IActivityCallBack;
import com.solmeza.multi.inter.IBindCodeCallBack;
import com.solmeza.multi.inter.IGetHidInfoCallback;
import com.solmeza.multi.inter.IShortCutCallBack;
import com.solmeza.multi.inter.ISynConfigCallBack;
import com.solmeza.multi.inter.IWatchDialCallBack;
import com.solmeza.multi.presenter.ActivityDataPresenter;
import com.solmeza.multi.presenter.BindPresenter;
import com.solmeza.multi.presenter.CommonPresenter;
import com.solmeza.multi.presenter.CustomPresenter;
import com.solmeza.multi.presenter.HealthDataPresenter;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Protocol {

    public static final int FRAME_JSON = 0xDA;
    public static final int FRAME_SYS_EVT = 0xDB;
    private static final int PACKET_SIZE = 20;
    private static final int JSON_HEADER = 5;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static Protocol instance;

    public boolean isSyncHealth = false;
    public boolean sysConfi = false;
    public boolean getDeviceSuccess = false;

    private boolean callBackEnabled = false;
    private boolean logEnabled = false;
    private int bindMode = 0;
    private int patch = 0;
    private boolean patchOn = false;
    private boolean syncActivityData = false;
    private final int[] syncHealthOffsets = new int[8];
    private int sendSeq = 0;

    private final ByteArrayOutputStream receiveBuffer = new ByteArrayOutputStream();
    private int receiveEvt = -1;
    private final List<String> pendingAlarms = new ArrayList<>();

    private final CopyOnWriteArrayList<ProtocalCallBack> protocalCallBacks = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<CommissionCallBack> commissionCallBacks = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<IActivityCallBack> activityCallBacks = new CopyOnWriteArrayList<>();
    private IBindCodeCallBack bindCodeCallBack;
    private IShortCutCallBack shortCutCallBack;
    private IWatchDialCallBack watchDialCallBack;
    private ISynConfigCallBack synConfigCallBack;
    private IGetHidInfoCallback getHidInfoCallback;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Protocol() {
    }

    public static synchronized Protocol getInstance() {
        if (instance == null) {
            instance = new Protocol();
        }
        return instance;
    }

    /* ---------------- listener registries ---------------- */

    public void setProtocalCallBack(ProtocalCallBack callBack, BleManager ble) {
        if (callBack != null && !protocalCallBacks.contains(callBack)) {
            protocalCallBacks.add(callBack);
        }
    }

    public CopyOnWriteArrayList<ProtocalCallBack> getProtocalCallBack() {
        return protocalCallBacks;
    }

    public void removeCallBack(ProtocalCallBack callBack) {
        protocalCallBacks.remove(callBack);
    }

    public void clearCallBack() {
        protocalCallBacks.clear();
    }

    public void setCommissionCallBack(CommissionCallBack callBack, BleManager ble) {
        if (callBack != null && !commissionCallBacks.contains(callBack)) {
            commissionCallBacks.add(callBack);
        }
    }

    public CopyOnWriteArrayList<CommissionCallBack> getCommissionCallBack() {
        return commissionCallBacks;
    }

    public void removeCommissionCallBack(CommissionCallBack callBack) {
        commissionCallBacks.remove(callBack);
    }

    public void clearCommissionCallBack() {
        commissionCallBacks.clear();
    }

    public void setIActivityCallBack(IActivityCallBack callBack) {
        if (callBack != null && !activityCallBacks.contains(callBack)) {
            activityCallBacks.add(callBack);
        }
    }

    public CopyOnWriteArrayList<IActivityCallBack> getIActivityCallBack() {
        return activityCallBacks;
    }

    public void removeIActivityCallBack(IActivityCallBack callBack) {
        activityCallBacks.remove(callBack);
    }

    public void setIBindCodeCallBack(IBindCodeCallBack callBack) {
        bindCodeCallBack = callBack;
    }

    public IBindCodeCallBack getIBindCodeCallBack() {
        return bindCodeCallBack;
    }

    public void removeIBindCodeCallBack() {
        bindCodeCallBack = null;
    }

    public void setIShortCutCallBack(IShortCutCallBack callBack) {
        shortCutCallBack = callBack;
    }

    public IShortCutCallBack getIShortCutCallBack() {
        return shortCutCallBack;
    }

    public void removeIShortCutCallBack() {
        shortCutCallBack = null;
    }

    public void setIWatchDialCallBack(IWatchDialCallBack callBack) {
        watchDialCallBack = callBack;
    }

    public IWatchDialCallBack getIWatchDialCallBack() {
        return watchDialCallBack;
    }

    public void removeIWatchDialCallBack() {
        watchDialCallBack = null;
    }

    public void setISynConfigCallBack(ISynConfigCallBack callBack) {
        synConfigCallBack = callBack;
    }

    public ISynConfigCallBack getISynConfigCallBack() {
        return synConfigCallBack;
    }

    public void setIGetHidInfoCallback(IGetHidInfoCallback callBack) {
        getHidInfoCallback = callBack;
    }

    public IGetHidInfoCallback getIGetHidInfoCallback() {
        return getHidInfoCallback;
    }

    /* ---------------- settings of the coder ---------------- */

    public void EnableLog(boolean enable, boolean saveToFile, byte[] path) {
        logEnabled = enable;
    }

    public void callBackEnable() {
        callBackEnabled = true;
    }

    public int SetMode(int mode) {
        bindMode = mode;
        return ProtocolError.SUCCESS.toIndex();
    }

    public int getMode() {
        return bindMode;
    }

    public void SetPatch(int patch, boolean on) {
        this.patch = patch;
        this.patchOn = on;
    }

    public int SetSyncHealthOffset(int type, int index) {
        if (type < 0 || type >= syncHealthOffsets.length) {
            return ProtocolError.INVALID_PARA.toIndex();
        }
        syncHealthOffsets[type] = index;
        return ProtocolError.SUCCESS.toIndex();
    }

    public void setIsSyncHealth(boolean syncHealth) {
        isSyncHealth = syncHealth;
    }

    public boolean getSyncActivityDataStatus() {
        return syncActivityData;
    }

    /* ---------------- commands to the watch ---------------- */

    public int WriteJsonData(byte[] json, int evt) {
        if (evt == ProtocolEvt.FUNC_ADD_ALARM.toIndex()) {
            // alarms are collected and sent together by ProtocolSetCmd.ProtocolSetAlarmEnd
            pendingAlarms.add(new String(json == null ? new byte[0] : json, UTF8));
            return ProtocolError.SUCCESS.toIndex();
        }
        return sendJson(evt, json);
    }

    public int SysEvtSet(int evtBase, int evtType, int reserve1, int reserve2) {
        return sendPacket(sysEvtPacket(evtBase, evtType, reserve1, reserve2));
    }

    public int StartSyncConfigInfo() {
        return sendJson(ProtocolEvt.SYNC_EVT_CONFIG_PROCESSING.toIndex(), "{}".getBytes(UTF8));
    }

    public int StartSyncHealthData() {
        String json = "{\"sport\":" + syncHealthOffsets[0] + ",\"sleep\":" + syncHealthOffsets[1]
                + ",\"heart_rate\":" + syncHealthOffsets[2] + ",\"blood_pressed\":" + syncHealthOffsets[3] + "}";
        return sendJson(ProtocolEvt.SYNC_EVT_HEALTH_PROCESSING.toIndex(), json.getBytes(UTF8));
    }

    public int startSyncActivityData() {
        syncActivityData = true;
        return sendJson(ProtocolEvt.SYNC_EVT_ACTIVITY_PROCESSING.toIndex(), "{}".getBytes(UTF8));
    }

    public int stopSyncActivityData() {
        syncActivityData = false;
        return sendJson(ProtocolEvt.SYNC_EVT_ACTIVITY_STOP_ONCE.toIndex(), "{}".getBytes(UTF8));
    }

    public int startSyncGpsData() {
        return sendJson(ProtocolEvt.SYNC_EVT_GPS_PROCESSING.toIndex(), "{}".getBytes(UTF8));
    }

    public void tranDataSendComplete() {
        // the next queued packet is sent by BleManager itself
    }

    void clearPendingAlarms() {
        pendingAlarms.clear();
    }

    int sendPendingAlarms() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < pendingAlarms.size(); i++) {
            if (i > 0) sb.append(',');
            sb.append(pendingAlarms.get(i));
        }
        sb.append(']');
        pendingAlarms.clear();
        return sendJson(ProtocolEvt.SET_CMD_ALARM.toIndex(), sb.toString().getBytes(UTF8));
    }

    int sendJson(int evt, byte[] json) {
        if (!BleManager.getInstance().isDeviceConnected()) {
            return ProtocolError.NOT_CONNECTED.toIndex();
        }
        byte[] data = json == null ? new byte[0] : json;
        int chunk = PACKET_SIZE - JSON_HEADER;
        int offset = 0;
        do {
            int len = Math.min(chunk, data.length - offset);
            boolean last = offset + len >= data.length;
            byte[] packet = new byte[JSON_HEADER + len];
            packet[0] = (byte) FRAME_JSON;
            packet[1] = (byte) (sendSeq++ & 0xFF);
            packet[2] = (byte) (last ? 1 : 0);
            packet[3] = (byte) (evt & 0xFF);
            packet[4] = (byte) ((evt >> 8) & 0xFF);
            System.arraycopy(data, offset, packet, JSON_HEADER, len);
            sendPacket(packet);
            offset += len;
        } while (offset < data.length);
        return ProtocolError.SUCCESS.toIndex();
    }

    private int sendPacket(byte[] packet) {
        if (!BleManager.getInstance().isDeviceConnected()) {
            return ProtocolError.NOT_CONNECTED.toIndex();
        }
        BleManager.getInstance().write(packet);
        for (ProtocalCallBack callBack : protocalCallBacks) {
            callBack.onWriteDataToBle(packet);
        }
        return ProtocolError.SUCCESS.toIndex();
    }

    private static byte[] sysEvtPacket(int evtBase, int evtType, int error, int value) {
        return new byte[]{(byte) FRAME_SYS_EVT,
                (byte) evtBase, (byte) (evtBase >> 8),
                (byte) evtType, (byte) (evtType >> 8),
                (byte) error, (byte) (error >> 8),
                (byte) value, (byte) (value >> 8)};
    }

    /* ---------------- data from the watch ---------------- */

    public int ReceiveDatafromBle(byte[] data) {
        if (data == null || data.length == 0) {
            return ProtocolError.INVALID_PARA.toIndex();
        }
        int type = data[0] & 0xFF;
        if (type == FRAME_SYS_EVT && data.length >= 9) {
            int evtBase = u16(data, 1);
            int evtType = u16(data, 3);
            int error = u16(data, 5);
            int value = u16(data, 7);
            onSysEvt(evtBase, evtType, error, value);
            return ProtocolError.SUCCESS.toIndex();
        }
        if (type == FRAME_JSON && data.length >= JSON_HEADER) {
            boolean last = (data[2] & 1) != 0;
            int evt = u16(data, 3);
            if (receiveEvt != evt) {
                receiveBuffer.reset();
                receiveEvt = evt;
            }
            int end = data.length;
            if (last) {
                while (end > JSON_HEADER && data[end - 1] == 0) end--;
            }
            receiveBuffer.write(data, JSON_HEADER, end - JSON_HEADER);
            if (last) {
                String json = new String(receiveBuffer.toByteArray(), UTF8);
                receiveBuffer.reset();
                receiveEvt = -1;
                onJsonData(evt, json);
            }
            return ProtocolError.SUCCESS.toIndex();
        }
        return ProtocolError.INVALID_PARA.toIndex();
    }

    private static int u16(byte[] b, int i) {
        return (b[i] & 0xFF) | ((b[i + 1] & 0xFF) << 8);
    }

    private void onSysEvt(int evtBase, int evtType, int error, int value) {
        if (!callBackEnabled) {
            return;
        }
        // notices 151 (activity sync timed out) and 152 (all activities synced) end an activity sync
        if (evtBase != ProtocolEvt.EVT_BASE_REQUEST.toIndex()
                && (evtType == 151 || evtType == 152
                || evtType == ProtocolEvt.ACTIVITY_SYNC_COMPLETE.toIndex()
                || evtType == ProtocolEvt.ACTIVITY_SYNC_TIMEOUT.toIndex())) {
            syncActivityData = false;
        }
        mainHandler.post(new CallBackSysEvtRunnable(evtBase, evtType, error, value));
    }

    private void onJsonData(int evt, String json) {
        if (!callBackEnabled) {
            return;
        }
        ProtocolEvt e = ProtocolEvt.valueOf(evt);
        switch (e) {
            case GET_DEVICE_INFO:
                getDeviceSuccess = true;
                CommonPresenter.getInstance().getDeviceInfoReply(json);
                break;
            case GET_FUNC_TABLE:
            case GET_FUNC_TABLE_EX:
                CommonPresenter.getInstance().functionTableReply(json);
                break;
            case GET_LIVE_DATA:
                CommonPresenter.getInstance().getLiveDataReply(json);
                break;
            case GET_HID_INFO:
                CommonPresenter.getInstance().getHidInfoReply(json);
                break;
            case GET_VERSION_INFO:
                CommonPresenter.getInstance().getVersionInfoReply(json);
                break;
            case BLE_TO_APP_DEVICE_OPERATE:
                CommonPresenter.getInstance().deviceParaChanged(json);
                break;
            case SET_CMD_BP_CAL:
                CommonPresenter.getInstance().bloodPressedCalibrationReply(json);
                break;
            case SET_CMD_BP_MEASURE:
                CommonPresenter.getInstance().bloodPressedMeasureReply(json);
                break;
            case SET_CMD_SHORTCUT:
                CommonPresenter.getInstance().setShortCutReply(json);
                break;
            case BIND_CMD_REQUEST:
                BindPresenter.getInstance().requestBindDeviceReply(json);
                break;
            case BIND_CMD_AUTH:
                BindPresenter.getInstance().bindAuthReply(json);
                break;
            case BIND_CMD_REFUSE:
                BindPresenter.getInstance().bindRefuseReply();
                break;
            case SYNC_EVT_ACTIVITY_PROCESSING:
                ActivityDataPresenter.getInstance().syncActivityProcessBarReply(json);
                break;
            case TRAN_JSON_HEALTH_SPORT:
                HealthDataPresenter.getInstance().sportHealthDataReply(json);
                break;
            case TRAN_JSON_HEALTH_SLEEP:
                HealthDataPresenter.getInstance().sleepHealthDataReply(json);
                break;
            case TRAN_JSON_HEALTH_HR:
                HealthDataPresenter.getInstance().heartRateHealthDataReply(json);
                break;
            case TRAN_JSON_HEALTH_BP:
                HealthDataPresenter.getInstance().bloodPressedHealthDataReply(json);
                break;
            case TRAN_JSON_HEALTH_GPS:
                HealthDataPresenter.getInstance().gpsHealthDataReply(json);
                break;
            case GET_GPS_INFO:
                HealthDataPresenter.getInstance().getGpsInfo(json);
                break;
            case GET_GPS_STATUS:
                HealthDataPresenter.getInstance().getGpsStatus(json);
                break;
            case JSON_SET_CONTROL_GPS:
                HealthDataPresenter.getInstance().replyControlGps(json);
                break;
            case GET_GPS_HOT_START_PARAM:
                HealthDataPresenter.getInstance().replyGetHotStartGpsPara(json);
                break;
            case JSON_SET_CONN_PARAM:
                HealthDataPresenter.getInstance().replySetGpsConnParam(json);
                break;
            case TRAN_JSON_V3_SYS_LOG:
                HardwareInfoCollector.getInstance().onRespond(json);
                break;
            case JSON_GET_ACTIVITY_COUNT:
                ActivityDataPresenter.getInstance().getActivityCountReply(json);
                break;
            case ACTIVITY_SYNC_ONCE_COMPLETE_JSON_NOTEICE:
                ActivityDataPresenter.getInstance().syncingActivityDataReply(json);
                break;
            case IBEACON_GET_HEAD_REPY:
                CustomPresenter.getInstance().getHeadReply(json);
                break;
            case IBEACON_GET_UUID_REPLY:
                CustomPresenter.getInstance().getUuidReply(json);
                break;
            case IBEACON_WRITE_HEAD_REPLY:
                CustomPresenter.getInstance().writeHeadReply(json);
                break;
            case IBEACON_WRITE_UUID_REPLY:
                CustomPresenter.getInstance().writeUuidReply(json);
                break;
            case IBEACON_WRITE_PASSWORD_REPLY:
                CustomPresenter.getInstance().writePasswordReply(json);
                break;
            case SET_UP_HAND_GESTURE:
                CommonPresenter.getInstance().setUpHandGestrueReply(errorOf(json));
                break;
            case SET_CMD_WATCH_DIAL:
                CommonPresenter.getInstance().setWatchDialReply(errorOf(json));
                break;
            case SET_CMD_UINT:
                CommonPresenter.getInstance().setUnitReply(errorOf(json));
                break;
            case SET_HEART_RATE_MODE:
                CommonPresenter.getInstance().setHeartRateModeReply(errorOf(json));
                break;
            case SET_HEART_RATE_INTERVAL:
                CommonPresenter.getInstance().setHeartRateIntervalReply(errorOf(json));
                break;
            case JSON_SET_SCREEN_BRIGHTNESS:
                CommonPresenter.getInstance().getScreenBrightnessReply(errorOf(json));
                break;
            case JSON_SET_GPS_HOT_START_PARAM:
                HealthDataPresenter.getInstance().replySetHotStartGpsPara(errorOf(json));
                break;
            default:
                break;
        }
    }

    /** Result code of a reply {"error": code}; text that does not parse counts as FAILED. */
    private static int errorOf(String json) {
        try {
            return new JSONObject(json).optInt("error", ProtocolError.FAILED.toIndex());
        } catch (Exception e) {
            return ProtocolError.FAILED.toIndex();
        }
    }

    /* ---------------- packets the SDK hands over directly ---------------- */

    public void callBackHealth(byte[] data) {
        for (ProtocalCallBack callBack : protocalCallBacks) {
            callBack.healthData(data);
        }
    }

    public void callBackMaxHeartRateEarlyWarning() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ProtocalCallBack callBack : protocalCallBacks) {
                    callBack.setMaxHeartRateEarlyWarningReply();
                }
            }
        });
    }

    /** Reply [0x03, 0xE1, mode, status]: status 0 is success. */
    public void callBackSetCustomAntLiLostPara(final byte[] data) {
        final int mode = data.length > 2 ? data[2] & 0xFF : 0;
        final boolean success = data.length > 3 && data[3] == 0;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ProtocalCallBack callBack : protocalCallBacks) {
                    callBack.setCustomAntiLostParaReply(mode, success);
                }
            }
        });
    }

    /** Reply [0x03, 0xE2, status]: status 0 is success. */
    public void callBackSetCustomAntLiLostSwitch(final byte[] data) {
        final boolean success = data.length > 2 && data[2] == 0;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ProtocalCallBack callBack : protocalCallBacks) {
                    callBack.setCustomAntiLostSwitchReply(success);
                }
            }
        });
    }
}
