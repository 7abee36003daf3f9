/*
 * Singleton facade over a BluetoothClient for one watch at a time. getInstance builds the shared
 * stores and the client once. connectDevice starts a connection, and ConnectResponse later calls
 * connectNotify, which subscribes to the notify characteristic. Every notification is named by
 * OperateCodeMapper and sent through handleNotify either to OperateRouter or to a reader object
 * for bulk data. Command methods store their listener first and then have an operator from
 * OperatorFactory write to macAddress. A connect must therefore come before any command, and the
 * listener must be set before its reply arrives.
 */
package app.ble;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.evmero.protocol.operate.BloodOxygenReader;
import com.evmero.protocol.operate.HealthDataOperate;
import com.evmero.protocol.operate.HrvDataOperate;
import com.evmero.protocol.operate.MultiAlarmOperate;
import com.evmero.protocol.operate.PwdOperate;
import com.evmero.protocol.operate.SleepDataOperate;
import com.evmero.protocol.operate.SportModelReader;

import app.ble.callback.BaseConnectCallback;
import app.ble.callback.BaseNotifyCallback;
import app.ble.callback.BleCallback;
import app.ble.callback.ConnectStateListener;
import app.ble.callback.DefaultBleCallback;
import app.ble.callback.NotifyStateListener;
import app.ble.callback.ResultListener;
import app.ble.listener.DeviceUpgradeListener;
import app.ble.listener.FirmwareUpgradeListener;
import app.ble.listener.FunctionSupportListener;
import app.ble.listener.MultiAlarmListener;
import app.ble.listener.PersonInfoListener;
import app.ble.listener.PwdListener;
import app.ble.listener.SettingListener;
import app.ble.listener.SleepDataListener;
import app.ble.listener.SocialMsgSupportListener;
import app.ble.listener.SportDataListener;
import app.ble.listener.SportHistoryListener;
import app.ble.listener.SyncProgressListener;
import app.ble.model.data.PersonInfoData;
import app.ble.model.data.PwdData;
import app.prefs.AppSettings;
import app.prefs.PreferenceWriter;
import app.data.BleLogger;
import app.data.DeviceInfoReporter;
import app.data.HexUtils2;
import app.data.RateFeatureChecker;
import app.watch.param.SixIntHolder;
import app.watch.param.SleepRange;
import app.watch.protocol.BleConstants;
import app.watch.protocol.OperateCodeMapper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 手表SDK
 */
public class WatchSdk {

    /**
     * Static state set once by getInstance. Until then appContext and the three stores are null,
     * and methods that use them would throw NullPointerException.
     */
    public static Context appContext;                       //应用上下文
    /**
     * Created when the class loads; getInstance only gives it the application context.
     */
    static OperatorFactory operateFactory = new OperatorFactory(); //操作类管理
    static PreferenceWriter deviceStorage = null;    //设备信息存储
    static AppSettings sdkStorage = null;              //蓝牙返回信息存储
    static RateFeatureChecker sdkInfoStore = null;
    static private com.inuker.bluetooth.library.BluetoothClient bluetoothClient;
    /**
     * volatile so that the double-checked read in getInstance sees a fully built instance.
     */
    private static volatile WatchSdk instance;

    final OperateRouter operateRouter = new OperateRouter(); //操作类监听管理
    /**
     * Address of the current watch. connectDevice and connectNotify write it, and every command
     * reads it; it is null before the first connect.
     */
    String macAddress;
    DefaultBleCallback defaultCallback;
    /**
     * Reads the package name, label and version name, logs them and saves them through
     * deviceStorage, which must already be set. If the package lookup throws
     * NameNotFoundException, the map comes back empty, because all three puts come after the
     * lookups.
     */
    private static Map<String, String> collectAppInfo(Context context) {

        Map<String, String> appMap = new HashMap<String, String>();
        try {
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            String versionName = pm.getPackageInfo(packageName, 0).versionName;
            String name = pm.getApplicationLabel(pm.getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA)).toString();
            appMap.put("AppPackageName", packageName);
            appMap.put("AppName", name);
            appMap.put("AppVersion", versionName);
            deviceStorage.saveAppInfo(packageName, name, versionName);
            BleLogger.logDebug("appPackageName=" + packageName + ",appName=" + name + ",appVersion=" + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appMap;
    }
    public static WatchSdk getInstance(Context context) {
        // Only the application context is kept. Inside the lock, appContext is assigned before the
        // stores that read it, and initSdk runs last because collectAppInfo writes to
        // deviceStorage. After the first call, the context argument has no effect.
        Context appCtx = context.getApplicationContext();
        if (instance == null) {
            synchronized (WatchSdk.class) {
                if (instance == null) {
                    appContext = appCtx;
                    instance = new WatchSdk();                //SDK实例
                    deviceStorage = PreferenceWriter.getInstance(appContext);
                    sdkStorage = AppSettings.getInstance(appContext);
                    sdkInfoStore = new RateFeatureChecker(sdkStorage,appContext);
                    bluetoothClient = new com.inuker.bluetooth.library.BluetoothClient(appCtx);
                    operateFactory.setContext(appCtx);
                    initSdk();
                }
            }
        }
        return instance;
    }

    /**
     * Fetches AppSettings through getInstance on every call instead of using the static sdkStorage
     * field.
     */
    private AppSettings getSdkStorage() {
        return AppSettings.getInstance(appContext);
    }
    /**
     * Stores the phone's model, release and API level as strings, where + "" turns the int API
     * level into one, plus a fixed protocol version string.
     */
    private static void initSdk() {
        collectAppInfo(appContext);
        String phoneModel = Build.MODEL;
        String phoneSystemVersion = Build.VERSION.RELEASE;
        int phoneSystemApi = Build.VERSION.SDK_INT;
        deviceStorage.savePhoneInfo(phoneModel + "", phoneSystemVersion + "", phoneSystemApi + "");
        String protocolVersion = "1.2.2";
        deviceStorage.saveSdkProtocolVersion(protocolVersion);
    }

    /**
     * 数据解析回调
     */
    SleepDataListener sleepDataListener;                //睡眠数据监听
    /**
     * These listeners are read only by handleNotify, and while one is null its bulk packets are
     * dropped. readSleep assigns sleepDataListener.
     */
    SyncProgressListener syncProgressListener;          //同步健康数据监听
    MultiAlarmListener multiAlarmListener;              //多闹钟监听
    SportHistoryListener sportHistoryListener;            //读取计步模式监听


    FirmwareUpgradeListener firmwareUpgradeListener;      //读取血氧监听
    DeviceUpgradeListener deviceUpgradeListener;             //读取HRV监听

    /** 读取数据类 */
    SleepDataOperate sleepDataOperate = new SleepDataOperate();                //读取睡眠数据工具
    /**
     * One reader instance per data stream, reused for every packet of that stream.
     */
    HealthDataOperate healthDataOperate = new HealthDataOperate();            //同步健康数据工具
    MultiAlarmOperate multiAlarmOperate = new MultiAlarmOperate();          //多闹钟设置工具
    SportModelReader sportModelReader = new SportModelReader();                 //读取计步模式工具
    BloodOxygenReader bloodOxygenReader = new BloodOxygenReader();                //读取血氧工具
    HrvDataOperate hrvDataOperate = new HrvDataOperate();                        //读取Hrv工具

    /**蓝牙服务是否找到状态 */
    boolean targetServiceFound = false;                  //是否找到蓝牙服务
    /**
     * No-op BleCallback.
     */
    BleCallback emptyCallback = new BleCallback() {
        @Override
        public void onResponse(int code) {
        }
    };

    /**接收参数 */
    private void handleNotify(String operate, byte[] value) {

        // Names that OperateCodeMapper supports get a fresh operator for each packet and go to
        // operateRouter.dispatch. The other branches feed multi-packet data straight to their
        // reader, and a name matching none of them is ignored.
        if (OperateCodeMapper.isSupportedOperate(operate)) {

            BleOperation notice = operateFactory.createOperator(operate);
            //执行接收包
            operateRouter.dispatch(operate, value, notice);
        } else if (operate.equals("read_battery_sleep")) {
            if(sleepDataListener==null)
                return;
            sleepDataOperate.receiveWithListener(value, sleepDataListener);

        } else if (operate.equals("read_battery_original")) {
            if(syncProgressListener==null)
                return;
            healthDataOperate.setListenerAndParse(value, syncProgressListener);

        } else if (operate.equals("multi_alarm_oprate")) {
            if(multiAlarmListener==null)
                return;
            // Unlike the other readers, the alarm operator also receives macAddress and
            // appContext.
            multiAlarmOperate.dispatchResult(macAddress,appContext, multiAlarmListener, value);
        } else if (operate.equals("sport_model_origin_oprate")) {

            if(sportHistoryListener!=null)
            sportModelReader.onResponse(value, sportHistoryListener);

        } else if (operate.equals("read_battery_spo2h_original")) {
            if(firmwareUpgradeListener!=null)
            bloodOxygenReader.onResponse(value,firmwareUpgradeListener);
        } else if (operate.equals("hrv_origan_oprate")) {
            if(deviceUpgradeListener!=null)
            hrvDataOperate.onResponse(value,deviceUpgradeListener);
        }
    }

    /**SDK接口 */
    /**
     * 通知
     * @param newMacAddress 蓝牙地址
     * @param notifyStateListener 回调监听
     */
    final void connectNotify(String newMacAddress, final NotifyStateListener notifyStateListener) {
        // Recorded again so that notifications and later commands use the address that was
        // subscribed. The subscription targets BleConstants.notifyCharUuid.
        this.macAddress = newMacAddress;
        bluetoothClient.notify(newMacAddress, BleConstants.writeCharUuid, BleConstants.notifyCharUuid,
                new com.inuker.bluetooth.library.j.k.BleNotifyResponse() {
                    @Override
                    public void onNotify(UUID service, UUID character, byte[] value) {
                        if(defaultCallback!=null)
                            throw null;
                        // The action name is derived from the characteristic UUID and the packet
                        // bytes, and the packet is logged as hex before it is handled.
                        String operate = OperateCodeMapper.getActionName(BleConstants.notifyCharUuid, value); //获取到需要调用的接口
                        com.inuker.bluetooth.library.m.BluetoothLog.d("onNotify,operate=" + operate + ",value=" + HexUtils2.bytesToHex(value)); //打印通知包
                        //接收参数
                        handleNotify(operate, value);
                        // checkVersion runs after handleNotify, so the PwdListener has already
                        // seen this reply.
                        if (operate.equals("pwd_comfirm_oprate")) {  //密码确认接口
                            checkVersion(value);  //密码确认
                        } 

                    }

                    @Override
                    public void onResponse(int code) {
                        // The listener gets every subscription result code; code 0 means success
                        // and is also logged.
                        notifyStateListener.notifyState(code);
                        if (code == 0) {
                            com.inuker.bluetooth.library.m.BluetoothLog.d("onNotify,onResponse,success");
                        }
                    }
                });
    }

    private void checkVersion(byte[] value) {
        // The stored SDK info, the parsed password reply and the app info are all gathered before
        // the targetServiceFound check. collectAppInfo therefore saves app info again even when
        // the report is skipped.
        String sdkInfo = sdkStorage.getSdkInfo();                                          //获取SDK
        PwdData passwordData = new PwdOperate().parseStatus(value);         //解析密码数据
        Map<String, String> appMap = collectAppInfo(appContext);          //应用的相关信息
        if(targetServiceFound) return;
        // Reports only when parsing returned data and neither version equals its all-zero form.
        // For example, a device version of "00.00.00" skips the report.
        if (passwordData != null && !passwordData.getDeviceTestVersion().equals("00.00.00.00") && !passwordData.getDeviceVersion().equals("00.00.00")) {
            // The report runs on a new thread, so the notification callback does not wait for it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    new DeviceInfoReporter().updateUseSdkInfo(passwordData, sdkInfo, macAddress, appMap, new ResultListener() {
                        @Override
                        public void onResult(int responseCode, String responseBody) {
                            BleLogger.logDebug("连接成功，updateSdkInfo responseCode=" + responseCode);
                            // Any code from 200 to 300 inclusive counts as success. The response
                            // body is then saved through deviceStorage.saveSdkInfo.
                            if (200 <= responseCode && responseCode <= 300) {
                                BleLogger.logDebug("连接成功，信息上传成功");
                                deviceStorage.saveSdkInfo(responseBody);
                            }
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * @Param bleCallback 回调接口
     * @Param  pwdListener 密码回调接口
     * @Param  functionSupportListener 功能回调接口
     * @Param  socialMsgSupportListener 社交信息回调接口
     * @Param  customSettingListener 自定义设置回调接口
     * @Param  password 密码
     * @Param  sex 男true女false
     *
     */
    public void verifyPassword(
            BleCallback bleCallback,
            PwdListener pwdListener,
            FunctionSupportListener functionSupportListener,
            SocialMsgSupportListener socialMsgSupportListener,
            SettingListener customSettingListener,
            String password, boolean sex) {
        BleLogger.logDebug("**调用密码验证");
        // Passes a null SixIntHolder. The detecting flag is reset once the command has been handed
        // to the operator, not when the reply arrives.
        verifyPasswordWithCallback(bleCallback, pwdListener, functionSupportListener,
                socialMsgSupportListener, customSettingListener, password, sex, null);

        PreferenceWriter deviceStorage = PreferenceWriter.getInstance(appContext);
        deviceStorage.resetDetecting();
    }

    public void verifyPasswordWithCallback(
            BleCallback operateCallback,
            PwdListener pwdListener,
            FunctionSupportListener functionData,
            SocialMsgSupportListener msgData,
            SettingListener customSettingListener,
            String password, boolean sex,
            SixIntHolder sixIntHolder) {
        // Only lengths above four are rejected, so shorter or empty passwords go through. A null
        // password throws NullPointerException here.
        if (password.length() > 4) {
            throw new IllegalArgumentException("密码的长度应该是4位数字");
        }
        // The password is stored and all four listeners are registered before the command is
        // written, so the replies routed by OperateRouter find them. Passing null for a listener
        // clears it, and dispatch then drops that reply, custom settings aside.
        deviceStorage.saveDevicePassword(password); //存储密码
        operateRouter.setPwdConfirmOperate(pwdListener);
        operateRouter.setDeviceFunctionOperate(functionData);
        operateRouter.setDeviceMsgOperate(msgData);

        //自定义设置监听
        operateRouter.setCustomSettingOperate(customSettingListener);

        // The pwd_comfirm_oprate operator writes the request through its onNotify method, using
        // the current macAddress.
        operateFactory
                .createOperator("pwd_comfirm_oprate")
                .onNotify(bluetoothClient, macAddress, operateCallback, password, sex, sixIntHolder);


    }


    /**
     * 连接
     * @param bleMac 蓝牙地址
     * @param connectListener 监听
     * @param notifyStateListener 通知监听
     */
    public void connect( String bleMac,
                         ConnectStateListener connectListener,
                         NotifyStateListener notifyStateListener) {
        // Uses "none" as the device name saved after a successful connect.
        connectDevice( bleMac, "none", connectListener, notifyStateListener);
    }

    /**
     * 连接设备
     * @param bleMac 蓝牙地址
     * @param bleName 蓝牙名称
     * @param connectStateListener 监听
     * @param notifyStateListener 通知监听
     */
    public synchronized void connectDevice(String bleMac,
                                           String bleName,
                                           ConnectStateListener connectStateListener,
                                           NotifyStateListener notifyStateListener) {
        this.macAddress = bleMac;
        // Status 2 counts as connected. The address is still updated, but neither listener is
        // called and no new connect or subscribe takes place.
        if (bluetoothClient.getConnectStatus(bleMac) == 2) {//判断是否已连接
            BleLogger.logDebug("connectDevice,have connected");
            return;
        }
        // Up to 3 connect retries with a 30 s timeout, and 3 service discovery retries with a 20 s
        // timeout.
        com.inuker.bluetooth.library.j.i.BleConnectOptions options = new com.inuker.bluetooth.library.j.i.BleConnectOptions.Builder()
                .setConnectRetry(3)
                .setConnectTimeout(30000)
                .setServiceDiscoverRetry(3)
                .setServiceDiscoverTimeout(20000)
                .build();
        BleLogger.logDebug("connectDevice,connect");
        // On success, ConnectResponse saves the device info and subscribes to notifications one
        // second later through ConnectRetryTask.
        bluetoothClient.connect(bleMac, options, new ConnectResponse(this, bleName, bleMac, notifyStateListener, connectStateListener));

        // Runs as soon as the connect is issued, before its result is known.
        deviceStorage.resetDetecting();
    }

    public void disconnect(final BleCallback bleCallback) {
        BleLogger.logDebug("**调用断开手表");

        /** sdk断开手表连接  */
        bluetoothClient.disconnect(macAddress);
        operateFactory
                .createOperator("change_watch_language_oprate")
                .onRead(bluetoothClient, macAddress, bleCallback);
    }

    /**
     * 读取睡眠
     * @param sleepRange 时间范围
     * @param sleepDataListener 监听
     * @param bleCallback 回调
     */
    public void readSleep(BleCallback bleCallback, SleepDataListener sleepDataListener, SleepRange sleepRange) {
        BleLogger.logDebug("**调用读取睡眠数据");
        // Stored before startRead so that sleep packets arriving through handleNotify find it;
        // each call replaces the previous listener.
        this.sleepDataListener = sleepDataListener;
        sleepDataOperate.startRead(bluetoothClient, macAddress, bleCallback, sleepRange);
    }

    public void readSleepByRange(BleCallback bleCallback, SleepDataListener sleepDataListener, int startDaysAgo, int endDaysAgo) {
        // Wraps the two day counts in a SleepRange, with true as its second argument, and
        // delegates to readSleep.
        SleepRange sleepRange = new SleepRange(startDaysAgo, true, endDaysAgo);
        readSleep(bleCallback, sleepDataListener, sleepRange);
    }

    public void readCurrentSport(BleCallback bleCallback, SportDataListener sportDataListener) {
        // Registered before either command, because OperateRouter sends both sport replies to this
        // listener. hasSportModelFunction on the stored settings chooses which command is written.
        operateRouter.setReadSportOperate(sportDataListener);
        if (getSdkStorage().hasSportModelFunction()) {
            BleLogger.logDebug("**调用读取计步[运动模式]");
            operateFactory
                    .createOperator("read_current_sport_sportmodel_oprate")
                    .onDisconnect(bluetoothClient, macAddress, bleCallback);
        } else {
            BleLogger.logDebug("**调用读取计步");
            operateFactory
                    .createOperator("read_current_sport_oprate")
                    .onConnect(bluetoothClient, macAddress, bleCallback);
        }
    }
    public void setScanListener(BaseNotifyCallback notifyCallback) {
        // Both methods only register listeners with the client; setNotifyListener does so for a
        // single address.
        bluetoothClient.registerBluetoothStateListener(notifyCallback);
    }
    public void setNotifyListener(String mac, BaseConnectCallback connectCallback) {
        bluetoothClient.registerConnectStatusListener(mac, connectCallback);
    }

    public void scanDevice(final com.inuker.bluetooth.library.l.l.SearchResponse scanListener) {
        // A single BLE scan lasting 6000 ms.
        com.inuker.bluetooth.library.l.SearchRequest request = new com.inuker.bluetooth.library.l.SearchRequest.Builder()
                .searchBluetoothLeDevice(6000, 1)
                .build();
        bluetoothClient.search(request, new com.inuker.bluetooth.library.l.l.SearchResponse() {
            @Override
            public void onDeviceFounded(com.inuker.bluetooth.library.l.SearchResult device) {
                byte[] data = device.scanRecord;
                boolean available = false;
                // A scan record that makes hasMarkerFrame throw counts as not matching. Only
                // matching devices reach scanListener, while start, stop and cancel events are
                // always forwarded.
                try {
                    available = HexUtils2.hasMarkerFrame(data);
                } catch (Exception e) {
                }
                if (available) {
                    scanListener.onDeviceFounded(device);
                }
            }
            @Override
            public void onSearchCanceled() {
                scanListener.onSearchCanceled();
            }

            @Override
            public void onSearchStarted() {
                scanListener.onSearchStarted();
            }

            @Override
            public void onSearchStopped() {
                scanListener.onSearchStopped();
            }
        });
    }


    /**
     * 结束手动测量心率
     *
     * @param bleCallback 回调
     */
    public void stopManualHeartRate(BleCallback bleCallback) {
        // Returns without calling bleCallback when the rate feature check fails.
        if (!sdkInfoStore.checkRateSupported()) {
            return;
        }
        BleLogger.logDebug("**调用结束手动测量心率");
        // The detecting flag is cleared before the stop command is written.
        deviceStorage.setRateDetecting(false);
        operateFactory
                .createOperator("heart_read_oprate")
                .onServiceReady(bluetoothClient, macAddress, bleCallback);
    }

    public void syncPersonInfo(BleCallback bleCallback, PersonInfoListener personInfoListener, PersonInfoData personInfoData) {
        BleLogger.logDebug("**调用同步个人信息");
        // personInfoData must not be null. Its height is stored before the listener is registered
        // and the data is written.
        deviceStorage.setPersonHeight(personInfoData.getHeight());
        operateRouter.setPersonInfoOperate(personInfoListener);
        operateFactory
                .createOperator("person_info_oprate")
                .onRequest(bluetoothClient, macAddress, bleCallback, personInfoData);
    }
}
