/*
 * Drives a pregnancy-monitor Bluetooth device through a BluetoothLeService. The constructor starts
 * and binds that service. When the service connects, it runs a scan chosen by the stored bound
 * state. connectDevice registers a broadcast receiver and runs its own timed scan for the
 * configured MAC address. The receiver turns the service's broadcasts into MMBleGattCallback
 * connection events, starts a 2-second query loop once services are found, and forwards parsed
 * temperatures as JSON to the IDeviceCallback stored by onServicesDiscovered. closeBluetoothGatt
 * undoes the receiver registration and the polling, so it must follow connectDevice.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;
import cn.jalvovio.core.lib.bluetooth.scan.PeriodScanCallback;

import com.wellarix.ble.BluetoothLeService;
import com.wellarix.ble.FrameParser;
import com.wellarix.ble.DeviceInfoStore;

import data.model.NameValue;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class WellaRixPregnancySdkInfo extends DeviceInfo {
    /**
     * 广播接收器
     */
    private  BleBroadcastRcv mGattUpdateReceiver = new BleBroadcastRcv();
    /**
     * Set only once the bound service connects, and cleared when it disconnects; connect,
     * sendSlave and the receiver call it directly, so they depend on the binding having completed.
     */
    private  BluetoothLeService mBluetoothLeService;
    /**
     * Persistent store for the bound device and its bound state, obtained once in the constructor.
     */
    private  DeviceInfoStore mSmartDeviceBound;

    private Timer timer;
    private String deviceName="wellarix";
    /**
     * Starts empty, so the scan in scanBluetooth matches no device until setDeviceMac or setDevice
     * supplies an address.
     */
    private String deviceMac="";
    private IDeviceCallback mIDeviceCallback;
    private IScanCallback mIScanCallback;
    private MMBleGattCallback callback;
    /**
     * Static, so the last frame sent is shared by every instance of this class rather than kept
     * per device.
     */
    private static byte[] sendData = null;
    /**
     * Bound state read from the store; scanAndBound starts one kind of scan for 1 or 3 and another
     * for 2, and does nothing for any other value.
     */
    private int mDeviceBoundState=0;
    /**
     * Starts as an empty NameValue and is replaced by the stored one only for state 2; connect
     * overwrites its address and name before saving it.
     */
    private  NameValue mBoundedDevice;
    /** 访问实时数据Runnable.
     */
    private Handler mHandlerGetRtd = new Handler();
    /**
     * Set by the services-discovered broadcast, cleared on disconnect, and read by the scan
     * timeout to decide whether to report failure.
     */
    private boolean isConnect=false;
    private Runnable mGetRtdRunnable = new Runnable() {

        @Override
        public void run() {
            // Polls the device for real-time data every 2000 ms for as long as it keeps
            // rescheduling itself. The first run is posted 500 ms after services are discovered,
            // and closeBluetoothGatt or a disconnect removes it.
            sendSlave( FrameParser.buildQueryFrame());
            mHandlerGetRtd.postDelayed(mGetRtdRunnable, 2000);
        }
    };
    public WellaRixPregnancySdkInfo(Context context){
        // Passes a null MMBluetooth; scanBluetooth later refreshes mBluetooth through
        // getBluetooth.
        this(context,null);
    }


    /**
     * Reads characteristic data while isConnected reports a link; the first run that finds no link
     * cancels and clears timer, so the task stops itself.
     */
    private TimerTask task = new TimerTask() {
        @Override
        public void run() {
            if (!isConnected()) {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                return;
            }
            if (mIDeviceCallback != null) {
                readDataFromCharacteristic(mIDeviceCallback);
            }
        }
    };


    public WellaRixPregnancySdkInfo(Context context, MMBluetooth bluetooth) {
        super(context, bluetooth);
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
        mSmartDeviceBound = DeviceInfoStore.getInstance(context);//设备信息
        mDeviceBoundState = mSmartDeviceBound.getBoundState(context);//绑定状态
        mBoundedDevice = new NameValue();
        // Only state 2 restores the saved device; for other states mBoundedDevice stays empty
        // until connect fills it.
        if (mDeviceBoundState == 2) {
            mBoundedDevice = mSmartDeviceBound.loadDeviceInfo();
        }
        //启动HiMama BLE Service
        Intent i = new Intent();
        i.setClass(context, BluetoothLeService.class);
        context.startService(i);
        // Binding through the application context ties the connection to the application rather
        // than to the caller; scanning begins in onServiceConnected, not here.
        context.getApplicationContext().bindService(i, mServiceConnection,
                Context.BIND_AUTO_CREATE);

    }


    /**
     * Saves the chosen device as the bound one and hands it to the service as target, then stops
     * the service's own scan before asking it to connect.
     */
    private void connect(BluetoothDevice device) {

        mBoundedDevice.setValue(device.getAddress());
        mBoundedDevice.setName(device.getName());
        mSmartDeviceBound.saveDeviceInfo(mBoundedDevice);
        mBluetoothLeService.setTarget(mBoundedDevice);
        mBluetoothLeService.stopScan();
        mBluetoothLeService.connectTarget();
    }


    @Override
    public  void connectDevice(MMBleGattCallback callback, IScanCallback iScanCallback, Activity mActivity, View this_connect_manual) {
        this.mIScanCallback = iScanCallback;
        this.callback = callback;
        // The flag argument exists from Android 13; RECEIVER_NOT_EXPORTED keeps other apps from
        // delivering these actions to the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mGattUpdateReceiver,
                    makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mGattUpdateReceiver,
                    makeGattUpdateIntentFilter());
        }
        // Scans for at most 10 000 ms; on timeout, failure is reported unless services were
        // discovered by then.
        scanBluetooth(10*1000);
    }


    private void scanBluetooth(final long timeoutMillis) {
        mBluetooth = getBluetooth();
        // With an existing link no scan starts, so no timeout callback will fire either.
        if (isConnected()) {
            return;
        }
        if (mBluetooth != null) {
            mBluetooth.startLeScan(
                    new PeriodScanCallback(timeoutMillis) {
                        @Override
                        public void onLeScan(BluetoothDevice device, int rssi,
                                             byte[] scanRecord) {
                            String deviceAdd = device.getAddress();
                            // Only an exact, non-empty address match connects; names are not
                            // compared, and the scan is stopped before connecting.
                            if (!TextUtils.isEmpty(deviceAdd) && deviceAdd.equals(deviceMac)) {
                                mBluetooth.stopScan(null);
                                connect(device);
                            }
                        }

                        @Override
                        public void onScanTimeout() {
                            BleLog.d(
                                    TAG,
                                    deviceMac
                                            + " ：扫描时间结束... "
                                            + timeoutMillis);
                            // A timeout after services were found is ignored, but a link still
                            // waiting for services discovery is reported as failed.
                            if (!isConnect)
                                callback.onConnectFailure(null);
                        }
                    });
        }
    }

    @Override
    public void stopScanBluetooth() {
        super.stopScanBluetooth();
    }


        /**
         * 接收广播
         */
        private class BleBroadcastRcv extends BroadcastReceiver {
            private String Tag = "BleBroadcastRcv";
            String action = null;
            String parseResult = null;

            @Override
            public void onReceive(Context context, Intent intent) {
                // Each action is matched by exact string; filtered actions without a branch here,
                // such as ACTION_ADD_DEVICE, have no effect.
                action = intent.getAction();
                if ("com.wellarix.smartpregnant.ACTION_GATT_CONNECTED".equals(action)) {

                } else if ("com.wellarix.smartpregnant.ACTION_GATT_DISCONNECTED"
                        .equals(action)) {
                    // Polling stops on every disconnect, but the failure callback fires only if
                    // the link had reached services discovery, so a drop during setup is not
                    // reported here.
                    mHandlerGetRtd.removeCallbacks(mGetRtdRunnable);
                    if (isConnect) {
                        isConnect = false;
                        callback.onConnectFailure(null);
                    }
                } else if ("com.wellarix.smartpregnant.ACTION_GATT_SERVICES_DISCOVERED"
                        .equals(action)) {
                    // isConnect is reset only on disconnect, so success callbacks, polling
                    // and notification setup happen at most once for each connection, even if
                    // services are discovered again.
                    if (!isConnect) {
                       isConnect = true;
                        // Both callbacks receive null in place of a device or gatt object.
                        callback.onConnectSuccess(null, 2);
                        callback.onServicesDiscovered(null, 3);
                        // The first poll runs 500 ms from here; after that the runnable
                        // reschedules itself.
                        mHandlerGetRtd.postDelayed(mGetRtdRunnable, 500);
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (mBluetoothLeService.getNotifyCharacteristic() != null) {
                            mBluetoothLeService
                                    .setNotification(mBluetoothLeService.getNotifyCharacteristic(), true); // 开启 Notify，准备接收测量数据
                        } else {

                            //通知界面断开连接
                            callback.onConnectFailure(null);
                        }
                    }
                } else if ("com.wellarix.smartpregnant.ACTION_DEVICE_FOUD".equals(action)) {
                    // 连接

                    if (mBluetoothLeService.connectTarget()) {

                        // On a true result nothing is reported here; the outcome comes from the
                        // later GATT broadcasts handled above.
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    } else {
                        callback.onConnectFailure(null);
                    }
                } else if ("com.wellarix.smartpregnant.ACTION_DEVICE_NOT_FOUD".equals(action)) {
                } else if ("com.wellarix.smartpregnant.ACTION_DATA_AVAILABLE".equals(action)) {

                } else if ("com.wellarix.smartpregnant.ACTION_DIS_HISTORY_RESULT".equals(action)) {
                    // History results are only kept in parseResult and are not passed on.
                    parseResult = intent
                            .getStringExtra("com.wellarix.smartpregnant.EXTRA_DATA");

                } else if ("com.wellarix.smartpregnant.ACTION_DIS_HISTORY_PARSE".equals(action)) {
                    parseResult = intent
                            .getStringExtra("com.wellarix.smartpregnant.EXTRA_DATA");

                } else if ("com.wellarix.smartpregnant.ACTION_DIS_RTD_RESULT".equals(action)) {
                    parseResult = intent
                            .getStringExtra("com.wellarix.smartpregnant.EXTRA_DATA");
                    String handleType = "ACTION_DATA_AVAILABLE"
                            + parseResult;
                } else if ("com.wellarix.smartpregnant.ACTION_DIS_RTD_PARSE".equals(action)) {
                    parseResult = intent
                            .getStringExtra("com.wellarix.smartpregnant.EXTRA_DATA");
                    // Only a temperature carries "℃"; the other replies on this action (a frame
                    // that fails its checksum, acks, the RSSI) are status texts, not readings.
                    boolean isTemperature = false;
                    if(!TextUtils.isEmpty(parseResult)) {
                        if(parseResult.contains("℃")){
                            parseResult = parseResult.replace("℃","");
                            isTemperature = true;
                        }
                    }
                    String handleType ="实时温度"+ parseResult;
                    JSONObject object = new JSONObject();
                    try {
                        // For a broadcast text of "36.5℃" the object holds deviceType 5 and
                        // temperature "36.5".
                        object.put("deviceType", 5);
                        object.put("temperature", parseResult+"");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A null or non-temperature result is not delivered, so the text "null" that
                    // parseResult+"" gives for a missing extra never reaches the callback.
                    if (mIDeviceCallback != null && isTemperature) {

                        mIDeviceCallback.onParseCallback(0, object.toString(),true);
                    }

                } else if ("com.wellarix.smartpregnant.ACTION_DIS_HISTORY_SEND".equals(action)) {
                    parseResult = intent
                            .getStringExtra("com.wellarix.smartpregnant.EXTRA_DATA");

                }
            }
        }

        @Override
        public void closeBluetoothGatt() {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, so this needs a prior connectDevice and runs once per registration.
            mContext.unregisterReceiver(mGattUpdateReceiver);
            if(callback!=null){
                // Closing is reported to the UI as a connection failure, whatever the state of the
                // link.
                callback.onConnectFailure(null);
            }
            mHandlerGetRtd.removeCallbacks(mGetRtdRunnable);
        }

        @Override
        public void onServicesDiscovered(IDeviceCallback mIDeviceCallback) {
            // The stored callback receives the temperature JSON; readings that arrive before this
            // call are dropped.
            this.mIDeviceCallback = mIDeviceCallback;
        }
        private  final ServiceConnection mServiceConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName componentName, IBinder service) {
                mBluetoothLeService = ((BluetoothLeService.LocalBinder) service)
                        .getService();

                // Scanning starts only once the service is bound, because scanAndBound calls the
                // service directly.
                scanAndBound();//开启扫描连接
            }
            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                // Later calls that reach the service need a new binding before they can work
                // again.
                mBluetoothLeService = null;
            }
        };
    private void sendSlave(byte[] sendData) {
        WellaRixPregnancySdkInfo.sendData = sendData;
        // The polling runnable's queries pass through here; the static copy is replaced on every
        // send.
        mBluetoothLeService.sendWithRetry(sendData);
    }
    /**
     * Every action onReceive handles must be listed here, or its broadcast never reaches the
     * receiver.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.wellarix.smartpregnant.ACTION_GATT_CONNECTED");// 蓝牙建立成功
        intentFilter.addAction("com.wellarix.smartpregnant.ACTION_GATT_DISCONNECTED");// 蓝牙断开连接
        intentFilter.addAction("com.wellarix.smartpregnant.ACTION_GATT_SERVICES_DISCOVERED");// 蓝牙设备服务
        intentFilter.addAction("com.wellarix.smartpregnant.ACTION_DATA_AVAILABLE"); // 蓝牙有可用数据
        intentFilter.addAction("com.wellarix.smartpregnant.ACTION_ADD_DEVICE");
        intentFilter.addAction("com.wellarix.smartpregnant.ACTION_END_SCAN");// 停止扫描设备
        intentFilter.addAction("com.wellarix.smartpregnant.ACTION_DEVICE_NOT_FOUD");// 未发现设备
        intentFilter.addAction("com.wellarix.smartpregnant.ACTION_DEVICE_FOUD");// 发现设备
        intentFilter.addAction("com.wellarix.smartpregnant.ACTION_DIS_HISTORY_RESULT");
        intentFilter.addAction("com.wellarix.smartpregnant.ACTION_DIS_HISTORY_PARSE");
        intentFilter.addAction("com.wellarix.smartpregnant.ACTION_DIS_RTD_RESULT");
        intentFilter.addAction("com.wellarix.smartpregnant.ACTION_DIS_RTD_PARSE");
        intentFilter.addAction("com.wellarix.smartpregnant.ACTION_DIS_HISTORY_SEND");
        intentFilter.addAction("com.wellarix.smartpregnant.ACTION_DIS_RTD_SEND");
        intentFilter.addAction("com.wellarix.smartpregnant.ACTION_SET_CHARA");
        return intentFilter;
    }
    private void scanAndBound() {
        // 判断绑定状态
        switch (mDeviceBoundState) {
            // States 1 and 3 call startAddScan, guarded against a service that is not yet bound.
            case 1:
            case 3:
                if (mBluetoothLeService != null) {
                    mBluetoothLeService.startAddScan(mContext);
                }
                break;
            case 2: // 已配对
                // No null check here; in this code scanAndBound runs only from onServiceConnected,
                // right after the service is set.
                mBluetoothLeService.startTargetScan(mContext, mBoundedDevice);

                break;
        }
    }

    @Override
    public void setDevice(String deviceName, String deviceMac) {
        // Updates the base class and then the local copies that scanBluetooth compares against;
        // the two setters also call super, so the base setters run twice.
        super.setDevice(deviceName, deviceMac);
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
    }

    @Override
    public void setDeviceName(String deviceName) {
        super.setDeviceName(deviceName);
        this.deviceName = deviceName;
    }

    @Override
    public void setDeviceMac(String deviceMac) {
        super.setDeviceMac(deviceMac);
        this.deviceMac = deviceMac;
    }

    /**
     * Readings are parsed from the service's broadcasts in the receiver, so this returns null.
     */
    @Override
    public String parse(int encoding, String decryptKey) {
        return null;
    }

    /**
     * Data moves through the service and its broadcasts, so this and the other characteristic and
     * descriptor hooks below do nothing.
     */
    @Override
    public void readDataFromCharacteristic(IDeviceCallback mIDeviceCallback) {

    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback mIDeviceCallback) {

    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback mIDeviceCallback, byte[] writeValue) {

    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback mIDeviceCallback) {

    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback mIDeviceCallback, byte[] writeValue) {

    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback mIDeviceCallback) {

    }
}
