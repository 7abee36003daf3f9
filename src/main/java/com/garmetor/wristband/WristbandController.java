/*
 * Turns callbacks from the BLE manager, the connector, the command timeout handler and the data
 * syncer into messages on a main-looper handler. The handler then calls the matching notify method
 * inherited from WristbandEventDispatcher, so most listener calls happen on the main thread.
 * Public methods pass work on to the connector, the BLE manager, the timeout handler or the
 * syncer. The handler also keeps a small state that decides whether incoming real-time bytes go to
 * the ECG listeners, the G-sensor listeners or nowhere.
 */
package com.garmetor.wristband;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.lorrovel.bluetoothle.connector.TryTimeStrategy;

import com.garmetor.wristband.ble.protocol.WristbandListener;
import com.garmetor.wristband.ble.protocol.WristbandManager;
import com.garmetor.wristband.connection.ConnectionListener;
import com.garmetor.wristband.model.BandDevice;
import com.garmetor.wristband.model.BandEvent;
import com.garmetor.wristband.model.BandInfo;
import com.garmetor.wristband.model.config.Status;
import com.garmetor.wristband.model.DailySummary;
import com.garmetor.wristband.model.HealthRecord;
import com.garmetor.wristband.model.Record;
import com.garmetor.wristband.model.SleepTotalData;
import com.garmetor.wristband.model.SyncData;

import java.lang.ref.WeakReference;
import java.util.List;

class WristbandController extends WristbandEventDispatcher {

    /**
     * Receives band-side callbacks from WristbandManager. Each one is posted to the handler,
     * except raw data while a sync waits for a reply.
     */
    WristbandListener callback = new WristbandListener() {
        @Override
        public void onRemoteEvent() {
            //发送手环找手机事件
            sendMessage(MSG_WHAT_FIND_PHONE, null, -1, -1, 0);
        }

        // v and maxV travel as arg1 and arg2 and reach notifyBattery unchanged.
        @Override
        public void onVersionReceived(int v, int maxV) {
            //发送手环电量事件
            sendMessage(MSG_WHAT_BATTERY, null, v, maxV, 0);
        }

        // The five values are packed into one int array because a Message has only two int
        // arguments. The handler forwards them only if the array has exactly five entries.
        @Override
        public void onDataSummary(int featureId, int sysCalendar, int power, int totalVolt, int currVolt) {
            int[] params = {featureId, sysCalendar, power, totalVolt, currVolt};
            sendMessage(MSG_WHAT_HEALTH_RTC, params, -1, -1, 0);
        }

        @Override
        public void onDeviceReceived(BandDevice bandDevice) {
            //发送手环信息
            sendMessage(MSG_WHAT_BAND_CONFIG, bandDevice, -1, -1, 0);
        }

        @Override
        public void onEventReceived(BandEvent bandEvent) {
            sendMessage(MSG_WHAT_BAND_EVENT, bandEvent, -1, -1, 0);
        }

        @Override
        public void onStatusReceived(Status status) {
            //发送手环提醒设置项
            sendMessage(MSG_WHAT_REMINDER_STATUS, status, -1, -1, 0);
        }

        @Override
        public void onRecordsReceived(List<Record> list) {
            //发送手环闹钟传输
            sendMessage(MSG_WHAT_BAND_ALARM, list, -1, -1, 0);
        }

        // The boxed success flag travels in obj and the command id in arg1.
        @Override
        public void onCommandStatus(boolean success, int cmdId) {
            sendMessage(MSG_WHAT_DO_COMMAND, success, cmdId, -1, 0);
        }

        @Override
        public void onRawData(byte[] data) {
            // Null or empty data is dropped. While the syncer awaits a response, bytes go straight
            // to it on the calling thread, bypassing the handler. Otherwise they are posted as
            // real-time data, which the handler forwards only while an ECG or G-sensor stream is
            // open.
            if (data == null || data.length <= 0) {
                return;
            }
            //发送数据回调
            if (dataManager.isAwaitingResponse()) {
                dataManager.onDataReceived(data);
            } else {
                sendMessage(MSG_WHAT_BUS_REALTIME_DATA, data, -1, -1, 0);
            }
        }

        @Override
        public void onControlConfirmed() {
            //发送手环拍照事件
            sendMessage(MSG_WHAT_CAMERA_TAKE_PHOTO, null, -1, -1, 0);
        }

        @Override
        public void onResult(boolean success, int featureId) {
            sendMessage(MSG_WHAT_ENTER_FEATURE, success, featureId, -1, 0);
        }

        @Override
        public void onSettingsConfirmed() {
            //发送手环挂断电话事件
            sendMessage(MSG_WHAT_HUNG_UP_PHONE, null, -1, -1, 0);
        }
    };
    /**
     * Message codes for the handler's switch; each must stay distinct, or two events would share
     * one branch.
     */
    private static final int MSG_WHAT_CONNECT = 0;
    private static final int MSG_WHAT_DISCONNECT = 1;
    private static final int MSG_WHAT_CONNECT_FAILED = 2;
    private static final int MSG_WHAT_DO_COMMAND = 3;
    private static final int MSG_WHAT_ENTER_FEATURE = 4;
    private static final int MSG_WHAT_BAND_ALARM = 5;
    private static final int MSG_WHAT_REMINDER_STATUS = 6;
    private static final int MSG_WHAT_BAND_EVENT = 7;
    private static final int MSG_WHAT_BAND_CONFIG = 8;
    private static final int MSG_WHAT_BATTERY = 9;
    private static final int MSG_WHAT_FIND_PHONE = 10;
    private static final int MSG_WHAT_USER_UNBIND = 11;
    private static final int MSG_WHAT_ENTER_HEALTH_RTC = 12;
    private static final int MSG_WHAT_LEAVE_FEATURE = 13;
    private static final int MSG_WHAT_HEALTH_RTC = 14;
    private static final int MSG_WHAT_CAMERA_TAKE_PHOTO = 15;
    private static final int MSG_WHAT_SYNC_DATA_START = 16;
    private static final int MSG_WHAT_SYNC_DATA_END = 17;
    private static final int MSG_WHAT_HUNG_UP_PHONE = 18;
    private static final int MSG_WHAT_ENTER_GSENSOR = 19;
    private static final int MSG_WHAT_LEAVE_GSENSOR = 20;
    private static final int MSG_WHAT_BUS_REALTIME_DATA = 21;
    /**
     * Built in the constructor around callback; the handler also uses it to reply to the band and
     * to switch auto-reconnect.
     */
    WristbandManager bleClient;
    private ControllerHandler handler;

    /**
     * The disconnect flags are encoded as 1 or 0 in arg1 and arg2, and the handler turns them back
     * into booleans.
     */
    private ConnectionListener connectListener = new ConnectionListener() {
        @Override
        public void onConnect(BandDevice bandDevice) {
            //发送连接成功消息
            sendMessage(MSG_WHAT_CONNECT, bandDevice, -1, -1, 0);
        }

        @Override
        public void onDisconnect(boolean manual, boolean needInterceptReconnect) {
            //发送连接断开消息
            sendMessage(MSG_WHAT_DISCONNECT, null, manual ? 1 : 0, needInterceptReconnect ? 1 : 0, 0);
        }

        @Override
        public void onConnectFailed(int errorCode) {
            //发送连接失败消息
            sendMessage(MSG_WHAT_CONNECT_FAILED, null, errorCode, -1, 0);
        }
    };
    private WristbandConnector connector;

    /**
     * Results from the timeout handler are posted with the success flag boxed in obj.
     */
    private CommandTimeoutHandler.BandCallback bandListener = new CommandTimeoutHandler.BandCallback() {
        @Override
        public void onOpenHealthyRealTimeData(int featureId, boolean success) {
            //发送进入健康实时数据消息
            sendMessage(MSG_WHAT_ENTER_HEALTH_RTC, success, featureId, -1, 0);
        }

        @Override
        public void onUserUnBind(boolean success) {
            //发送手机解绑消息
            sendMessage(MSG_WHAT_USER_UNBIND, success, -1, -1, 0);
        }

        @Override
        public void onOpenGSensor(boolean success) {
            //发送进入 gsensor 结果
            sendMessage(MSG_WHAT_ENTER_GSENSOR, success, -1, -1, 0);
        }
    };

    /**
     * Start and end go through the handler, while result, daily total, sleep and ECG data call the
     * notify methods directly, without the handler.
     */
    private DataSyncer.SyncListener syncListener = new DataSyncer.SyncListener() {
        @Override
        public void onSyncDataEnd(boolean success) {
            //发送数据传输结束消息
            sendMessage(MSG_WHAT_SYNC_DATA_END, success, -1, -1, 0);
        }

        @Override
        public void onSyncDataStart(int featureId) {
            //发送数据传输开始消息
            sendMessage(MSG_WHAT_SYNC_DATA_START, null, featureId, -1, 0);
        }

        @Override
        public void onSyncDataResult(List<HealthRecord> records) {
            //发送数据传输结果数据消息
            notifySyncDataResult(records);
        }

        @Override
        public void onTodayTotalData(SyncData syncData) {
            //发送今日总数据消息
            notifyTodayTotalData(syncData);
        }

        @Override
        public void onSleepTotalData(List<SleepTotalData> sleepRecords) {
            //发送睡眠总数据
            notifySleepTotalData(sleepRecords);
        }

        @Override
        public void onSyncDataEcg(List<DailySummary> dailySummaries) {
            notifySyncDataEcg(dailySummaries);
        }
    };
    private CommandTimeoutHandler featureManager;
    private DataSyncer dataManager;

    /**
     * bleClient must exist before the connector wraps it. The listener fields are initialised
     * before this body runs, so they are already set when passed in here.
     */
    public WristbandController(Context context) {
        super(context);

        this.bleClient = new WristbandManager(context, callback);
        this.handler = new ControllerHandler(Looper.getMainLooper(), this);
        this.connector = new WristbandConnector(bleClient);
        this.connector.setConnectionListener(connectListener);
        this.featureManager = new CommandTimeoutHandler(this);
        this.featureManager.setListener(bandListener);
        this.dataManager = new DataSyncer(this, syncListener);
    }

    /**
     * Every shown call uses a delay of 0, and -1 marks an unused int argument.
     */
    private void sendMessage(int what, Object obj, int arg1, int arg2, long delay) {
        Message msg = handler.obtainMessage(what, arg1, arg2, obj);
        handler.sendMessageDelayed(msg, delay);
    }

    /**
     * Stores the band's name, address and version string for later use, and is skipped when there
     * is no version string or the BLE manager has no BluetoothDevice. apply() writes
     * asynchronously, so the values may reach disk after this returns.
     */
    private void saveLastDevice(BandDevice device) {
        WristbandApplication.isDebugEnabled();
        if (device == null || device.getVersionInfo() == null || TextUtils.isEmpty(device.getVersionInfo().getVersion())) {
            return;
        }
        BluetoothDevice bluetoothDevice = bleClient.getBluetoothDevice();
        if (bluetoothDevice == null) {
            return;
        }
        context.getSharedPreferences("LastConnectSp", Context.MODE_PRIVATE)
                .edit()
                .putString("device_name", bluetoothDevice.getName())
                .putString("device_address", bluetoothDevice.getAddress())
                .putString("device_version", device.getVersionInfo().getVersion())
                .apply();
    }

    /**
     * Closes the G-sensor on the band only while connected, but always resets the timeout
     * handler's G-sensor state and posts the leave message. That message clears the handler state
     * and turns auto-reconnect off. The method always returns true.
     */
    public boolean stopSync() {
        if (isConnected()) {
            bleClient.closeGSensor();
        }
        featureManager.resetGSensor();
        sendMessage(MSG_WHAT_LEAVE_GSENSOR, null, -1, -1, 0);
        return true;
    }

    WristbandConnector getConnector() {
        return connector;
    }

    /**
     * Ids 0 to 4 map to the BLE manager's support checks; any other id, or no connection, gives
     * false.
     */
    @Override
    public boolean isFeatureSupported(int featureId) {
        if (!isConnected()) {
            return false;
        }
        if (featureId == 0) {
            return bleClient.isOxygenSupported();
        } else if (featureId == 1) {
            return bleClient.isTemperatureSupported();
        } else if (featureId == 2) {
            return bleClient.isBloodPressureSupported();
        } else if (featureId == 3) {
            return bleClient.isStepHrvSupported();
        } else if (featureId == 4) {
            return bleClient.isHrvSupported();
        }
        return false;
    }

    @Override
    public void setTryTimeStrategy(TryTimeStrategy strategy) {
        bleClient.setTryTimeStrategy(strategy);
    }

    @Override
    public void close() {
        connector.close();
    }

    @Override
    public void connect(BluetoothDevice device, BandInfo info) {
        connector.connect(device, info);
    }

    @Override
    public void bindDevice(BluetoothDevice device, BandInfo info) {
        connector.bindDevice(device, info);
    }

    /**
     * Because of short-circuit evaluation, startSync runs only when connected, and the result is
     * true only if it also returns true.
     */
    @Override
    public boolean isSynced() {
        return isConnected() && dataManager.startSync();
    }

    @Override
    public boolean isConnected() {
        return connector.isConnected();
    }

    @Override
    public boolean isFullyConnected() {
        return connector.isFullyConnected();
    }

    /**
     * For ids 0 to 4, the matching setFeatureNOff call is sent only while connected. The timeout
     * cancel and the leave message happen in every case, and the leave message resets the handler
     * state and auto-reconnect. Always returns true.
     */
    @Override
    public boolean startFeature(int featureId) {
        if (isConnected()) {
            if (featureId == 0) {
                bleClient.setFeature1Off();
            } else if (featureId == 1) {
                bleClient.setFeature2Off();
            } else if (featureId == 2) {
                bleClient.setFeature3Off();
            } else if (featureId == 3) {
                bleClient.setFeature4Off();
            } else if (featureId == 4) {
                bleClient.setFeature5Off();
            }
        }
        featureManager.cancelTimeout(featureId);
        sendMessage(MSG_WHAT_LEAVE_FEATURE, null, featureId, -1, 0);
        return true;
    }

    /**
     * Runs on the main looper and holds the controller through a weak reference, so queued
     * messages don't keep it alive; once it is collected, messages are ignored.
     */
    private static class ControllerHandler extends Handler {

        private WeakReference<WristbandController> owner;

        /**
         * 0 means no stream is open, 1 means health real-time feature 4 is open, and 2 means the
         * G-sensor is open; the value decides where real-time bytes go.
         */
        private int state = 0;

        public ControllerHandler(Looper looper, WristbandController controller) {
            super(looper);
            owner = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            WristbandController controller = owner.get();
            if (controller == null) {
                return;
            }
            switch (msg.what) {
                // The device is saved first, then the syncer is configured from its version info,
                // and only then are listeners told of the connection.
                case MSG_WHAT_CONNECT:
                    BandDevice device = (BandDevice) msg.obj;
                    //保存上次连接过的手环
                    controller.saveLastDevice(device);
                    controller.dataManager.applySyncConfig(device.getVersionInfo());
                    //通知连接成功
                    controller.notifyConnect(device);
                    break;
                case MSG_WHAT_DISCONNECT:
                    controller.notifyDisconnect(msg.arg1 == 1, msg.arg2 == 1);
                    break;
                case MSG_WHAT_CONNECT_FAILED:
                    controller.notifyConnectFailed(msg.arg1);
                    break;
                case MSG_WHAT_DO_COMMAND:
                    controller.notifyCommandSend((Boolean) msg.obj, msg.arg1);
                    break;
                case MSG_WHAT_ENTER_FEATURE:
                    controller.notifyEnterOta((Boolean) msg.obj, msg.arg1);
                    break;
                case MSG_WHAT_BAND_ALARM:
                    controller.notifyAlarmList((List<Record>) msg.obj);
                    break;
                case MSG_WHAT_REMINDER_STATUS:
                    controller.notifyNotificationConfig((Status) msg.obj);
                    break;
                case MSG_WHAT_BAND_EVENT:
                    controller.notifyWristbandVersion((BandEvent) msg.obj);
                    break;
                case MSG_WHAT_BAND_CONFIG:
                    controller.notifyWristbandConfig((BandDevice) msg.obj);
                    break;
                case MSG_WHAT_BATTERY:
                    controller.notifyBattery(msg.arg1, msg.arg2);
                    break;
                // Listeners are told first, then the band gets a reply.
                case MSG_WHAT_FIND_PHONE:
                    controller.notifyFindPhone();
                    controller.bleClient.respondFindPhone();
                    break;
                // The connection is closed after listeners hear the result, whether or not the
                // unbind succeeded.
                case MSG_WHAT_USER_UNBIND:
                    controller.notifyUserUnBind((Boolean) msg.obj);
                    controller.close();
                    break;
                // Only a successful open of feature 4 sends real-time bytes down the ECG path and
                // turns auto-reconnect on; other features only notify.
                case MSG_WHAT_ENTER_HEALTH_RTC:
                    int featureId = msg.arg1;
                    boolean success = (boolean) msg.obj;
                    controller.notifyOpenHealthyRealTimeData(featureId, success);
                    if (success && featureId == 4) {
                        state = 1;
                        controller.bleClient.setAutoReconnect(true);
                    }
                    break;
                // Leaving any feature clears the state, even an open G-sensor stream, and turns
                // auto-reconnect off.
                case MSG_WHAT_LEAVE_FEATURE:
                    controller.notifyCloseHealthyRealTimeData(msg.arg1);
                    controller.bleClient.setAutoReconnect(false);
                    state = 0;
                    break;
                case MSG_WHAT_HEALTH_RTC:
                    int[] params = (int[]) msg.obj;
                    if (params != null && params.length == 5) {
                        controller.notifyHealthyRealTimeData(params[0], params[1],
                                params[2], params[3], params[4]);
                    }
                    break;
                case MSG_WHAT_CAMERA_TAKE_PHOTO:
                    controller.notifyCameraTakePhoto();
                    break;
                case MSG_WHAT_SYNC_DATA_START:
                    controller.notifySyncDataStart(msg.arg1);
                    break;
                case MSG_WHAT_SYNC_DATA_END:
                    controller.notifySyncDataEnd((boolean) msg.obj);
                    break;
                case MSG_WHAT_HUNG_UP_PHONE:
                    controller.notifyHungUpPhone();
                    break;
                // success reuses the variable declared in the health case. A successful open sends
                // real-time bytes down the G-sensor path.
                case MSG_WHAT_ENTER_GSENSOR:
                    success = (boolean) msg.obj;
                    controller.notifyGSensor(success);
                    if (success) {
                        state = 2;
                        controller.bleClient.setAutoReconnect(true);
                    }
                    break;
                // Likewise clears whichever stream state is set and turns auto-reconnect off.
                case MSG_WHAT_LEAVE_GSENSOR:
                    controller.notifyCloseGSensor();
                    controller.bleClient.setAutoReconnect(false);
                    state = 0;
                    break;
                // In state 0 the bytes are dropped.
                case MSG_WHAT_BUS_REALTIME_DATA:
                    if (state == 1) {
                        controller.notifyEcgRealTimeData((byte[]) msg.obj);
                    } else if (state == 2) {
                        controller.notifyResultGSensor((byte[]) msg.obj);
                    }
                    break;
            }
        }
    }
}
