/*
 * Drives a measuring device through the iknet BluetoothManager SDK, using classic Bluetooth
 * discovery to find it. The bleState field decides what the broadcast receiver does with each
 * found device. At 1 it collects matching devices into the scan list; at 2 it starts the SDK
 * connection once the stored mac appears; at 0 or 3 it ignores them. scanBluetooth and
 * connectDevice set that state and start discovery. The SDK listener then reports connection
 * through the MMBleGattCallback and results through the stored IDeviceCallback. The receiver is
 * registered in the constructor and unregistered only when the SDK reports a disconnect.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.iknet.iknetbluetoothlibrary.BluetoothManager;
import com.iknet.iknetbluetoothlibrary.MeasurementResult;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MaiBoBoSdkInfo extends DeviceInfo {

    private final String TAG = MaiBoBoSdkInfo.class.getSimpleName();
    //上下文
    private Context mContext;
    //三方的SDK
    private final BluetoothManager bluetoothManager;

    //设备名字
    private String deviceName = "";
    //设备mac
    private String deviceMac = "";
    // 蓝牙适配器
    private BluetoothAdapter btAdapt;


    //搜索状态
    private int bleState = 0;
    //回调回去连接状态
    private MMBleGattCallback callback;
    private IScanCallback mIScanCallback;
    private IDeviceCallback mIDeviceCallback;

    /**
     * Runs the scan timeout and the delayed SDK stop on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean hasStop = false;

    public MaiBoBoSdkInfo(Context context) {
        this(context, null);
    }

    public MaiBoBoSdkInfo(Context context, MMBluetooth bg) {
        super(context, bg);
        this.mContext = context;
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
        // A shared SDK instance. It does the connecting and measuring, and it also answers
        // isConnected.
        bluetoothManager = BluetoothManager.getInstance(context);
        btAdapt = BluetoothAdapter.getDefaultAdapter();
        // The receiver stays registered from here until onDisconnected. Its filter also covers
        // bond, scan mode and adapter state changes, but only ACTION_FOUND is acted on.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        context.registerReceiver(searchDevices, intentFilter);
    }


    private BluetoothManager.OnBTMeasureListener onBTMeasureListener = new BluetoothManager.OnBTMeasureListener() {
        //测量的结果 回调结果
        @Override
        public void onMeasureResult(MeasurementResult result) {

            // Sends JSON with deviceType 3 and the keys gaoya, diya and xinlv, filled from
            // getCheckShrink, getCheckDiastole and getCheckHeartRate. The SDK session is then
            // stopped, whether or not the JSON was built.
            int checkShrink = result.getCheckShrink();
            int checkDiastole = result.getCheckDiastole();
            int checkHeartRate = result.getCheckHeartRate();
            JSONObject data = new JSONObject();
            try {
                data.put("deviceType", 3);
                data.put("gaoya", checkShrink);
                data.put("diya", checkDiastole);
                data.put("xinlv", checkHeartRate);
                BleLog.e(TAG, "onMeasureResult " + data.toString());
                if (mIDeviceCallback != null) {
                    mIDeviceCallback.onParseCallback(0, data.toString(), true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            myStopBT();
        }

        @Override
        public void onMeasureError() {
            //测量错误
            BleLog.d(TAG, "测量错误");
            // Errors are only logged and end the session; nothing reaches the device callback.
            myStopBT();
        }

        @Override
        public void onPower(String power) {
            //电量
            BleLog.d(TAG, "电量====" + power);
        }

        @Override
        public void onRunning(String running) {
            //测量过程中的值
            BleLog.d(TAG, "测量过程中的值" + running);
        }

        @Override
        public void onConnected(boolean isConnected, BluetoothDevice device) {
            BleLog.d(TAG, "是否连接成功===================================");
            // A failed connection returns without sending any failure through the gatt callback.
            if (!isConnected) {
                return;
            }
            bleState = 3;
            // Success and service discovery are reported together, with codes 2 and 3. This needs
            // the callback stored by connectDevice.
            callback.onConnectSuccess(null, 2);
            callback.onServicesDiscovered(null, 3);
        }

        @Override
        public void onFoundFinish(List<BluetoothDevice> list) {

        }

        @Override
        public void onDisconnected(BluetoothDevice device) {
            //连接断开
            BleLog.d(TAG, "onDisconnected");
            // Ends the session and removes the receiver. unregisterReceiver throws if the receiver
            // is already gone, and that is caught and logged. After this, this object sees no
            // further found devices.
            myStopBT();
            try {
                mContext.unregisterReceiver(searchDevices);
            } catch (Exception e) {
                BleLog.d(TAG, "自己解广播注册时的异常+" + e);
            }
        }
    };

    //扫描解广播
    private BroadcastReceiver searchDevices = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                //搜索蓝牙设备的过程
                Bundle bundle = intent.getExtras();
                Object[] lstName = bundle.keySet().toArray();
                for (int i = 0; i < lstName.length; i++) {
                    String keyName = lstName[i].toString();
                    String value = String.valueOf(bundle.get(keyName));
                }
                BluetoothDevice device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Devices without a name are skipped in every state.
                if (device.getName() == null) {
                    return;
                }
                //开始搜索
                if (bleState == 1) {
                    // Only names containing "BP" are kept, keyed by name, ":" and address. A
                    // device found twice replaces its earlier entry.
                    if (device.getName().contains("BP")) {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("device", device);
                        map.put("name", device.getName());
                        map.put("mac", device.getAddress());
                        mScanDeviceLists.put(device.getName() + ":" + device.getAddress(), map);
                    }
                } else if (bleState == 2) {
                    //开始连接
                    //判断mac是否一样
                    if (device.getAddress().equals(deviceMac)) {
                        //停止搜索
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();

                                // Off the main thread, discovery is cancelled and the thread waits
                                // three seconds. Only then does bleState become 3 and the SDK
                                // start.
                                btAdapt.cancelDiscovery();
                                try {
                                    Thread.sleep(3000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                bleState = 3;
                                BleLog.e(TAG, "开始连接");
                                // initSDK runs before startBTAffair, and the SDK's events then
                                // arrive at onBTMeasureListener.
                                bluetoothManager.initSDK();
                                bluetoothManager.startBTAffair(onBTMeasureListener);
                            }
                        }.start();
                    }
                }
            }

        }
    };

    @Override
    public void connectDevice(final MMBleGattCallback callback, IScanCallback scanCallback, Activity activity, View viewRoot) {
        BleLog.e(TAG, "connextDevice");
        this.callback = callback;
        this.mIScanCallback = scanCallback;
        // Only arms the receiver and starts discovery. The connection itself begins when a found
        // device has the stored mac.
        bleState = 2;
        btAdapt.startDiscovery();
    }

    @Override
    public void scanBluetooth(final IScanCallback scanCallback, long scanTimeout) {
        this.mIScanCallback = scanCallback;
        BleLog.e(TAG, "scanBluetooth");
        // The list is emptied for each scan. When scanTimeout ms pass and the SDK is not
        // connected, discovery stops and the list goes to the callback, or nowhere if the callback
        // is null.
        mScanDeviceLists.clear();
        btAdapt.startDiscovery();
        bleState = 1;
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isConnected()) {
                    BleLog.d(TAG, deviceMac + " ：扫描时间结束，停止扫描... " + scanCallback);
                    btAdapt.cancelDiscovery();
                    if (scanCallback == null) {
                        return;
                    }

                    scanCallback.onScanResult(mScanDeviceLists);
                }
            }
        }, scanTimeout);
    }

    @Override
    public void stopScanBluetooth() {
        // Only the state changes: discovery keeps running, but the receiver now ignores what it
        // finds.
        bleState=0;
        BleLog.e(TAG, "stopScanBluetooth" + " 1 ");

    }

    @Override
    public void onServicesDiscovered(IDeviceCallback deviceCallback) {
        // These overrides only store the callback that onMeasureResult delivers results through.
        this.mIDeviceCallback = deviceCallback;
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback deviceCallback) {
        this.mIDeviceCallback = deviceCallback;
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback deviceCallback, byte[] bytes) {
        this.mIDeviceCallback = deviceCallback;
    }


    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback deviceCallback) {
        this.mIDeviceCallback = deviceCallback;
    }


    @Override
    public void readDataFromDescriptor(IDeviceCallback deviceCallback) {
        this.mIDeviceCallback = deviceCallback;
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback deviceCallback, byte[] bytes) {
        this.mIDeviceCallback = deviceCallback;
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback deviceCallback) {
        this.mIDeviceCallback = deviceCallback;
    }

    /**
     * 解析
     */
    @Override
    public String parse(int type, String str) {
        return null;
    }

    /**
     * 是否连接
     */
    @Override
    public boolean isConnected() {
        // Connection state comes from the SDK, not from the base class.
        return bluetoothManager.isConnectBT();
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


    public void myStopBT() {
        // An exception from stopBTAffair is logged and swallowed, so the listener callbacks and
        // the delayed close carry on.
        try {
            bluetoothManager.stopBTAffair();
        } catch (Exception e) {
            BleLog.d(TAG, "三方解广播注册时的异常+" + e);
        }
    }

    @Override
    public void setDevice(String deviceName, String deviceMac) {
        // super.setDevice stores the values in the base class. The setters then store them again
        // and fill the fields, and the receiver compares found devices against the deviceMac
        // field.
        super.setDevice(deviceName, deviceMac);
        BleLog.e(TAG, "deviceName" + "   " + deviceName);
        BleLog.e(TAG, "deviceMac" + "  " + deviceMac);
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
    }

    @Override
    public void closeBluetoothGatt() {
        // The measurement stops now and the SDK session 2000 ms later on the main thread.
        // super.closeBluetoothGatt runs at once, without waiting for that stop.
        bluetoothManager.stopMeasure();
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                myStopBT();
            }
        }, 2000);
        super.closeBluetoothGatt();
    }
}
