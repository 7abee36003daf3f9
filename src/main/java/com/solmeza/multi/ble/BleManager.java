package com.solmeza.multi.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;

import com.solmeza.multi.cmd.BaseCmdUtil;
import com.solmeza.multi.entity.BleDevice;
import com.solmeza.multi.event.stat.EventStat;
import com.solmeza.multi.inter.IGetStrDeviceLog;
import com.solmeza.multi.nativeprotocol.Protocol;
import com.solmeza.multi.nativeprotocol.ProtocolUtils;
import com.solmeza.multi.share.BleSharedPreferences;
import com.solmeza.multi.util.AsyncTaskUtil;
import com.solmeza.multi.util.BleScanTool;
import com.solmeza.multi.util.ByteDataConvertUtil;
import com.solmeza.multi.util.LogUtil;
import com.solmeza.multi.util.MessageType;
import com.solmeza.multi.util.PairedDeviceUtils;
import com.solmeza.multi.util.PhoneSystemUtil;
import com.solmeza.multi.util.SPUtils;

import device.time.sync.TimeUtil;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 系统调度类，使用的时候一定要把握好时机
 */
public class BleManager {

    /**
     * SPUtils key under which connectedSuccess stores the connect timestamp; disconnectedSuccess
     * reads it back to work out how many minutes the link stayed up.
     */
    private static final String connecteTime = "connecteTime";
    /**
     * Service UUIDs checked by isInDfuMode; if either service is present after discovery, the
     * normal notification setup is skipped and listeners get onInDfuMode instead.
     */
    public static final UUID RX_UPDATE_UUID = UUID.fromString("00001530-1212-efde-1523-785feabcd123");
    public static final UUID RX_UPDATE_UUID_0XFE59 = UUID.fromString("0000fe59-0000-1000-8000-00805f9b34fb");

    /**
     * Queue length above which the send-timeout handler clears the queue and disconnects, and
     * above which handleTaskQueue drops the 8 oldest requests after each completed write.
     */
    private final static int MAX_CMD_QUEUE_SIZE = 10;

    private BluetoothAdapter mBluetoothAdapter;

    /**
     * Counts consecutive disconnects while bound; it sets the 10 s or 60 s back-off in
     * disconnectedSuccess and is reset to 0 on each successful GATT connect.
     */
    private int mConnectFialCount = 0;
    private BluetoothGatt mBluetoothGatt;
    /**
     * Single source for deviceConnecting() and isConnBluetoothSuccess(); connect() and reConnect()
     * refuse to start while it is CONNECTING or CONNECTED.
     */
    private int mConnectionState = BluetoothProfile.STATE_DISCONNECTED;

    /**
     * Consecutive scans that ended without finding the bound address; it scales the rescan delay
     * and is reset when the address is found.
     */
    private int mScanFaildCount = 0;
    /**
     * Set to Integer.MAX_VALUE, so the give-up branch in disconnectedSuccess is only reached after
     * that many failed reconnects in a row.
     */
    private static final int MAX_RECONNECT_COUNT = Integer.MAX_VALUE;
    /**
     * Upper bound, in milliseconds, on the rescan delay computed in onFinish.
     */
    private static final int MAX_DELAY = 60000;

    /**
     * Guards closing and clearing mBluetoothGatt in connect() and close() so that two threads do
     * not close the same handle at once.
     */
    private static final Object mLock = new Object();

    private String mBluetoothDeviceAddress;
    /**
     * Results of the last discoverServices and enable-notification calls; the delayed single-retry
     * runnables read and overwrite them.
     */
    private boolean mDiscoverServices, notifyNormal, enablePeerDeviceNotifyHealth;

    /**
     * Lazily resolved in write(byte[]) from the current GATT and cleared on close or disconnect,
     * so a new connection looks it up again.
     */
    private BluetoothGattCharacteristic mWriteHealthGattCharacteristic;

    private BluetoothGattCharacteristic mWriteNormalGattCharacteristic;

    private Context mContext;
    private static BleManager mInstance = null;
    /**
     * mOpenNotificationSuccess turns true only once both notification channels are enabled;
     * isResolverState, when false, makes the GATT state callbacks and the scan listener ignore
     * events (set false in DFU mode, true again by connect()).
     */
    private boolean mOpenNotificationSuccess, isResolverState = true;
    /**
     * When false, disconnectedSuccess and the connection timer do not schedule reConnect;
     * handleDfuMode clears it and this class never sets it back.
     */
    public boolean unConnect = true;

    private BleScanTool mBleScanTool = BleScanTool.getInstance();
    private BleDevice currentDevice;

    /**
     * Millisecond-precision timestamp format used only for the send log built in write(byte[]).
     */
    private SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss|SSS",
            Locale.CHINESE);

    private boolean isScanDevice;//记录当前是否已经扫描到设备

    /**
     * Copy-on-write list, so the loops posted to mHandler can iterate while other threads add or
     * remove listeners.
     */
    private CopyOnWriteArrayList<AppBleListener> mListeners;

    /**
     * Created in init() on the caller's looper; writeForce posts writes through it and refuses
     * while it reports a pending post.
     */
    private PendingHandler mWriteHandler;
    /**
     * FIFO of pending characteristic writes; it is accessed from synchronized methods, and the
     * timeout handler reads its size without the lock.
     */
    private final LinkedList<Request> mTaskQueue;
    /**
     * True while one write is waiting for onCharacteristicWrite or the 10 s timeout; nextRequest
     * sends nothing while it is set.
     */
    private boolean mOperationInProgress;

    /**
     * Set when a packet starting 0x21 0x0b arrives in receiverLog; while it is true, 20-byte
     * packets are written to the text log and any other length ends the capture.
     */
    private boolean isStrLog = false;

    public IGetStrDeviceLog iGetStrDeviceLog;

    /**
     * Set once the screen-off direct connect has been tried; this class never clears it, so later
     * reConnect calls always scan.
     */
    private boolean hasTryConnectByDirect = false;

    /**
     * Called from disconnectedSuccess when the reconnect counter reaches MAX_RECONNECT_COUNT.
     */
    public interface IReconnectCallBack {
        void reconnectFaild();
    }

    public IReconnectCallBack iReconnectCallBack;

    /**
     * Bound to the looper of the thread that first calls getInstance(). Message what=0 is the 10 s
     * send timeout scheduled by internalWriteCharacteristic; the same handler also runs listener
     * posts and the delayed retries.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A write is still unacknowledged 10 s after it was issued, so the queue is treated as
            // stalled.
            if (mOperationInProgress) {
                ProtocolUtils.getInstance().showMessage("命令发送超时了 , 当前队列长度 = " + mTaskQueue.size(),
                        MessageType.TYPE_BLUETHOOTH_CONNECT);
                // With more than 10 queued writes, e.g. 11, the whole backlog is dropped and the
                // link torn down rather than drained.
                if (mTaskQueue.size() > MAX_CMD_QUEUE_SIZE) {
                    ProtocolUtils.getInstance().showMessage("当前队列长度超过10个 , 清空队列",
                            MessageType.TYPE_BLUETHOOTH_CONNECT);
                    clearTaskQueue();

                    disconnectBluethoothConnection();
                }
                // Clearing the flag lets the next queued write go out even though the timed-out
                // one never got its onCharacteristicWrite.
                mOperationInProgress = false;
                nextRequest();
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Scan callbacks registered through ProtocolUtils in init(); they only act while a device is
     * bound and the resolver state is on.
     */
    private BleScanTool.ScanDeviceListener scanDevice = new BleScanTool.ScanDeviceListener() {

        @Override
        public void onFind(BleDevice device) {
            // Scan results are ignored unless a device is bound, because getMac() is the only
            // target this listener connects to.
            if (!isBind()) {
                return;
            }
            ProtocolUtils.getInstance().showMessage("扫描到的设备列表, device.toString() = " + device.toString(),
                    MessageType.TYPE_BLUETHOOTH_CONNECT);
            if (!isResolverState) {
                return;
            }
            //已扫描到设备，则直接返回
            if (isScanDevice) {
                return;
            }
            // Matches on the bound or last-attempted MAC; isScanDevice makes later results in the
            // same scan return early, so connect() is called once per scan.
            if (!TextUtils.isEmpty(device.mDeviceAddress)
                    && device.mDeviceAddress.equals(getMac())) {
                isScanDevice = true;
                mScanFaildCount = 0;
                ProtocolUtils.getInstance().showMessage("找到设备, 停止扫描, 去连接设备......",
                        MessageType.TYPE_BLUETHOOTH_CONNECT);
                // The scan is stopped before connecting; connect() also stops it if it is still
                // running.
                ProtocolUtils.getInstance().scanDevices(false);
                connect(device);
            }
        }

        @Override
        public void onFinish() {
            // Runs when a scan window ends; if the target was not seen, it schedules another
            // reConnect with a linear back-off.
            if (!isBind()) {
                return;
            }
            ProtocolUtils.getInstance().showMessage("扫描结束", MessageType.TYPE_BLUETHOOTH_CONNECT);
            if (!isResolverState) {
                return;
            }
            // 已扫描到设备，则不再继续扫描
            if (isScanDevice) {
                return;
            }
            // Delay grows by 1000 ms per miss: the 3rd miss waits 3000 ms and the 61st or later
            // waits the 60000 ms cap. The value is in milliseconds even though the log text calls
            // it seconds.
            mScanFaildCount++;

            int delay = mScanFaildCount * 1000;
            if (delay > MAX_DELAY) {
                delay = MAX_DELAY;
            }

            ProtocolUtils.getInstance().showMessage("未扫描到设备，过[" + delay + "]秒后再去扫描",
                    MessageType.TYPE_BLUETHOOTH_CONNECT);

            // Posted on mHandler, so a later removeCallbacksAndMessages(null) in connectedSuccess
            // or callOnBLEDisConnected cancels this pending rescan.
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    reConnect();
                }
            }, delay);

            EventStat.onConnectFailedEffectCause("未扫描到已绑定的设备");
        }
    };

    /**
     * Private because instances come only from getInstance(); adapter, context and write handler
     * are filled in later by init().
     */
    private BleManager() {
        mListeners = new CopyOnWriteArrayList<>();
        mTaskQueue = new LinkedList<>();
    }

    /**
     * Number of one-second ticks of mConnTimer before a connect attempt is abandoned; ticks start
     * at 0 ms, so the limit is hit after about 39 s.
     */
    private final int MAX_CONN_TIME = 40;

    /**
     * Tick counter for the connection timer; cancelConnTimer resets it to 0.
     */
    private int mConnTime = 0;

    /**
     * Non-null while a connect attempt is being timed; callOnBleConnecting only starts a timer
     * when none exists.
     */
    private Timer mConnTimer = null;

    /**
     * Statistics state: whether a GATT connect has succeeded since the last failure (to tell a
     * break from a failed connect) and when the current connect attempt started.
     */
    private boolean statEventIsConnectToDevice = false;
    private int statEventReconnectTimes = 0;
    private long statEventLastStartConnectTimeMs = 0;

    /**
     * Receives platform GATT events on a binder thread; one new instance is passed to each
     * connectGatt call.
     */
    private class MyBluetoothGattCallback extends BluetoothGattCallback {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {

            ProtocolUtils.getInstance().showMessage("onConnectionStateChange , [status = " + status + ", newState = " + newState+",isResolverState = "+isResolverState+"]",
                    MessageType.TYPE_BLUETHOOTH_CONNECT);

            // While resolver state is off (DFU mode), state changes are logged but not acted on,
            // so no reconnect logic runs.
            if(!isResolverState){
                return;
            }

            // Any state report, success or error, ends the current connect attempt's timeout.
            cancelConnTimer();

            // Only status 0 with CONNECTED starts service discovery; a non-zero status is recorded
            // as a failure or a break and then handled like a disconnect.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    connectedSuccess();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    disconnectedSuccess();
                }
            } else {
                //状态status非0的时候，表示当前的status有问题
                statConnectFailOrBreakEvent(status,newState);
                disconnectedSuccess();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            ProtocolUtils.getInstance().showMessage("onServicesDiscovered , [status = " + status + ",isResolverState = "+isResolverState+"]",
                    MessageType.TYPE_BLUETHOOTH_CONNECT);

            if(!isResolverState){
                return;
            }

            // A failed discovery goes through serviceDiscoverFail, which disconnects, and the
            // disconnect callback then drives the reconnect.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                serviceDiscoverSuccess(gatt, status);
            } else {
                serviceDiscoverFail();
            }
        }

        /**
         * Dispatches each notification to one handler, checked in order: the time-sync utility
         * first, then three fixed two-byte headers, and otherwise the general protocol parser plus
         * the health callback.
         */
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic c) {

            // All checks and handlers below use b, a fixed 20-byte buffer filled by
            // BaseCmdUtil.copy from the notified value.
            byte[] b = new byte[20];
            byte[] value = c.getValue();
            BaseCmdUtil.copy(c.getValue(), b);

            ProtocolUtils.getInstance().showMessage("接收到手环数据===" + ByteDataConvertUtil.bytesToHexString(b),
                    MessageType.TYPE_BLETHOOTH_RECEIVE_SEND_LOG);

            // Time-sync packets are consumed here and never reach the protocol parser.
            if(TimeUtil.getInstance().canHandle(b)){
                TimeUtil.getInstance().handle(b);
                return;
            }

            // 获取设置最大心率预警值
            if(b[0] == (byte)0xF7 && b[1] == (byte)0xF7){
                ProtocolUtils.getInstance().showMessage("接收到获取设置最大心率预警值的命令",
                        MessageType.TYPE_BLETHOOTH_RECEIVE_SEND_LOG);
                Protocol.getInstance().callBackMaxHeartRateEarlyWarning();//回调呼叫
                return;
            }

            // Packets starting 0x03 0xE1 or 0x03 0xE2 go to their own callbacks and stop dispatch.
            if(b[0] == (byte)0x03 && b[1] == (byte)0xe1){
                Protocol.getInstance().callBackSetCustomAntLiLostPara(b);
                return ;
            }

            if(b[0] == (byte)0x03 && b[1] == (byte)0xe2){
                Protocol.getInstance().callBackSetCustomAntLiLostSwitch(b);
                return ;
            }

            // Any packet not matched above goes to both the general receiver and the health
            // callback.
            Protocol.getInstance().ReceiveDatafromBle(b);
            Protocol.getInstance().callBackHealth(b);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor,
                                      int status) {
            ProtocolUtils.getInstance().showMessage("onDescriptorWrite , " +
                    " , isResolverState = "+isResolverState, MessageType.TYPE_BLUETHOOTH_CONNECT);

            if(!isResolverState){
                return;
            }

            // A successful descriptor write moves the setup chain on (normal channel, then health
            // channel); a failed one disconnects through openNormalNotifyFail.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                openSecondNotifition(gatt, descriptor);
            } else {
                openNormalNotifyFail();
            }
        }

        /*onCharacteristicWrite 写数据回调*/
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {
            //发送完毕回调
            Protocol.getInstance().tranDataSendComplete();

            // Calls tranDataSendComplete first, before the queue bookkeeping below.
            String string = ByteDataConvertUtil.bytesToHexString(characteristic.getValue());
            ProtocolUtils.getInstance().showMessage("onCharacteristicWrite:" + string,
                    MessageType.TYPE_BLETHOOTH_RECEIVE_SEND_LOG);
            ProtocolUtils.getInstance().showMessage("发送消息成功 , 还有[" + mTaskQueue.size() + "]条消息未发送",
                    MessageType.TYPE_BLETHOOTH_RECEIVE_SEND_LOG);
            // Cancels the 10 s send timeout set for this write, so the handler does not also
            // advance the queue.
            mHandler.removeMessages(0);

            // Trims a backlog of more than 10 requests before the next one is sent.
            handleTaskQueue();

            // Clearing the in-flight flag before nextRequest is needed; otherwise nextRequest
            // returns at once and the queue stalls until the timeout fires.
            mOperationInProgress = false;
            nextRequest();
            LogUtil.writeInfo("send:" + string);
        }

    }

    /**
     * Reports a GATT error as a break if a connect had succeeded earlier, or as a failed connect
     * if not, then resets the flag so the next error counts as a failure.
     */
    private void statConnectFailOrBreakEvent(int status, int newState) {
        if(!isBind())return;
        if (statEventIsConnectToDevice) {
            //之前已经连接上蓝牙，连接出错
            EventStat.onConnectBreak("status="+status+",newState="+newState);
        }else{
            //是绑定情况下才记录失败信息
            String err = "(" + status + "," + newState + ")";
            EventStat.onConnectFailedEffectCause("GATT错误" + err);
        }
        statEventIsConnectToDevice = false;
    }

    /**
     * Returns false without acting if Bluetooth is off or a connect is in progress or done;
     * otherwise it starts a direct connect or a scan and returns true.
     */
    public boolean reConnect() {

        if (!mBleScanTool.isBluetoothOpen()) {
            ProtocolUtils.getInstance().showMessage("蓝牙未开启,不重连....", MessageType.TYPE_BLUETHOOTH_CONNECT);
            return false;
        }

        if (deviceConnecting()) {
            ProtocolUtils.getInstance().showMessage("正在连接中,不重连......", MessageType.TYPE_BLUETHOOTH_CONNECT);
            return false;
        }

        if (isConnBluetoothSuccess()) {
            ProtocolUtils.getInstance().showMessage("蓝牙连接成功,不重连......", MessageType.TYPE_BLUETHOOTH_CONNECT);
            return false;
        }

        ProtocolUtils.getInstance().showMessage("设备未被连接,正在尝试重连......", MessageType.TYPE_BLUETHOOTH_CONNECT);

        /*
         * 屏幕关闭且存在上次连接的设备时，先直接连接一次，不去扫描；
         * 否则去扫描
         */
        BleDevice lastDevice = BleSharedPreferences.getInstance().getLastConnectedDeviceInfo();
        // A direct connect to the saved device is tried once, and only while the screen is off; in
        // every other case it scans and lets the scan listener call connect().
        if(!isNeedScan() && lastDevice != null && !hasTryConnectByDirect){
            hasTryConnectByDirect = true;
            ProtocolUtils.getInstance().showMessage("设备未被连接,直接连接", MessageType.TYPE_BLUETHOOTH_CONNECT);
            connect(lastDevice);
        }else {
            ProtocolUtils.getInstance().showMessage("设备未被连接,先扫描设备......", MessageType.TYPE_BLUETHOOTH_CONNECT);
            ProtocolUtils.getInstance().scanDevices();
        }

        // Keeps the earliest start time of a run of attempts, so the success statistic measures
        // from the first try.
        if (statEventLastStartConnectTimeMs == 0) {
            statEventLastStartConnectTimeMs = System.currentTimeMillis();
        }

        return true;
    }

    /**
     * Returns true when the screen is on or PowerManager is unavailable; reConnect skips scanning
     * only when this is false.
     */
    private boolean isNeedScan() {
        PowerManager powerManager= (PowerManager) ProtocolUtils.getInstance().getContext().getSystemService(Context.POWER_SERVICE);
        if(powerManager == null)return true;
        boolean isScreenOn = false;
        // isInteractive exists from API 20; older releases fall back to isScreenOn.
        if(Build.VERSION.SDK_INT >= 20){
            isScreenOn = powerManager.isInteractive();
        }else {
            isScreenOn = powerManager.isScreenOn();
        }
        return isScreenOn;
    }

    /**
     * Schedules a task that ticks every 1000 ms from 0 ms delay on the Timer's own thread, so the
     * timeout branch runs off the main looper.
     */
    private void startConnTimer() {
        if (mConnTimer == null) {
            mConnTimer = new Timer();
        }

        mConnTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                // e.g. at tick 40 (about 39 s after start) the timeout branch runs and
                // cancelConnTimer stops further ticks.
                mConnTime++;
                /*
                 * 连接超时后：
                 * 1）已绑定设备，断开后重连
                 * 2）未绑定的，回调连接超时
                 */
                ProtocolUtils.getInstance().showMessage("连接计时器 ====> 连接中 , 连接时间 = " + mConnTime,
                        MessageType.TYPE_BLUETHOOTH_CONNECT);

                // On timeout the link is torn down and listeners are told it disconnected; only
                // unbound attempts also get onBLEConnectTimeOut, and only bound ones with
                // unConnect set retry.
                if (mConnTime >= MAX_CONN_TIME) {
                    ProtocolUtils.getInstance().showMessage("连接计时器 ====> 连接超时",
                            MessageType.TYPE_BLUETHOOTH_CONNECT);
                    cancelConnTimer();


                    if(isBind()){
                        disconnectBluethoothConnection();
                    }else {
                        /*
                         * 放弃本次连接请求，回调连接超时
                         */
                        disconnectBluethoothConnection();
                    }

                    // callOnBLEDisConnected clears the queue and posts onBLEDisConnected; close()
                    // then releases the GATT so the retry starts from a fresh handle.
                    callOnBLEDisConnected();
                    if(!isBind()){
                        callOnBleConnectOutTime();
                    }
                    close();

                    if(isBind() && unConnect){
                        reConnect();
                    }

                    EventStat.onConnectFailed();
                }
            }
        }, 0, 1000);
    }

    /**
     * Marks the start of an attempt: stores the address getMac() falls back to, sets CONNECTING
     * (which blocks connect and reConnect), clears per-connection flags and notifies listeners.
     */
    private void callOnBleConnecting(final String address) {
        ProtocolUtils.getInstance().showMessage("设备未被连接,正在连接中...", MessageType.TYPE_BLUETHOOTH_CONNECT);

        mBluetoothDeviceAddress = address;
        startTime = System.currentTimeMillis();
        isScanDevice = false;
        mOpenNotificationSuccess = false;
        // Set before connectGatt is called, so a second connect() in between sees
        // deviceConnecting() and returns false.
        mConnectionState = BluetoothProfile.STATE_CONNECTING;
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                for (AppBleListener listener : mListeners) {
                    listener.onBLEConnecting(getMac());
                }
            }
        });

        /*
         * 开启连接计时器
         */
        if (mConnTimer == null) {
            // Only one timer runs per attempt; after a cancel, the next attempt creates a new
            // Timer.
            startConnTimer();
        }

        if (statEventLastStartConnectTimeMs == 0) {
            statEventLastStartConnectTimeMs = System.currentTimeMillis();
        }
    }

    /**
     * Posts onBLEConnectTimeOut to every listener; it is called for unbound timeouts and when the
     * reconnect limit is reached.
     */
    public void callOnBleConnectOutTime() {
        ProtocolUtils.getInstance().showMessage("连接超时处理", MessageType.TYPE_BLUETHOOTH_CONNECT);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (AppBleListener listener : mListeners) {
                    listener.onBLEConnectTimeOut();
                }
            }
        });
    }

    /**
     * Synchronized lazy singleton; the first caller's thread also fixes the looper of mHandler.
     */
    public static synchronized BleManager getInstance() {
        if (mInstance == null) {
            mInstance = new BleManager();
        }

        return mInstance;
    }

    private boolean deviceConnecting() {
        if (mConnectionState == BluetoothProfile.STATE_CONNECTING) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 调用获取设备地址
     */
    public String getMac() {
        // The bound address from preferences wins; if it is empty, the address of the last connect
        // attempt is used, which may be null before any attempt.
        String macAddress = BleSharedPreferences.getInstance().getBindDeviceAddr();
        if (TextUtils.isEmpty(macAddress)) {
            macAddress = mBluetoothDeviceAddress;
        }
        return macAddress;
    }

    /**
     * Reflects GATT-level connection only; use isDeviceConnected() to know whether notifications
     * are also ready.
     */
    public boolean isConnBluetoothSuccess() {

        if (mConnectionState == BluetoothProfile.STATE_CONNECTED) {
            return true;
        } else {
            return false;
        }
    }

    public void setResolverState(boolean isResolver){
        isResolverState = isResolver;
    }

    public boolean isResolverState() {
        return isResolverState;
    }

    private long startTime;

    /**
     * Returns true once connectGatt has been started (or, below API 21, posted); the result
     * arrives later in MyBluetoothGattCallback. It returns false if Bluetooth is off, the address
     * is empty, an attempt is in progress or connected, or the adapter yields no device.
     */
    public boolean connect(BleDevice device) {
        // Connecting turns the resolver state back on, leaving any earlier DFU-mode ignore state.
        isResolverState = true;
        currentDevice = device;
        // The device is saved as last connected before any check, so even a rejected call changes
        // what reConnect's direct path will use.
        BleSharedPreferences.getInstance().saveLastConnectedDeviceInfo(currentDevice);
        //判断蓝牙是否打开
        if (!mBleScanTool.isBluetoothOpen()) {
            ProtocolUtils.getInstance().showMessage("蓝牙未打开,不连接......", MessageType.TYPE_BLUETHOOTH_CONNECT);
            return false;
        }

        if (TextUtils.isEmpty(device.mDeviceAddress)) {
            ProtocolUtils.getInstance().showMessage("蓝牙地址为空,不连接......", MessageType.TYPE_BLUETHOOTH_CONNECT);
            return false;
        }

        // 设备正在连接中判断
        if (deviceConnecting()) {

            ProtocolUtils.getInstance().showMessage("设备正在连接中,不连接......", MessageType.TYPE_BLUETHOOTH_CONNECT);
            return false;
        }

        // 设备是已连接成功状态
        if (isConnBluetoothSuccess()) {

            ProtocolUtils.getInstance().showMessage("蓝牙连接成功,不连接......", MessageType.TYPE_BLUETHOOTH_CONNECT);
            return false;
        }

        // 获取远程设备对象
        final BluetoothDevice device_ = mBluetoothAdapter
                .getRemoteDevice(device.mDeviceAddress);

        // Requires init() to have set mBluetoothAdapter; otherwise this call dereferences null.
        if (device_ == null) {
            ProtocolUtils.getInstance().showMessage("获取的远程设备不存在,不连接......", MessageType.TYPE_BLUETHOOTH_CONNECT);
            return false;
        }

        if (!TextUtils.isEmpty(device_.getName())) {
            BleSharedPreferences.getInstance().setDeviceName(device_.getName());
        }

        // An old GATT handle is closed and the thread paused 200 ms before a new connectGatt.
        synchronized (mLock) {
            if (mBluetoothGatt != null) {

                mBluetoothGatt.close();
                mBluetoothGatt = null;

                try {

                    Thread.sleep(200);

                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
        }


        // If the system holds a bond for this address, PairedDeviceUtils removes it before
        // connecting.
        BluetoothDevice paired_ = PairedDeviceUtils.getPairedDeviceByMacAddress(device.mDeviceAddress);

        if (paired_ != null) {
            ProtocolUtils.getInstance().showMessage("[BaseConnect] connect() device is in paired state, and remove this state.",
                    MessageType.TYPE_BLUETHOOTH_CONNECT);
            PairedDeviceUtils.removeBondState(paired_);
        }

        if (BleScanTool.getInstance().isScanning()) {
            ProtocolUtils.getInstance().scanDevices(false);// 若正在扫描，进行停止
        }

        // Starts the timeout timer and the CONNECTING state before connectGatt, so the timer also
        // covers a connectGatt that never calls back.
        callOnBleConnecting(device.mDeviceAddress);

        // 开始连接设备
        if(getAndroidSystemVersionLessThanFive()){
            // On API 20 and below, connectGatt runs on mHandler's looper and mBluetoothGatt is
            // only set when that post runs.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mBluetoothGatt = device_.connectGatt(mContext, false,
                            new MyBluetoothGattCallback());
                }
            });
        }else {
            mBluetoothGatt = device_.connectGatt(mContext, false,
                    new MyBluetoothGattCallback());
        }

        return true;
    }

    /**
     * Drops state to DISCONNECTED at once, refreshes the GATT cache and asks for a disconnect; the
     * close and reconnect decisions are left to the resulting callback or the caller.
     */
    public void disconnectBluethoothConnection() {
        ProtocolUtils.getInstance().setDisConnect();
        mOpenNotificationSuccess = false;
        mConnectionState = BluetoothProfile.STATE_DISCONNECTED;

        if (mBluetoothGatt != null) {
            // refreshDeviceCache is called before disconnect, so services are discovered again on
            // the next connection.
            refreshDeviceCache(mBluetoothGatt);
            if (getAndroidSystemVersionLessThanFive()) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mBluetoothGatt != null) {
                            mBluetoothGatt.disconnect();
                        }
                    }
                });
            }else {
                if (mBluetoothGatt != null) {
                    mBluetoothGatt.disconnect();
                }

                // For one phone brand and model matched through PhoneSystemUtil, the GATT is
                // closed here and listeners are told of the disconnect directly.
                if(PhoneSystemUtil.getPhoneDeviceBrand().equalsIgnoreCase("Honor") && PhoneSystemUtil.getPhoneSystemModel().equalsIgnoreCase("CHM-TL00")){
                    close();

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (AppBleListener listener : mListeners) {
                                listener.onBLEDisConnected(getMac());
                            }
                        }
                    });
                }
            }

        }
    }

    /**
     * Resets every per-connection flag and the queue, then closes and drops the GATT handle; after
     * this, connect() starts from scratch.
     */
    public void close() {
        statEventIsConnectToDevice = false;
        ProtocolUtils.getInstance().showMessage("关闭蓝牙资源", MessageType.TYPE_BLUETHOOTH_CONNECT);
        ProtocolUtils.getInstance().setDisConnect();
        mConnectionState = BluetoothProfile.STATE_DISCONNECTED;

        clearTaskQueue();

        mWriteHealthGattCharacteristic = null;
        mWriteNormalGattCharacteristic = null;
        isScanDevice = false;
        discoverServicesCount = 0;
        mOperationInProgress = false;

        mOpenNotificationSuccess = false;
        // The close and null-out happen under mLock so connect() cannot close the same handle
        // concurrently.
        synchronized (mLock) {
            if (mBluetoothGatt != null) {
                try {
                    mBluetoothGatt.close();
                } catch (NullPointerException e) {
                    ProtocolUtils.getInstance().showMessage(e.getMessage(), MessageType.TYPE_BLUETHOOTH_CONNECT);
                }

                // The cache refresh is still called on the handle after close(); any exception is
                // caught and logged inside refreshDeviceCache.
                refreshDeviceCache(mBluetoothGatt);

                mBluetoothGatt = null;

            }
        }
    }

    /**
     * Runs on a successful GATT connect: records timing and statistics, marks CONNECTED and starts
     * service discovery with one retry 200 ms later.
     */
    private void connectedSuccess() {
        statEventIsConnectToDevice = true;
        ProtocolUtils.getInstance().showMessage(
                "蓝牙连接成功处理 ====> 从连接开始到连上蓝牙总用时 = "
                        + (System.currentTimeMillis() - startTime)
                        / 1000, MessageType.TYPE_BLUETHOOTH_CONNECT);
        // The timestamp is persisted so disconnectedSuccess can compute online minutes.
        SPUtils.put(connecteTime,System.currentTimeMillis());
        // Drops everything pending on mHandler, including rescans, retry runnables and any
        // send-timeout message.
        mHandler.removeCallbacksAndMessages(null);
        mConnectFialCount = 0;
        discoverServicesCount = 0;
        mConnectionState = BluetoothProfile.STATE_CONNECTED;
        /* step2:启动发现 */
        if (mBluetoothGatt != null) {// 5.0以下的系统在主线程中发现服务
            // Below API 21, discoverServices is posted to mHandler's looper, mirroring how
            // connectGatt was issued.
            if(getAndroidSystemVersionLessThanFive()){
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mDiscoverServices = mBluetoothGatt.discoverServices();

                        if (!mDiscoverServices) {
                            ProtocolUtils.getInstance().showMessage("开启通知服务失败，则再去尝试1次",
                                    MessageType.TYPE_BLUETHOOTH_CONNECT);
                            mHandler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    mDiscoverServices = mBluetoothGatt.discoverServices();
                                    EventStat.onTest("discoverServices", mDiscoverServices);
                                    if (!mDiscoverServices) {
                                        serviceDiscoverFail();
                                    }
                                }
                            }, 200);
                        }
                    }
                });
            }else {
                // If the first discoverServices call returns false, it is retried once after 200
                // ms; a second false disconnects through serviceDiscoverFail.
                mDiscoverServices = mBluetoothGatt.discoverServices();

                if (!mDiscoverServices) {
                    ProtocolUtils.getInstance().showMessage("开启通知服务失败，则再去尝试1次",
                            MessageType.TYPE_BLUETHOOTH_CONNECT);
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mDiscoverServices = mBluetoothGatt.discoverServices();
                            EventStat.onTest("discoverServices", mDiscoverServices);
                            if (!mDiscoverServices) {
                                serviceDiscoverFail();
                            }
                        }
                    }, 200);
                }
            }
        }
    }

    /**
     * Handles any disconnect report: listeners are always told, but reconnect statistics and the
     * back-off reconnect happen only for a bound device with Bluetooth on, a known MAC, no new
     * connection and unConnect set.
     */
    private void disconnectedSuccess() {

        // Notifies listeners and clears the queue before the bind check, so unbound devices also
        // get onBLEDisConnected.
        callOnBLEDisConnected();
        if (!isBind()) {
            return;
        }
        Long connTime = (Long)SPUtils.get(connecteTime,0l);
        // Minutes online, using whole-number division: e.g. 150000 ms since the stored connect
        // time gives 150 s, which gives 2 min.
        long onlineTime = (System.currentTimeMillis() - connTime) / 1000/ 60;
        int unLineCount = (int)SPUtils.get("unLine",0);
        unLineCount++;
        SPUtils.put("unLine",unLineCount);
        EventStat.onOnlineTime(onlineTime);
        ProtocolUtils.getInstance().showMessage("蓝牙连接持续时长[" + onlineTime + "]分钟,断线次数:" + unLineCount,
                MessageType.TYPE_BLUETHOOTH_CONNECT);


        if (!mBleScanTool.isBluetoothOpen()) {
            ProtocolUtils.getInstance().showMessage("蓝牙未开启", MessageType.TYPE_BLUETHOOTH_CONNECT);
            return;
        }

        if (TextUtils.isEmpty(getMac())) {
            ProtocolUtils.getInstance().showMessage("蓝牙地址为空", MessageType.TYPE_BLUETHOOTH_CONNECT);
            return;
        }

        // 已经连接成功，则不再继续重连
        if (isConnBluetoothSuccess()) {
            ProtocolUtils.getInstance().showMessage("蓝牙连接成功", MessageType.TYPE_BLUETHOOTH_CONNECT);
            return;
        }

        // unConnect false, such as after DFU mode, stops the reconnect loop here.
        if(!unConnect){
            ProtocolUtils.getInstance().showMessage("断线不再重连", MessageType.TYPE_BLUETHOOTH_CONNECT);
            return;
        }

        mConnectFialCount++;

        ProtocolUtils.getInstance().showMessage("蓝牙连接失败,重连次数:" + mConnectFialCount,
                MessageType.TYPE_BLUETHOOTH_CONNECT);

        // Runs the wait on an AsyncTask and calls reConnect in onPostExecute; reConnect rechecks
        // state, so a link that came back during the wait is left alone.
        if (mConnectFialCount < MAX_RECONNECT_COUNT) {
            /*
             * 开启异步任务，等待10秒（每第5次等待60秒）后再尝试去连接
             */
            new AsyncTaskUtil().setIAsyncTaskCallBack(new AsyncTaskUtil.IAsyncTaskCallBack() {
                @Override
                public void onPostExecute(Object result) {
                    ProtocolUtils.getInstance().showMessage("");
                    reConnect();
                }

                @Override
                public Object doInBackground(String... params) {
                    // Waits 10 s normally and 60 s on every fifth failure: count 5 or 10 waits
                    // 60000 ms, count 6 waits 10000 ms.
                    long sleepTime = 10000;
                    if (mConnectFialCount % 5 == 0) {
                        sleepTime = 60000;
                    }
                    try {
                        Thread.sleep(sleepTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            }).execute("");

        } else {
            // Reached only when the counter hits Integer.MAX_VALUE; the counter resets and the
            // timeout and reconnect-failed callbacks fire.
            mConnectFialCount = 0;
            callOnBleConnectOutTime();
            if (iReconnectCallBack != null) {
                iReconnectCallBack.reconnectFaild();
            }
            EventStat.onConnectFailed();
        }
    }

    /**
     * Counts setup failures since the last success; it is only logged, and reset by
     * connectedSuccess, serviceDiscoverSuccess and close().
     */
    private int discoverServicesCount = 0;

    /**
     * Notification setup failure: records the cause and disconnects, and the disconnect callback
     * then runs the normal reconnect path.
     */
    private void openNormalNotifyFail() {

        EventStat.onConnectFailedEffectCause("开启通知失败");
        // 通知开启失败，先断开连接
        discoverServicesCount++;
        ProtocolUtils.getInstance().showMessage("开启服务失败，次数 = "+discoverServicesCount,
                MessageType.TYPE_BLUETHOOTH_CONNECT);
        disconnectBluethoothConnection();
    }

    private void openHealthNotifyFail() {

        EventStat.onConnectFailedEffectCause("开启通知失败");
        // 通知开启失败，先断开连接
        discoverServicesCount++;
        ProtocolUtils.getInstance().showMessage("开启服务失败，次数 = "+discoverServicesCount,
                MessageType.TYPE_BLUETHOOTH_CONNECT);
        disconnectBluethoothConnection();
    }

    /**
     * Same handling as a notification failure, but records a service-discovery cause.
     */
    private void serviceDiscoverFail() {

        EventStat.onConnectFailedEffectCause("发现服务失败");
        // 服务发现失败，先断开连接
        discoverServicesCount++;
        ProtocolUtils.getInstance().showMessage("开启服务失败，次数 = "+discoverServicesCount,
                MessageType.TYPE_BLUETHOOTH_CONNECT);
        disconnectBluethoothConnection();
    }

    /**
     * Runs after successful discovery; a DFU service stops setup, otherwise the write queue is
     * restarted, listeners get onServiceDiscover and the first notification channel is enabled.
     */
    private void serviceDiscoverSuccess(BluetoothGatt gatt, int status) {

        ProtocolUtils.getInstance().showMessage("开启服务成功", MessageType.TYPE_BLUETHOOTH_CONNECT);
        // 判断设备是否处于dfu模式

        if (isInDfuMode(gatt)) {
            // Setting the resolver state off here makes the GATT callbacks ignore the disconnect
            // that handleDfuMode triggers, so no reconnect is scheduled.
            isResolverState = false;
            ProtocolUtils.getInstance().showMessage("device in dfu mode", MessageType.TYPE_BLUETHOOTH_CONNECT);
            handleDfuMode();
            return;
        }

        // Releases any write left in flight from before discovery and tries to send the queued
        // requests.
        mOperationInProgress = false;
        nextRequest();
        notifyServiceDiscover(gatt,status);


        discoverServicesCount = 0;

        // 触发一次通知处理
        notifyNormal = BleGattAttributes
                .enablePeerDeviceNotifyNormal(gatt, true);

        ProtocolUtils.getInstance().showMessage("开启第1个通知" + (notifyNormal ? "成功" : "失败"),
                MessageType.TYPE_BLUETHOOTH_CONNECT);

        // If enabling the normal channel fails synchronously, it is retried once after 200 ms; a
        // second failure disconnects. On success, the step continues in onDescriptorWrite.
        if (!notifyNormal) {
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    ProtocolUtils.getInstance().showMessage("开启第1个通知失败，则再去尝试1次",
                            MessageType.TYPE_BLUETHOOTH_CONNECT);
                    notifyNormal = BleGattAttributes
                            .enablePeerDeviceNotifyNormal(gatt, true);
                    ProtocolUtils.getInstance().showMessage("开启第1个通知"
                            + (notifyNormal ? "成功" : "失败"), MessageType.TYPE_BLUETHOOTH_CONNECT);
                    EventStat.onTest("NotifyNormal-1", notifyNormal);
                    if (!notifyNormal) {
                        openNormalNotifyFail();
                    }
                }
            }, 200);
        }
    }

    /**
     * Second stage of notification setup, driven by descriptor-write success: a confirmed
     * normal-channel enable triggers the health-channel enable, and a confirmed health-channel
     * enable completes the connection.
     */
    private void openSecondNotifition(BluetoothGatt gatt,
                                      BluetoothGattDescriptor descriptor) {

        ProtocolUtils.getInstance().showMessage("descriptor.getCharacteristic().getUuid() = "+descriptor.getCharacteristic().getUuid(),
                MessageType.TYPE_BLUETHOOTH_CONNECT);
        // The descriptor write completed, so the queue may resume.
        mOperationInProgress = false;
        nextRequest();

        boolean notifyEnable = false;

        if (BleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG_UUID
                .equals(descriptor.getUuid())) {

            // Only a first descriptor byte of 1 counts as enabled; any other value ends setup here
            // without a callback.
            notifyEnable = (descriptor.getValue()[0] == 1);

            ProtocolUtils.getInstance().showMessage("enabled characteristic : "
                    + notifyEnable, MessageType.TYPE_BLUETHOOTH_CONNECT);

            if (notifyEnable) {

                UUID notifyDescriptorUUID = descriptor.getCharacteristic().getUuid();


                if (BleGattAttributes.NOTIFY_UUID_HEALTH
                        .equals(notifyDescriptorUUID)) {/*健康通道通知已开启，直接回调连接成功*/

                        // The health channel is the last step, so only its confirmation marks the
                        // device connected.
                        callOnBLEConnected(gatt);
                } else if (BleGattAttributes.NOTIFY_UUID_NORMAL
                        .equals(notifyDescriptorUUID)) {
                    /* step6:开启设备的健康通道通知 */
                    enablePeerDeviceNotifyHealth = BleGattAttributes
                            .enablePeerDeviceNotifyHealth(gatt, true);
                    ProtocolUtils.getInstance().showMessage("开启第2个通知"
                            + (enablePeerDeviceNotifyHealth ? "成功" : "失败"), MessageType.TYPE_BLUETHOOTH_CONNECT);
                    // A synchronous failure enabling the health channel is retried once after 200
                    // ms; a second failure disconnects through openHealthNotifyFail.
                    if (!enablePeerDeviceNotifyHealth) {
                        mHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                ProtocolUtils.getInstance().showMessage("开启第2个通知失败，则再去尝试1次",
                                        MessageType.TYPE_BLUETHOOTH_CONNECT);
                                enablePeerDeviceNotifyHealth = BleGattAttributes
                                        .enablePeerDeviceNotifyHealth(gatt,
                                                true);
                                ProtocolUtils.getInstance().showMessage("开启第2个通知"
                                        + (enablePeerDeviceNotifyHealth ? "成功"
                                        : "失败"), MessageType.TYPE_BLUETHOOTH_CONNECT);
                                EventStat.onTest("NotifyHealth-2", enablePeerDeviceNotifyHealth);
                                if (!enablePeerDeviceNotifyHealth) {
                                    openHealthNotifyFail();
                                }
                            }
                        }, 200);
                    }
                }
            }
        }
    }

    /**
     * Final step of setup: reports timing, stops the timeout timer, sets mOpenNotificationSuccess
     * (which write() requires) and posts onBLEConnected.
     */
    private void callOnBLEConnected(BluetoothGatt gatt) {
        // Seconds since the first attempt of this run; the start time resets to 0 so the next run
        // measures afresh.
        EventStat.onConnectSuccess((System.currentTimeMillis() - statEventLastStartConnectTimeMs) / 1000);
        statEventLastStartConnectTimeMs = 0;
        statEventReconnectTimes = 0;


        ProtocolUtils.getInstance().showMessage("蓝牙连接成功，总用时 = "
                + (System.currentTimeMillis() - startTime) / 1000, MessageType.TYPE_BLUETHOOTH_CONNECT);
        cancelConnTimer();
        ProtocolUtils.getInstance().setConnect();

        mOpenNotificationSuccess = true;

        mHandler.post(new Runnable() {

            @Override
            public void run() {
                for (AppBleListener listener : mListeners) {
                    listener.onBLEConnected(gatt);
                }
            }
        });
    }

    /**
     * Public teardown notice: clears pending handler work, marks DISCONNECTED, posts
     * onBLEDisConnected, empties the queue and forgets cached characteristics. It does not close
     * the GATT itself.
     */
    public void callOnBLEDisConnected() {
        ProtocolUtils.getInstance().showMessage("蓝牙断开连接......", MessageType.TYPE_BLUETHOOTH_CONNECT);

        // Removal happens before the post below, so the listener notification is not itself
        // removed.
        mHandler.removeCallbacksAndMessages(null);
        mConnectionState = BluetoothProfile.STATE_DISCONNECTED;

        ProtocolUtils.getInstance().setDisConnect();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (AppBleListener listener : mListeners) {
                    listener.onBLEDisConnected(getMac());
                }
            }
        });

        clearTaskQueue();

        mWriteHealthGattCharacteristic = null;
        mWriteNormalGattCharacteristic = null;
        isScanDevice = false;
        mOpenNotificationSuccess = false;
    }

    /**
     * Safe to call with no timer running; it also resets the tick count used by the next attempt.
     */
    public void cancelConnTimer() {
        mConnTime = 0;
        if (mConnTimer != null) {
            mConnTimer.cancel();
            mConnTimer = null;
        }
    }

    /**
     * Null and duplicate listeners are ignored, so each listener receives each event once.
     */
    public void setBleListener(AppBleListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(AppBleListener listener) {
        if (listener != null && !mListeners.isEmpty()) {
            mListeners.remove(listener);
        }
    }

    /**
     * The copy-on-write iterator walks a snapshot, so removing during iteration neither throws nor
     * skips entries.
     */
    public void clearListener() {

        Iterator<AppBleListener> iterator = mListeners.iterator();
        while (iterator.hasNext()) {
            AppBleListener listener = iterator.next();
            mListeners.remove(listener);
        }
    }

    /**
     * Must be called before connect() or writeForce(); the write handler is bound to the calling
     * thread's looper, which must exist.
     */
    public void init(Context context) {
        mContext = context;
        mBluetoothAdapter = mBleScanTool.getBluetoothAdapter();
        mWriteHandler = new PendingHandler(Looper.myLooper());

        ProtocolUtils.getInstance().setScanDeviceListener(scanDevice);
    }

    /**
     * True only after both notification channels are enabled, not merely after GATT connects.
     */
    public boolean isDeviceConnected() {
        return mOpenNotificationSuccess;
    }

    /**
     * True for API 20 and below; those releases get GATT calls posted to mHandler.
     */
    private boolean getAndroidSystemVersionLessThanFive(){
        int androidVersion = Build.VERSION.SDK_INT;
        if(androidVersion <= 20){
            return true;
        }
        return false;
    }


    /**
     * Issues one GATT write and starts its 10 s timeout; it returns false without writing if the
     * GATT or characteristic is null or the characteristic has neither write property.
     */
    private boolean internalWriteCharacteristic(
            final BluetoothGattCharacteristic c) {
        if (mBluetoothGatt == null || c == null)
            return false;

        final int charaProp = c.getProperties();
        // e.g. properties 0x08 (write) masked with 0x0C is non-zero and passes; 0x02 (read only)
        // masked gives 0 and is refused.
        if ((charaProp
                & (BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) == 0)
            return false;

        ProtocolUtils.getInstance().showMessage("发送消息 , 还有<" + mTaskQueue.size() + ">条消息未发送",
                MessageType.TYPE_BLETHOOTH_RECEIVE_SEND_LOG);
        ProtocolUtils.getInstance().showMessage("gatt.writeCharacteristic(" + c.getUuid() + ")",
                MessageType.TYPE_BLETHOOTH_RECEIVE_SEND_LOG);
        // 发送超时检测
        mHandler.sendEmptyMessageDelayed(0, 10000);
        // The result is the platform's immediate acceptance; completion comes later through
        // onCharacteristicWrite.
        return mBluetoothGatt.writeCharacteristic(c);
    }

    /**
     * Sends at most one write at a time: takes the queue head, loads its value into the
     * characteristic and writes it, skipping to the next request if the write cannot be issued.
     */
    private synchronized void nextRequest() {
        ProtocolUtils.getInstance().showMessage("...mOperationInProgress:"+mOperationInProgress,
                MessageType.TYPE_BLETHOOTH_RECEIVE_SEND_LOG);
        // A write is already awaiting its callback or timeout, so this request stays queued.
        if (mOperationInProgress)
            return;
        if (mTaskQueue.size() == 0)
            return;

        Request requestInfo = null;
        try {
            requestInfo = mTaskQueue.poll();
        } catch (NoSuchElementException e) {
            e.printStackTrace();
        }
        if(requestInfo == null)return;
        final BluetoothGattCharacteristic c = requestInfo.characteristic;
        c.setValue(requestInfo.value);
        mOperationInProgress = true; // 在发送之前设置，以便能收到结果回调
        // A rejected write is dropped and the next is tried; recursion depth is bounded by the
        // queue length.
        if (!internalWriteCharacteristic(c)) {
            mOperationInProgress = false;
            nextRequest();
        }
    }


    /**
     * Adds the request and immediately tries to send; null requests are refused with false.
     */
    public synchronized boolean enqueue(final Request request) {

        if(request != null){
            mTaskQueue.add(request);
            ProtocolUtils.getInstance().showMessage("添加了1条消息" + ",消息队列里面有<" + mTaskQueue.size()
                    + ">条消息等待发送 mOperationInProgress:"+mOperationInProgress,
                    MessageType.TYPE_BLETHOOTH_RECEIVE_SEND_LOG);
            nextRequest();
            return true;
        }
        return false;
    }


    /**
     * 清除消息队列
     */
    public synchronized void clearTaskQueue() {
        // Also clears the in-flight flag, so the next enqueue can send at once.
        mTaskQueue.clear();
        mOperationInProgress = false;
    }

    /**
     * Requires discovery to have completed on this gatt, since getService only sees discovered
     * services.
     */
    private boolean isInDfuMode(BluetoothGatt gatt) {
        if (gatt.getService(RX_UPDATE_UUID) != null) {
            return true;
        }

        if(gatt.getService(RX_UPDATE_UUID_0XFE59)!=null){
            return true;
        }
        return false;
    }

    /**
     * 尝试清除缓存
     */
    private void refreshDeviceCache(BluetoothGatt gatt) {
        // Calls the non-public refresh() method of BluetoothGatt through reflection; any failure,
        // such as the method being missing, is only logged.
        try {
            Method localMethod = gatt.getClass().getMethod("refresh");
            if (localMethod != null) {
                localMethod.invoke(gatt);
            }
        } catch (Exception localException) {
            ProtocolUtils.getInstance().showMessage(localException.getMessage());
        }
    }

    /**
     * Read from preferences on each call, so binding changes take effect without restarting.
     */
    private boolean isBind(){
        return BleSharedPreferences.getInstance().getIsBind();
    }

    /**
     * Called after each completed write: with more than 10 queued, the 8 oldest are removed, e.g.
     * 11 queued leaves 3 and 12 leaves 4.
     */
    private synchronized void handleTaskQueue() {
        if (mTaskQueue.size() > MAX_CMD_QUEUE_SIZE) {
            ProtocolUtils.getInstance().showMessage(
                    "发送队列数量超限，强制移除旧命令，保留最后2个命令", MessageType.TYPE_BLETHOOTH_RECEIVE_SEND_LOG);
            for (int i = 0; i < 8; i++) {
                mTaskQueue.pollFirst();
            }
        }
    }

    /**
     * Hands the write to the thread of mWriteHandler and returns postF's result; it returns false
     * if that handler reports a pending post.
     */
    public synchronized boolean writeForce(byte[] cmd) {
        if (mWriteHandler.pending()) {
            ProtocolUtils.getInstance().showMessage("invalid state.(write)", MessageType.TYPE_BLETHOOTH_RECEIVE_SEND_LOG);
            return false;
        }
        return mWriteHandler.postF(new Runnable() {
            @Override
            public void run() {

                write(cmd);
            }
        });
    }

    /**
     * Routes a command to the health or normal write characteristic depending on
     * BaseCmdUtil.isHealthCmd, then queues it. The command is dropped if notifications are not yet
     * set up, there is no GATT, or the characteristic cannot be found.
     */
    public synchronized void write(byte[] cmd) {
        if(!isDeviceConnected())return;

        if (mBluetoothGatt == null) {
            ProtocolUtils.getInstance().showMessage("mBluetoothGatt is null!", MessageType.TYPE_BLETHOOTH_RECEIVE_SEND_LOG);
            return;
        }
        StringBuilder buidler = new StringBuilder();
        buidler.append(sdf3.format(new Date()));
        buidler.append("write : send > ");
        buidler.append("[" + ByteDataConvertUtil.bytesToHexString(cmd) + "]");
        buidler.append("\r\n");
        ProtocolUtils.getInstance().showMessage(buidler.toString(), MessageType.TYPE_BLETHOOTH_RECEIVE_SEND_LOG);
        buidler.delete(0, buidler.length() - 1);

        if (BaseCmdUtil.isHealthCmd(cmd)) {
            // Looked up once per connection and reused until close or a disconnect callback clears
            // it.
            if (mWriteHealthGattCharacteristic == null)
                mWriteHealthGattCharacteristic = BleGattAttributes
                        .getHealthWriteCharacteristic(mBluetoothGatt);

            if (mWriteHealthGattCharacteristic == null) {
                ProtocolUtils.getInstance().showMessage("mWriteHealthGattCharacteristic is nul",
                        MessageType.TYPE_BLETHOOTH_RECEIVE_SEND_LOG);
                return;
            }

            write(mBluetoothGatt, mWriteHealthGattCharacteristic, cmd);

        } else {
            if (mWriteNormalGattCharacteristic == null)
                mWriteNormalGattCharacteristic = BleGattAttributes
                        .getNormalWriteCharacteristic(mBluetoothGatt);

            if (mWriteNormalGattCharacteristic == null) {
                ProtocolUtils.getInstance().showMessage("mWriteNormalGattCharacteristic is nul",
                        MessageType.TYPE_BLETHOOTH_RECEIVE_SEND_LOG);
                return;
            }

            write(mBluetoothGatt, mWriteNormalGattCharacteristic, cmd);
        }
    }

    /**
     * Wraps the bytes in a Request and enqueues it; the actual write happens later in nextRequest.
     */
    private synchronized void write(BluetoothGatt g,
                                    final BluetoothGattCharacteristic c, byte[] buf) {

        if (c == null || (c.getProperties() | BluetoothGattCharacteristic.PROPERTY_WRITE) <= 0) {
            if (c != null) {
                ProtocolUtils.getInstance().showMessage("发送数据失败 , c.getProperties():" + c.getProperties(),
                        MessageType.TYPE_BLETHOOTH_RECEIVE_SEND_LOG);
            } else {
                ProtocolUtils.getInstance().showMessage("发送数据失败 , c is null",
                        MessageType.TYPE_BLETHOOTH_RECEIVE_SEND_LOG);
            }
            return;
        } else {
            ProtocolUtils.getInstance().showMessage("向蓝牙设备发送数据 , write ["
                    + ByteDataConvertUtil.bytesToHexString(buf) + "]", MessageType.TYPE_BLETHOOTH_RECEIVE_SEND_LOG);
            enqueue(Request.newWriteRequest(c, buf));
        }
    }

    /**
     * Posts onServiceDiscover to each listener on mHandler with the discovery status.
     */
    private void notifyServiceDiscover(final BluetoothGatt gatt,final int state) {
        ProtocolUtils.getInstance().showMessage("BleSharedPreferences.getInstance().getIsRebootCmd() = "+BleSharedPreferences.getInstance().getIsRebootCmd(),
                MessageType.TYPE_BLUETHOOTH_CONNECT);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (AppBleListener listener : mListeners) {
                    listener.onServiceDiscover(gatt, state);
                }
            }

        });
    }

    /**
     * Pairs a characteristic with the bytes to write; the value is applied to the characteristic
     * only in nextRequest, just before writing.
     */
    protected static final class Request {
        private enum Type {
            CREATE_BOND,
            WRITE,
            READ,
            WRITE_DESCRIPTOR,
            READ_DESCRIPTOR,
            ENABLE_NOTIFICATIONS,
            ENABLE_INDICATIONS,
            READ_BATTERY_LEVEL,
            ENABLE_BATTERY_LEVEL_NOTIFICATIONS,
            DISABLE_BATTERY_LEVEL_NOTIFICATIONS,
            ENABLE_SERVICE_CHANGED_INDICATIONS
        }

        private BluetoothGattCharacteristic characteristic;
        private byte[] value;

        private Request(
                final BluetoothGattCharacteristic characteristic,
                final byte[] value) {
            this.characteristic = characteristic;
            this.value = value;
        }

        public static Request newWriteRequest(
                final BluetoothGattCharacteristic characteristic,
                final byte[] value) {
            return new Request(characteristic, value);
        }

    }

    /**
     * Posted to mHandler: disconnects, stops automatic reconnects by clearing unConnect, and gives
     * listeners the device that was being connected.
     */
    private void handleDfuMode() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                disconnectBluethoothConnection();
                BleManager.getInstance().unConnect = false;
                for (AppBleListener listener : mListeners) {
                    listener.onInDfuMode(currentDevice);
                }
            }
        });
    }

    /**
     * Handles the device text-log stream; cmd needs at least two bytes because the start-marker
     * check reads cmd[0] and cmd[1].
     */
    public void receiverLog(final byte[] cmd) {
        ProtocolUtils.getInstance().showMessage("data.length:"+cmd.length+",isStrLog:"+isStrLog,
                MessageType.TYPE_BLETHOOTH_RECEIVE_SEND_LOG);
        if(isStrLog) {
            // A packet whose length is not 20 ends the capture and fires the success callback, if
            // one is set.
            if(cmd.length != 20){
                ProtocolUtils.getInstance().showMessage("接收文本日志结束........",
                        MessageType.TYPE_BLETHOOTH_RECEIVE_SEND_LOG);
                LogUtil.writeStrDeviceLog("获取手环的文本日志成功");
                isStrLog = false;
                if(iGetStrDeviceLog != null){
                    iGetStrDeviceLog.getStrDeviceLogSuccess();
                }

            }else {

                StringBuilder builder = new StringBuilder();

                // Each byte is written as a signed decimal followed by a comma, e.g. bytes 0x01
                // 0xFF give "1,-1,".
                for(int i = 0;i < cmd.length;i++){
                    builder.append(cmd[i]+",");
                }

                ProtocolUtils.getInstance().showMessage(builder.toString());
                LogUtil.writeStrDeviceLog(builder.toString());
            }
        }


        // Runs after the capture block, so the start packet itself is checked here and turns
        // capture on for the packets that follow.
        if(cmd[0] == 0x21 && cmd[1] == 0x0b){
            ProtocolUtils.getInstance().showMessage("开始接收文本日志........",
                    MessageType.TYPE_BLETHOOTH_RECEIVE_SEND_LOG);
            StringBuffer buffer=new StringBuffer();
            buffer.append("\n蓝牙连接状态:"+BleManager.getInstance().isDeviceConnected());
            buffer.append("\n 开始获取手环的文本日志");
            LogUtil.writeStrDeviceLog(buffer.toString());
            isStrLog = true;
        }

    }
}
