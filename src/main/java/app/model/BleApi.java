/*
 * Runs a singleton front end for a Bluetooth LE body scale. initSdk reads an encrypted config file
 * on a background task, may check it against a server, and loads it into ScaleCache. It then sets
 * the static ready flag, which gates discovery, user building, connecting and disconnecting.
 * Listener setters wrap the caller's listeners in receivers registered with LocalBroadcastManager,
 * and scanning and connecting start background services. Every operation writes the shared static
 * status and reports its code and message through a ResultCallback. Call order: getInstance, then
 * initSdk, then wait for an OK result; set the discovery listener before startBleDeviceDiscovery
 * and the data listener before connectDevice.
 */
package app.model;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.kitnew.ble.utils.EncryptUtils;
import com.dravanex.qnble.scanner.BleScanService;
import com.dravanex.scale.measure.ble.ScaleBleService;
import com.dravanex.scale.measure.broadcast.ScaleBroadcastService;
import com.yolanda.health.qnblesdk.constant.CheckStatus;
import com.yolanda.health.qnblesdk.constant.UserGoal;
import com.yolanda.health.qnblesdk.constant.UserShape;

import app.ble.codec.FlagMapper;
import sdk.ble.scale.config.ScaleConfigManager;
import app.ble.measure.ScaleMeasureCallback;
import app.ble.util.BluetoothUtils;
import app.ble.util.ServiceUtils;
import app.callback.DeviceConnectListener;
import app.callback.ResultCallback;
import app.callback.ScanListener;
import app.callback.ScaleDataListener;
import app.data.filedata.FileData;
import app.scale.AppConfigParser;
import app.scale.DateUtils;
import app.scale.FileUtils;
import app.scale.Logger;
import app.scale.NetUtils2;
import app.scale.ScaleCache;
import app.scale.SdkPreferences;
import app.scale.ShapeGoalResolver;
import app.scale.WeakTargetTask;
import app.scale.holder.ModelMapper;
import app.scale.holder.ScaleConfigHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class BleApi {

    /**
     * Holds, for each appId as the key, the time in milliseconds of the last server authorization;
     * requestAuthorization uses it for its 30-minute reuse window.
     */
    private SdkPreferences prefStore;
    /**
     * Set by initSdk before the init task starts; decodeFileData compares it with the file's
     * appId, and checkAppId compares it with ScaleCache.appId.
     */
    private String appId;
    /**
     * Rebuilt from the config file's comma-separated package list on each successful decode; when
     * it is empty, checkAppId places no package restriction.
     */
    private List<String> packageNames = new ArrayList<>();
    private List<String> extraPackages = new ArrayList<>();

    private Context context;
    /**
     * Held only while InitTask runs: doWork passes it down the init chain and onPostWork sets it
     * back to null.
     */
    private ResultCallback initCallback;
    /**
     * startBleDeviceDiscovery refuses to scan unless both this listener and discoveryReceiver are
     * set.
     */
    private ScanListener discoveryListener;//搜索监听
    private com.yolanda.health.qnblesdk.receiver.DeviceReceiver discoveryReceiver;//搜索Receiver
    private com.yolanda.health.qnblesdk.receiver.BleEventReceiver connectionReceiver;//连接状态Receiver
    private com.yolanda.health.qnblesdk.receiver.DataEventReceiver dataReceiver;//测量数据Receiver
    /**
     * Used only to post Runnables 200 ms later, for the delayed scan start and the delayed
     * disconnect result.
     */
    private ContextHandler handler;

    /**
     * Set by connectDevice only after every check passes; cleared when a new connect finds no
     * active or pending connection, or 200 ms after a matching disconnect.
     */
    private ScaleDevice connectedDevice;
    private ScaleUser connectedUser;

    /**
     * Shared by every call and every instance: each operation assigns it and then reads its code
     * and message for the callback, so it always holds the most recent outcome. Until
     * initialization runs, it reports that the SDK is not initialized.
     */
    static CheckStatus status = CheckStatus.ERROR_NOT_INIT_SDK;
    /**
     * True only after reportInitResult finds an OK status; while it is false, the gated public
     * methods just echo the current status.
     */
    static boolean ready;

    private BleApi(Context context) {
        // Only the application context is kept, because the singleton lives for the whole process.
        this.context = context.getApplicationContext();
        this.handler = new ContextHandler(context.getApplicationContext());
        prefStore = SdkPreferences.getInstance(context.getApplicationContext());
        //默认使用这个
        ScaleConfigHolder.getInstance().setScaleConfig(new DeviceConfig());

    }

    /**
     * 注册连接Receiver
     */
    private void registerConnectionReceiver() {
        // A new receiver is created on each call; connectDevice reads its connection state and
        // setBleConnectionChangeListener gives it the caller's listener.
        connectionReceiver = new com.yolanda.health.qnblesdk.receiver.BleEventReceiver();
        IntentFilter intent = new IntentFilter();
        intent.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);       //蓝牙打开或关闭
        intent.addAction("com.dravanex.ble.BROADCAST_CONNECTION_STATE");
        intent.addAction("com.dravanex.ble.BROADCAST_ERROR");
        intent.addAction("com.dravanex.ble.BROADCAST_SERVICES_DISCOVERED");
        intent.addAction("com.dravanex.ble.DEVICE_READY");
        intent.addAction("com.dravanex.ble.BROADCAST_CONNECT_OUTTIME");
        // Registered through LocalBroadcastManager, so it gets in-process broadcasts for the
        // listed actions.
        LocalBroadcastManager.getInstance(context).registerReceiver(connectionReceiver, intent);
    }

    /**
     * 上报初始化结果
     */
    private void reportInitResult(ResultCallback callback) {
        // Recomputes status from appId, ScaleCache.appId and packageNames, replacing whatever
        // status earlier steps left. For example, after a failed network request, this is what
        // decides the result.
        checkAppId(appId);
        if (status.equals(CheckStatus.OK)) {
            // The scan service gets a default scan configuration before it is started.
            com.dravanex.qnble.scanner.ScanConfigManager.getInstance().setConfig(com.dravanex.qnble.scanner.ScanConfig.builder().build());
            // A failed service start is only logged and init still reports OK;
            // startBleDeviceDiscovery tries to start the service again if it is not running.
            boolean b = BleScanService.startScanService(context);
            if (!b) {
                Logger.logAndSave("QNBleApi", "初始化之后,启动扫描服务失败");
            }
            // This is the only place that sets ready to true, so the gated operations open only
            // after a successful check.
            ready = true;
            if (callback != null) {
                callback.onResult(status.getCode(), status.getMsg());
            }
            Logger.logDebug("QNBleApi", "包名校验成功");
        } else {
            ready = false;
            if (callback != null) {
                callback.onResult(status.getCode(), status.getMsg());
            }
            Logger.logDebug("QNBleApi", "包名校验失败："+status.getMsg());
        }
    }

    /**
     * 初始化广播扫描服务
     */
    private void initScaleBroadcast(DeviceConfig config) {
        // BroadcastManager is used only on API 21 or higher; on older versions nothing is
        // advertised.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            com.dravanex.scale.measure.broadcast.BroadcastManager.getInstance(new ScaleMeasureCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onStop() {
                }
            }).startAdvertise(context, "00:00:00:00:00:00", "0000", FlagMapper.encodeMode(config.getServerType()));
        }
    }

    private void checkAppId(String appId) {
        // ready is cleared first, so it stays false unless reportInitResult later sets it after an
        // OK result.
        ready = false;
        CheckStatus status;
        // 校验appId
        if (appId == null || !appId.equals(ScaleCache.appId)) {
            status = CheckStatus.ERROR_INVALIDATE_APP_ID;
        } else {
            // 校验packageName
            status = CheckStatus.OK;
            // When the list has entries, the app's package must equal one of them exactly. For
            // example, with ["a.b","c.d"] and package "c.d", the loop finds a match and the status
            // goes back to OK.
            if (!packageNames.isEmpty()) {
                status = CheckStatus.ERROR_PACKAGE_NAME;
                String packageName = context.getPackageName();
                for (String s : packageNames) {
                    if (s.equals(packageName)) {
                        status = CheckStatus.OK;
                        break;
                    }
                }
            }
        }
        // The local variable hides the static field, so the result becomes visible only through
        // this assignment.
        BleApi.status = status;
    }

    private void requestAuthorization(String appId, ResultCallback callback) {
        // When no time is stored for this appId the default is 0, so the elapsed time is very
        // large and the network path runs.
        Date oldDate = new Date(prefStore.getLong(appId, 0));
        // 60000 * 30 is 1,800,000 ms, or 30 minutes. For example, if the last success was 10
        // minutes ago, the saved file is reloaded with no network call.
        if ((System.currentTimeMillis() - oldDate.getTime()) < 60000 * 30L) {
            loadInitData(FileUtils.getSdkFilePath(context), true,callback);
            return;
        }
        try {
            // A blocking network call; it runs on the InitTask worker thread through loadInitData
            // and decodeFileData.
            String jsonStr = NetUtils2.initSdk(appId);

            // The response is decrypted only to read its code; the still-encrypted jsonStr is what
            // gets saved, and decodeFileData decrypts it again later.
            String decrypt = EncryptUtils.decrypt(jsonStr);
            Logger.logInfo("QNBleApi", "请求结果:", decrypt);
            {
                JSONObject jsonObject = new JSONObject(decrypt);
                String code = jsonObject.getString("code");
                // "50000" ends init as an invalid app id; ready is not changed here.
                if (code.equalsIgnoreCase("50000")) {
                    status = CheckStatus.ERROR_INVALIDATE_APP_ID;
                    callback.onResult(status.getCode(), status.getMsg());
                    return;
                }
                // "20001" means the server is rejecting requests as too frequent; the exception
                // sends control to the catch block, which falls back to the saved file.
                if (code.equalsIgnoreCase("20001")) {
                    String msg = "请求服务器数据时，服务器提示频繁";
                    Logger.logAndSave("QNBleApi", msg);
                    throw new Exception(msg);
                }
            }
            // The timestamp is written before the file is saved, so it is stored even if the save
            // fails.
            prefStore.putLong(appId, System.currentTimeMillis());
            Boolean save = FileUtils.saveToSdkFile(context, jsonStr);
            if (save) {
                // Reloading with isLocal true means decodeFileData will not ask for another online
                // check, because needCloudCheck requires a non-local load.
                loadInitData(FileUtils.getSdkFilePath(context), true,callback);
                return;
            } else {
                String msg = "写文件到本地时出错";
                Logger.logAndSave("QNBleApi", msg);
                throw new Exception(msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.logAndSave("QNBleApi", "请求异常" + e.getLocalizedMessage());
            // Any failure above, including the thrown codes and JSON errors, comes here; a
            // readable saved file is used in place of the server answer.
            boolean fileExist = FileUtils.isLocalFileReadable(context);
            //本地文件不可用时直接上报结果，否则读取本地文件
            if (!fileExist) {
                Logger.logDebug("QNBleApi", "在线模式，请求设备信息没有成功过；initSdk--" + e.toString());
                // With no saved file, the result depends on what ScaleCache already holds from the
                // earlier load of the asset file.
                reportInitResult(callback);
            } else {
                loadInitData(FileUtils.getSdkFilePath(context), true,callback);
            }
        }

    }

    /**
     * 在异步线程中执行的，读取配置文件信息中的json
     *
     * @param isLocal        是否是读取的本地文件
     * @param filePath       配置文件地址
     */
    private void loadInitData(@NonNull String filePath, boolean isLocal, ResultCallback callback) {
        // Both a missing file and null or empty data fall through to ERROR_FIRST_DATA_FILE_URI
        // below; only a successful decode returns early.
        if (!FileUtils.fileExists(context, filePath)) {
            Logger.logError("QNBleApi", "initSdk--初始化文件地址错误,firstDataFilePath:" + filePath);
        } else {
            String data = FileUtils.readFileOrAsset(context, filePath);
            Logger.logDebug("QNBleApi", "initSdk--初始化文件读取数据:" + data + "；isLocal：" + isLocal);
            if (data == null) {
                Logger.logError("QNBleApi", "initSdk--初始化文件地址错误");
            } else if (data.isEmpty()) {
                Logger.logError("QNBleApi", "initSdk--初始化文件读取数据异常,数据为空");
            } else {
                decodeFileData(data, isLocal,callback);
                return;
            }
        }
        status = CheckStatus.ERROR_FIRST_DATA_FILE_URI;
        callback.onResult(status.getCode(), status.getMsg());
    }

    /**
     * Registers whatever dataReceiver currently holds, so the caller must assign that field first,
     * as setDataListener does.
     */
    private void registerDataReceiver() {
        IntentFilter intent = new IntentFilter();
        intent.addAction("com.dravanex.scale.constant.BROADCAST_GET_REAL_TIME_WEIGHT");
        intent.addAction("com.dravanex.scale.constant.BROADCAST_GET_REAL_TIME_DATA");
        intent.addAction("com.dravanex.scale.constant.BROADCAST_GET_STORE_DATA");
        intent.addAction("com.dravanex.scale.constant.BROADCAST_GET_BATTERY_DATA");
        LocalBroadcastManager.getInstance(context).registerReceiver(dataReceiver, intent);
    }


    private void stopConnection(String macAddress, ResultCallback callback) {
        // Disconnecting with no device set counts as success and reports OK without stopping any
        // service.
        if (connectedDevice == null) {
            Logger.logError("QNBleApi", "disconnectDevice--还没有设置连接设备就调用断开连接");
            status = CheckStatus.OK;
            callback.onResult(status.getCode(), status.getMsg());
            return;
        }
        // Only the device that is currently set can be disconnected; for any other MAC address,
        // the services are left running.
        if (!macAddress.equals(connectedDevice.getMacAddress())) {
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(), status.getMsg());
            Logger.logError("QNBleApi", "disconnectDevice--设置断开的设备不是当前连接的设备");
            return;
        }
        // Both connection services are stopped, whichever one connectDevice started.
        ScaleBleService.stop(context);
        ScaleBroadcastService.stop(context);
        // The device is cleared and OK is reported 200 ms later on the handler, so during that
        // time connectedDevice still refers to the old device.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                connectedDevice = null;
                status = CheckStatus.OK;
                callback.onResult(status.getCode(), status.getMsg());
            }
        }, 200);
    }

    /**
     * 解析获取到的数据
     *
     * @param jsonData       文件内容
     * @param isLocalLoad    是否是本地加载
     */
    private void decodeFileData(String jsonData, boolean isLocalLoad, ResultCallback callback) {
        // Both the asset file and the saved server response hold encrypted text, so both are
        // decrypted here.
        jsonData = EncryptUtils.decrypt(jsonData);
        Logger.logInfo("QNBleApi", "decodeFileData：" + jsonData);
        FileData fileData = AppConfigParser.parseConfig(jsonData);
        if (fileData == null) {
            Logger.logAndSave("QNBleApi", "decodeFileData--解析出来的数据异常：" + jsonData);
            status = CheckStatus.ERROR_INIT_FILE;
            callback.onResult(status.getCode(), status.getMsg());
            return;
        }
        Logger.logInfo("QNBleApi", "decodeFileData--fileData：" + fileData);
        // For a local reload, the file is discarded when ScaleCache already holds a newer
        // timestamp or a different appId. For example, a cache timestamp of 200 and a file
        // timestamp of 150 means the file is dropped and the existing cache decides the result.
        if (isLocalLoad &&
                (ScaleCache.updateTimeStamp > fileData.getUpdateTimeStamp() || !ScaleCache.appId.equals(fileData.getAppId()))) {
            //初始化文件比本地旧，丢掉新的初始化文件
            reportInitResult(callback);
            return;
        }
        // This comparison ignores case, while checkAppId later requires ScaleCache.appId to match
        // exactly.
        if (!appId.equalsIgnoreCase(fileData.getAppId())) {
            status = CheckStatus.ERROR_INVALIDATE_APP_ID;
            callback.onResult(status.getCode(), status.getMsg());
            return;
        }
        // 校验packageName
        if (!TextUtils.isEmpty(fileData.getPackageNameArray()) && !fileData.getPackageNameArray().contains(context.getPackageName())) {
            status = CheckStatus.ERROR_PACKAGE_NAME;
            callback.onResult(status.getCode(), status.getMsg());
            return;
        }
        // From here on, ScaleCache holds this file's appId and timestamp, which the checks in
        // checkAppId and decodeFileData depend on.
        ScaleCache.load(fileData);
        // A server type of 0 on a non-local load triggers the server check. For example, an asset
        // file with server type 0 goes to requestAuthorization, and any other type is checked
        // offline.
        boolean needCloudCheck = fileData.getServerType() == 0 && !isLocalLoad;
        packageNames.clear();
        if (!TextUtils.isEmpty(fileData.getPackageNameArray())) {
            // The split does no trimming, so each entry must match the package name exactly, with
            // no extra spaces.
            packageNames.addAll(Arrays.asList(fileData.getPackageNameArray().split(",")));
        }
        //如果开启了联网验证且是非本地数据加载，就联网
        if (needCloudCheck) {
            Logger.logDebug("decodeFileData--联网检查配置文件合法性");
            requestAuthorization(appId, callback);
        } else {
            reportInitResult(callback);
            Logger.logDebug("decodeFileData--离线检查配置文件合法性");
        }
    }

    /**
     * Checks run in order: BLE support, Bluetooth on, location permission. The first one that
     * fails sets status, reports it and returns false. Location services being off is only logged
     * and does not block.
     */
    private boolean checkBluetooth(@NonNull ResultCallback callback) {
        // 是否支持BLE蓝牙
        if (!BluetoothUtils.isBleSupported(context)) {
            status = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
            callback.onResult(status.getCode(), status.getMsg());
            Logger.logError("QNBleApi", "checkBle--不支持蓝牙BLE");
            return false;
        }
        // 是否开启了蓝牙
        if (!BluetoothUtils.isBluetoothEnabled(context)) {
            status = CheckStatus.ERROR_BLUETOOTH_CLOSED;
            callback.onResult(status.getCode(), status.getMsg());
            Logger.logError("QNBleApi", "checkBle--没有开启蓝牙");
            return false;
        }
        // 是否有定位权限
        if (!BluetoothUtils.hasLocationPermission(context)) {
            status = CheckStatus.ERROR_LOCATION_PERMISSION;
            callback.onResult(status.getCode(), status.getMsg());
            Logger.logError("QNBleApi", "checkBle--没有定位权限");
            return false;
        }
        if (!BluetoothUtils.isLocationEnabled(context)) {
            Logger.logError("QNBleApi", "checkBle--没有开启定位功能，可能导致扫描不到设备");
        }
        return true;
    }

    /**
     * Stops the advertisement that initScaleBroadcast starts, with the same API 21 guard.
     */
    private void stopBroadcastService(){
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP){
            com.dravanex.scale.measure.broadcast.BroadcastManager.getInstance(new ScaleMeasureCallback() {
                @Override
                public void onStart() {
                }
                @Override
                public void onStop() {
                }
            }).stopAdvertise(context);
        }
    }


    /**
     * The holder creates the instance lazily, on the first getInstance call.
     */
    @SuppressLint("StaticFieldLeak")
    private static class SingletonHolder {
        private static BleApi instance;

        /**
         * Only the first call's context is used; later calls return the existing instance and
         * ignore their context.
         */
        private static void init(Context context) {
            if (instance == null) {
                instance = new BleApi(context);
            }
        }
    }

    //-------------公共方法---------------//

    public static BleApi getInstance(Context context) {
        SingletonHolder.init(context.getApplicationContext());
        return SingletonHolder.instance;
    }

    /**
     * 设置测量数据监听器
     */
    public void setDataListener(ScaleDataListener listener) {
        // When BLE is unsupported, the listener is ignored and no error is reported to the caller.
        if (!BluetoothUtils.isBleSupported(context)) {
            Logger.logError("QNBleApi","setDataListener--手机设备不支持蓝牙BLE");
            return;
        }
        // A null listener unregisters and drops the current receiver, so connectDevice will then
        // fail with ERROR_MISS_DATA_LISTENER.
        if (listener == null) {
            Logger.logDebug("QNBleApi", "setDataListener--listener==null");
            if (dataReceiver != null) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(dataReceiver);
                dataReceiver = null;
            }
            return;
        }
        Logger.logDebug("QNBleApi", "setDataListener--设置蓝牙数据监听");
        if (dataReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(dataReceiver);
        }
        // The receiver is built with the device and user known right now; connectDevice later
        // updates them through setDevice and setUser.
        dataReceiver = new com.yolanda.health.qnblesdk.receiver.DataEventReceiver(connectedDevice, connectedUser, listener);
        registerDataReceiver();
    }


    /**
     * 开始蓝牙搜索 查询监听
     */
    public void startBleDeviceDiscovery(@NonNull ResultCallback callback) {
        // Checked at runtime despite the annotation; with no callback there is nowhere to report,
        // so the call only logs.
        if (callback == null) {
            Logger.logAndSave("QNBleApi", "startBleDeviceDiscovery--callback为null");
            return;
        }
        if (!ready) {
            callback.onResult(status.getCode(), status.getMsg());
            return;
        }
        // Requires setBleDeviceDiscoveryListener to have been called with a non-null listener.
        if (discoveryListener == null || discoveryReceiver == null) {
            status = CheckStatus.ERROR_MISS_DISCOVERY_LISTENER;
            callback.onResult(status.getCode(), status.getMsg());
            Logger.logError("QNBleApi", "startBleDeviceDiscovery--但是没有设置扫描监听");
            return;
        }
        if (!checkBluetooth(callback)) {
            Logger.logDebug("QNBleApi", "startBleDeviceDiscovery--蓝牙检测未通过，未开启扫描");
            return;
        }
        boolean result = true;
        // The service is started only when it is not already running; a running service leaves
        // result true.
        boolean bscaling = ServiceUtils.isServiceRunning(context, BleScanService.class.getName());
        if (!bscaling) {
            result = BleScanService.startScanService(context);
        }
        if (!result) {
            status = CheckStatus.ERROR_START_SERVICE_BACKGROUND;
            callback.onResult(status.getCode(), status.getMsg());
            Logger.logDebug("QNBleApi", "startBleDeviceDiscovery--启动蓝牙扫描失败：" + status.getMsg());
            return;
        }
        // The scan starts, and OK is reported, 200 ms later on the handler, not when this method
        // returns.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean connectOther = false;
                DeviceConfig config = ScaleConfigHolder.getInstance().getScaleConfig();
                if (config != null) {
                    connectOther = config.isConnectOther();
                    // When default-index mode is on, this device also advertises, through
                    // initScaleBroadcast, while it scans.
                    if (config.isDefaultIndexEnabled()) {
                        initScaleBroadcast(config);
                    }
                }
                // When connectOther is set, the scan uses the overload with the extra true
                // argument; otherwise it uses the two-argument form.
                if (connectOther) {
                    BleScanService.startScan(context, "qn-sdk-scan", true);
                } else {
                    BleScanService.startScan(context, "qn-sdk-scan");
                }
                Logger.logDebug("QNBleApi", "startBleDeviceDiscovery--开始蓝牙扫描");
                status = CheckStatus.OK;
                callback.onResult(status.getCode(), status.getMsg());
            }
        }, 200);
    }

    /**
     * 停止蓝牙搜索 查询监听
     */
    public void stopBleDeviceDiscovery(ResultCallback callback) {
        // Runs whether or not the SDK is ready, and also stops the advertisement when
        // default-index mode is on.
        DeviceConfig config = ScaleConfigHolder.getInstance().getScaleConfig();
        if (config != null && config.isDefaultIndexEnabled()) {
            stopBroadcastService();
        }
        if (discoveryReceiver != null) {
            discoveryReceiver.stopScan();
            Logger.logDebug("QNBleApi", "stopBleDeviceDiscovery--停止蓝牙扫描");
        }
        if (callback == null) {
            Logger.logDebug("QNBleApi", "stopBleDeviceDiscovery--callback==null");
            return;
        }
        // This method never assigns status; it reports whatever the last operation left there.
        callback.onResult(status.getCode(), status.getMsg());
    }

    /**
     * 构建用户
     *
     * @param userId        用户ID
     * @param height        用户身高
     * @param gender        用户性别
     *                      male:男性;female:女性
     * @param birthday      用户生日
     * @param athleteType   用户运动员类型
     *                      0:非运动员;1:运动员
     * @param userShape     用户体型
     * @param userGoal      用户目标
     * @param clothesWeight 衣服重量
     *                      大于等于0
     */
    public ScaleUser createUser(@NonNull String userId, int height, @NonNull String gender, @NonNull Date birthday, int athleteType, @NonNull UserShape userShape, @NonNull UserGoal userGoal, double clothesWeight, @NonNull ResultCallback callback) {
        // Checks run in order and the first failure sets status, reports it and returns null. A
        // valid user is returned with no callback, so callers must check the return value.
        if (callback == null) {
            Logger.logAndSave("QNBleApi", "buildUser--callback==null");
            return null;
        }
        if (!ready) {
            callback.onResult(status.getCode(), status.getMsg());
            return null;
        }
        if (userShape == null) {
            Logger.logError("QNBleApi", "buildUser--userShape==null");
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(), status.getMsg());
            return null;
        }
        if (userGoal == null) {
            Logger.logError("QNBleApi", "buildUser--userGoal==null");
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(), status.getMsg());
            return null;
        }
        if (userId == null) {
            Logger.logError("QNBleApi", "buildUser--userId==null");
            status = CheckStatus.ERROR_USER_ID_EMPTY;
            callback.onResult(status.getCode(), status.getMsg());
            return null;
        }
        // Height must be between 40 and 240 inclusive; for example, 39 and 241 are both rejected.
        if (height < 40 || height > 240) {
            status = CheckStatus.ERROR_USER_HEIGHT;
            callback.onResult(status.getCode(), status.getMsg());
            Logger.logDebug("QNBleApi", "buildUser--用户身高设置异常");
            return null;
        }
        if (gender == null || !(gender.equals("male") || gender.equals("female"))) {
            Logger.logError("QNBleApi", "buildUser--设置gender异常;gender:" + gender);
            status = CheckStatus.ERROR_USER_GENDER;
            callback.onResult(status.getCode(), status.getMsg());
            return null;
        }
        // 设置生日
        Date brithDayDay = birthday;
        // A negative age means the birthday is in the future, which is rejected.
        int birthDayOld = DateUtils.getAgeYears(birthday);
        if (birthDayOld < 0) {
            Logger.logError("QNBleApi", "buildUser--设置birthDay异常;birthDay:" + DateUtils.formatDateTime(birthday));
            status = CheckStatus.ERROR_USER_BIRTHDAY;
            callback.onResult(status.getCode(), status.getMsg());
            return null;
        }
        // 校验birthDay
        if (birthDayOld < 3) {
            Logger.logError("QNBleApi", "buildUser--age<3;birthDay:" + DateUtils.formatDateTime(birthday));
            brithDayDay = DateUtils.dateYearsAgo(3);
            birthDayOld = 3;
        }
        // The log uses brithDayDay, which still equals birthday here, because the branch above
        // sets the age to 3.
        if (birthDayOld > 80) {
            Logger.logError("QNBleApi", "buildUser--age>80;birthDay:" + DateUtils.formatDateTime(brithDayDay));
            brithDayDay = DateUtils.dateYearsAgo(80);
        }
        // 校验athleteType
        if (athleteType != 0 && athleteType != 1) {
            status = CheckStatus.ERROR_USER_ATHLETE_TYPE;
            callback.onResult(status.getCode(), status.getMsg());
            return null;
        }
        // 校验是否能匹配成功算法
        if (ShapeGoalResolver.getPlanCode(userShape, userGoal) == -1) {
            Logger.logError("QNBleApi", "buildUser--算法匹配失败:userShape:" + userShape.getCode() + ";userGoal:" + userGoal.getCode());
            status = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
            callback.onResult(status.getCode(), status.getMsg());
            return null;
        }
        // 校验ClothesWeight
        if (clothesWeight < 0) {
            Logger.logError("QNBleApi", "buildUser--clothesWeight:" + clothesWeight);
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(), status.getMsg());
            return null;
        }
        // The user is built from the clamped birthday, not the one passed in.
        ScaleUser user = new ScaleUser().initFields(userId, height, gender, brithDayDay, athleteType, userShape, userGoal, clothesWeight);
        Logger.logDebug("QNBleApi", "构建用户:" + user);
        return user;
    }

    /**
     * 构建用户
     *
     * @param userId      用户ID
     * @param height      用户身高
     * @param gender      用户性别
     *                    male:男性;female:女性
     * @param birthday    用户生日
     * @param athleteType 用户运动员类型
     *                    0:非运动员;1:运动员
     */
    public ScaleUser buildUser(@NonNull String userId, int height, @NonNull String gender, @NonNull Date birthday, int athleteType, @NonNull ResultCallback callback) {
        // Delegates with no shape, no goal and zero clothes weight; that pair still has to pass
        // the plan check in createUser.
        return createUser(userId, height, gender, birthday, athleteType, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0, callback);
    }

    /**
     * 连接蓝牙设备
     */
    public void connectDevice(@NonNull ScaleDevice bleDevice, @NonNull ScaleUser user, @NonNull ResultCallback callback) {
        if (callback == null) {
            Logger.logAndSave("QNBleApi", "connectDevice--callback==null");
            return;
        }
        if (!ready) {
            callback.onResult(status.getCode(), status.getMsg());
            Logger.logDebug("QNBleApi", "connectDevice--" + status.getMsg());
            return;
        }
        if (bleDevice == null || bleDevice.getMacAddress() == null || bleDevice.getMacAddress().isEmpty()) {
            Logger.logError("QNBleApi", "connectDevice--device==null");
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(), status.getMsg());
            return;
        }
        if (user == null) {
            Logger.logError("QNBleApi", "connectDevice--qnUser==null");
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(), status.getMsg());
            return;
        }
        if (dataReceiver == null) {
            Logger.logError("QNBleApi", "connectDevice--mDataEventReceiver==null");
            status = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(status.getCode(), status.getMsg());
            return;
        }
        // Connection state 2 is treated as connecting and 1 as connected; any other state clears
        // the previous device before the new connect.
        if (connectionReceiver != null) {
            int state = connectionReceiver.getState();
            if (state == 2) {
                Logger.logError("QNBleApi", "connectDevice--STATE_CONNECTING");
                status = CheckStatus.ERROR_CONNECT_WHEN_CONNECTING;
                callback.onResult(status.getCode(), status.getMsg());
                return;
            } else if (state == 1) {
                Logger.logError("QNBleApi", "connectDevice--STATE_CONNECTED");
                status = CheckStatus.ERROR_CONNECT_WHEN_HAS_CONNECTED;
                callback.onResult(status.getCode(), status.getMsg());
                return;
            } else {
                connectedDevice = null;
            }
        }
        if (!checkBluetooth(callback)) {
            return;
        }
        // A null result is reported as a gender error.
        com.dravanex.scale.model.BleUser bleUser = user.toBleUser(user);
        if (bleUser == null) {
            Logger.logError("QNUser", "connectDevice--qnUser中的性别设置异常");
            status = CheckStatus.ERROR_USER_GENDER;
            callback.onResult(status.getCode(), status.getMsg());
            return;
        }
        // Device and user are stored only after every check, so a failed connect never changes
        // them.
        connectedDevice = bleDevice;
        connectedUser = user;
        // 设备
        if (connectionReceiver != null) {
            connectionReceiver.setDevice(bleDevice);
        }
        if (dataReceiver != null) {
            dataReceiver.setDevice(bleDevice);
            dataReceiver.setUser(user);
        }
        DeviceConfig config = ScaleConfigHolder.getInstance().getScaleConfig();
        // When there is no config, server type 0 is mapped to the scale mode.
        int mode = ModelMapper.mapToType(config == null ? 0 : config.getServerType());
        com.dravanex.scale.model.ScaleConfig scaleConfig = new com.dravanex.scale.model.ScaleConfig();
        scaleConfig.setMode(mode);
        ScaleConfigManager.getInstance().setConfig(scaleConfig);
        boolean result;
        com.dravanex.scale.model.DeviceInfo2 deviceInfo2 = new com.dravanex.scale.model.DeviceInfo2();
        int planCode = ShapeGoalResolver.getPlanCode(user.getShape(), user.getGoal());
        // The plan is worked out again from the user's shape and goal; -1 stops the connect before
        // any service starts.
        if (planCode == -1) {
            status = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;//匹配算法失败
            callback.onResult(status.getCode(), status.getMsg());
            Logger.logDebug("QNBleApi", "connectDevice--匹配算法失败:" + status.getMsg());
            return;
        }
        //0或10时使用设备的算法
        deviceInfo2.setLevel(planCode == 0 || planCode == 10 ? bleDevice.getMeasureCode() : planCode);
        deviceInfo2.setName(bleDevice.getMacAddress());
        deviceInfo2.setCode(bleDevice.getType());
        deviceInfo2.setAddress(bleDevice.getModelId());
        // Device types 120, 121 and 122 go to the broadcast scale service; every other type goes
        // to the BLE connection service.
        if (bleDevice.getType() == 120 || bleDevice.getType() == 121
                || bleDevice.getType() == 122) {
            result = ScaleBroadcastService.start(context, deviceInfo2, bleUser);
            Logger.logDebug("QNBleApi", "connectDevice--开启蓝牙广播秤连接服务");
        } else {
            result = ScaleBleService.start(this.context, deviceInfo2, bleUser);
            Logger.logDebug("QNBleApi", "connectDevice--开启蓝牙体脂秤连接服务");
        }
        // The callback reports only whether the service started; the connection result comes later
        // through the connection listener.
        if (!result) {
            status = CheckStatus.ERROR_START_SERVICE_BACKGROUND;
            callback.onResult(status.getCode(), status.getMsg());
            Logger.logDebug("QNBleApi", "connectDevice--蓝牙连接服务开启异常：" + status.getMsg());
        } else {
            status = CheckStatus.OK;
            callback.onResult(status.getCode(), status.getMsg());
            Logger.logDebug("QNBleApi", "connectDevice--蓝牙连接服务开启成功,开始连接");
        }
    }

    /**
     *   断开蓝牙设备
     */
    public void disconnectDevice(@NonNull ScaleDevice device, @NonNull ResultCallback callback) {
        if (callback == null) {
            Logger.logAndSave("QNBleApi", "disconnectDevice--callback==null");
            return;
        }
        if (!ready) {
            callback.onResult(status.getCode(), status.getMsg());
            return;
        }
        if (device == null) {
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(), status.getMsg());
            Logger.logError("QNBleApi", "disconnectDevice--设置断开的设备为Null");
            return;
        }
        // This method checks ready and a non-null device; matching the MAC address is left to
        // stopConnection.
        stopConnection(device.getMacAddress(), callback);
    }

    /**
     * Never returns null; a fresh DeviceConfig made here is not stored in the holder.
     */
    public DeviceConfig getCurrentSession() {
        DeviceConfig config = ScaleConfigHolder.getInstance().getScaleConfig();
        if (config == null) {
            config = new DeviceConfig();
        }
        return config;
    }

    /**
     * 初始化SDK
     *
     * @param appId         合作方ID
     * @param firstDataFile 本地文件地址（asset目录下的文件）
     * @param callback      初始化异步结果的回调接口
     */
    public void initSdk(@NonNull String appId, @NonNull String firstDataFile, @NonNull ResultCallback callback) {
        if (callback == null) {
            Logger.logAndSave("QNBleApi", "initSdk--callback为null");
            return;
        }
        if (appId == null) {
            Logger.logError("QNBleApi", "initSdk--appId为null");
            status = CheckStatus.ERROR_INVALIDATE_APP_ID;
            callback.onResult(status.getCode(), status.getMsg());
            return;
        }
        if (firstDataFile == null) {
            Logger.logError("QNBleApi", "initSdk--firstDataFile为null");
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(), status.getMsg());
            return;
        }
        // A device without BLE support fails init before appId is stored or any task starts.
        if (!BluetoothUtils.isBleSupported(context)) {
            status = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
            callback.onResult(status.getCode(), status.getMsg());
            Logger.logError("QNBleApi", "initSdk--手机设备不支持蓝牙BLE");
            return;
        }
        // appId is stored before the task starts, because decodeFileData compares the file against
        // it.
        this.appId = appId;
        try {
            //异步读取配置文件
            initCallback = callback;
            // InitTask runs loadInitData off the main thread with isLocal false, so a file with
            // server type 0 can go on to the server check.
            InitTask initTask = new InitTask(this);
            initTask.execute(firstDataFile);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logAndSave("QNBleApi", "读取文件数据异常：" + e.toString());
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(), status.getMsg());
        }
        // 注册连接Receiver
        registerConnectionReceiver();
    }

    /**
     * 设置连接状态监听器
     */
    public void setBleConnectionChangeListener(DeviceConnectListener bleConnectChangeListener) {

        // Uses connectionReceiver, which initSdk creates, so initSdk must be called first.
        if (!BluetoothUtils.isBleSupported(context)) {
            Logger.logError("QNBleApi","setBleConnectionChangeListener--手机设备不支持蓝牙BLE");
            return;
        }
        if (bleConnectChangeListener == null) {
            Logger.logDebug("QNBleApi", "setBleConnectionChangeListener--listener==null");
            return;
        }
        Logger.logDebug("QNBleApi","setBleConnectionChangeListener--设置连接状态监听");

        connectionReceiver.setConnectListener(bleConnectChangeListener);
        // The receiver gets the currently connected device, which may be null when no connect has
        // happened yet.
        connectionReceiver.setDevice(connectedDevice);
    }

    /**
     * 设置蓝牙搜索监听器 (广播接收器)
     */
    public void setBleDeviceDiscoveryListener(ScanListener scanListener) {

        // A null listener stops scanning and unregisters the receiver. discoveryListener keeps its
        // old value, but startBleDeviceDiscovery also needs discoveryReceiver, so discovery stays
        // refused.
        if (scanListener == null) {
            if (discoveryReceiver != null) {
                discoveryReceiver.stopScan();
                try {
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(discoveryReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                discoveryReceiver = null;
            }
            Logger.logError("QNBleApi", "setBleDeviceDiscoveryListener--设置扫描监听QNBleDeviceDiscoveryListener为null");
            return;
        }
        // Any earlier receiver is unregistered before it is replaced; an exception from
        // unregistering is only printed.
        if (discoveryReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(discoveryReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        discoveryListener = scanListener;
        this.discoveryReceiver = new com.yolanda.health.qnblesdk.receiver.DeviceReceiver(scanListener, handler, context);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_device_appear");
        intentFilter.addAction("action_start_scan");               /* 开始扫描设备 */
        intentFilter.addAction("action_stop_scan");                /* 停止扫描 */
        intentFilter.addAction("action_scan_fail");
        intentFilter.addAction("ACTION_UPDATE_UNIT");
        LocalBroadcastManager.getInstance(context).registerReceiver(this.discoveryReceiver, intentFilter);
        Logger.logDebug("QNBleApi", "setBleDeviceDiscoveryListener--设置扫描监听QNBleDeviceDiscoveryListener成功");
    }

    /**
     * Runs the init chain in the background; each hook receives the BleApi that was given to the
     * constructor.
     */
    private static class InitTask extends WeakTargetTask<String, Integer, Void, BleApi> {
        public InitTask(BleApi target) {
            super(target);
        }

        @Override
        protected void onPreWork(BleApi sdkManager) {

        }

        @Override
        protected Void doWork(BleApi sdkManager, String... strings) {
            // An empty file path or a missing callback is only logged, so the caller never gets an
            // init result.
            if (TextUtils.isEmpty(strings[0]) || sdkManager.initCallback == null) {
                Logger.logAndSave("QNAsyncTask", "doInBackground中数据异常:" + strings[0]);
                return null;
            }
            sdkManager.loadInitData(strings[0], false, sdkManager.initCallback);
            return null;
        }

        @Override
        protected void onPostWork(BleApi sdkManager, Void aVoid) {
            // Runs once the work finishes; later delayed paths use the callback passed as a
            // parameter, not this field.
            sdkManager.initCallback = null;
        }
    }

    /**
     * Holds the context only through a WeakReference. In this class it serves as the target for
     * postDelayed Runnables, which run on the looper of the thread that built the singleton.
     */
    private static class ContextHandler extends Handler {
        private final WeakReference<Context> contextWeakReference;

        public ContextHandler(Context context) {
            contextWeakReference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            Context context = contextWeakReference.get();
        }
    }
}
