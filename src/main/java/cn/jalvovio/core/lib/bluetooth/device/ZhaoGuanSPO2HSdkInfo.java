/*
 * Adapts a vendor ring SDK client (MegaBleClient) to the DeviceInfo contract so the app can find
 * the ring, connect to it and receive live SpO2 and heart-rate readings. connectDevice sets
 * connect mode and starts an 8-second LE scan through the MMBluetooth object; when a device whose
 * name contains deviceName and whose address equals deviceMac appears, the SDK client connects and
 * the scan stops. scanBluetooth runs the same scan in scan mode, gathering matching devices into
 * mScanDeviceLists and reporting them through IScanCallback. After connecting, the SDK callback
 * drives the session: it starts with a stored token or without one, saves any token it receives,
 * turns on live and monitor streams when idle, and turns live readings into JSON for the
 * registered IDeviceCallback. The isConnect flag, set by the entry method, decides how scan hits
 * and timeouts are handled.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;
import cn.jalvovio.core.lib.bluetooth.scan.PeriodScanCallback;

import io.mega.megablelib.MegaBleCallback;
import io.mega.megablelib.MegaBleClient;
import io.mega.megablelib.model.MegaBleDevice;
import io.mega.megablelib.model.MegaBleLive;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:氧健康SDK
 */

public class ZhaoGuanSPO2HSdkInfo extends DeviceInfo {
    private final String TAG = ZhaoGuanSPO2HSdkInfo.class.getSimpleName();
    private Context mContext;
    /**
     * Matched as a substring of advertised names during scanning; setDeviceName replaces this
     * default.
     */
    private String deviceName = "Mega";
    /**
     * While this stays empty, connect mode never starts a connection, and the scan runs until it
     * times out.
     */
    private String deviceMac = "";
    /**
     * Receives connect success or failure; only connectDevice assigns a new value here.
     */
    private MMBleGattCallback callback;
    //设备
    private MegaBleDevice megaBleDevice;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Holds whichever callback the notify, read or write overrides registered last; live readings
     * are dropped while it is null.
     */
    private IDeviceCallback mIDeviceCallback;
    private IScanCallback mIScanCallback;
    private StopRunnable stopRunnable;
    private boolean needNotifyFail;
    /**
     * True after connectDevice and false after the public scanBluetooth; the scan callbacks branch
     * on it.
     */
    private boolean isConnect;
    private MegaBleClient megaBleClient;
    private final int SHOWMESSAGE = 10000;

    /**
     * Handler created with the no-argument constructor, so it runs on the looper of the thread
     * that builds this object; only SHOWMESSAGE shows a toast asking the user to shake the ring,
     * and other codes are ignored.
     */
    public Handler bandHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOWMESSAGE:
                    Toast.makeText(mContext, "请摇晃戒指", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    public ZhaoGuanSPO2HSdkInfo(Context context) {
        // Passes a null MMBluetooth; the private scan later fetches one through getBluetooth.
        this(context, null);
    }

    public ZhaoGuanSPO2HSdkInfo(Context context, MMBluetooth mBluetooth) {
        super(context, mBluetooth);
        mContext = context;
        // Pushes the defaults into the base class so that its fields match the local copies the
        // scan filter reads.
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
        initBandSDK();
    }

    /**
     * 初始化SDK
     */
    private void initBandSDK() {
        BleLog.d(TAG, deviceMac + " ：initBandSDK...1 ");
        // The adapter is fetched again on every call, but the client is created only once and
        // stays bound to megaBleCallback, so calling this repeatedly is harmless.
        mBluetoothAdapter = ((BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        if (megaBleClient == null) {
            megaBleClient = new MegaBleClient(mContext, megaBleCallback);
            megaBleClient.setDebugEnable(true);
        }
    }


    @Override
    public void closeBluetoothGatt() {
        // The base class closes its own GATT state before the SDK client is disconnected.
        super.closeBluetoothGatt();
        blDisConnect();
    }

    public void blDisConnect() {

        // Stopping the streams is wrapped so that an exception there does not stop the disconnect
        // below.
        try {
            megaBleClient.toggleLive(false);
            megaBleClient.toggleMonitor(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (megaBleClient != null)
            megaBleClient.disConnect();
    }


    @Override
    public void connectDevice(MMBleGattCallback callback, IScanCallback scanCallback, Activity activity, View view) {
        this.callback = callback;
        mIScanCallback = scanCallback;
        // Must be set before scanning so that onLeScan takes the connect branch instead of
        // collecting results.
        isConnect = true;
        initBandSDK();
        // After 8000 ms the scan callback's timeout fires and reports a connect failure if the
        // ring was not found.
        scanBluetooth(8000);
    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback iDeviceCallback) {
        // This and the other IDeviceCallback overrides only record the callback; no GATT work
        // happens here because the SDK client does its own I/O, and the bytes given to the write
        // methods are ignored.
        mIDeviceCallback = iDeviceCallback;
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback iDeviceCallback) {

        mIDeviceCallback = iDeviceCallback;
    }

    @Override
    public void onServicesDiscovered(IDeviceCallback iDeviceCallback) {

        mIDeviceCallback = iDeviceCallback;

    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback iDeviceCallback) {

        mIDeviceCallback = iDeviceCallback;
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback iDeviceCallback) {
        mIDeviceCallback = iDeviceCallback;

    }

    @Override
    public void scanBluetooth(IScanCallback callback, long connectTime) {
        // Scan mode: hits are collected and reported rather than connected to.
        isConnect = false;
        this.callback = this.callback;
        mIScanCallback = callback;
        BleLog.d(TAG, deviceMac + " ：scanBluetooth... ");
        scanBluetooth(connectTime);
    }

    @Override
    public void setDevice(String deviceName, String deviceMac) {
        // Updates both the base fields and the local copies that the scan filter compares against.
        super.setDevice(deviceName, deviceMac);
        BleLog.e(TAG, "deviceName   " + deviceName);
        BleLog.e(TAG, "deviceMac  " + deviceMac);
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
    }

    @Override
    public void setDeviceMac(String mac) {
        super.setDeviceMac(mac);
        deviceMac = mac;
    }

    @Override
    public void setDeviceName(String name) {
        super.setDeviceName(name);
        deviceName = name;
    }

    public void stopScan() {
        stopScanBluetooth();
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback iDeviceCallback, byte[] bytes) {

        mIDeviceCallback = iDeviceCallback;
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback iDeviceCallback, byte[] bytes) {

        mIDeviceCallback = iDeviceCallback;
    }

    /**
     * Returns without any callback when already connected; with no MMBluetooth it reports a
     * connect failure at once, even when called for a plain scan, as long as a gatt callback is
     * set.
     */
    private void scanBluetooth(long connectTime) {
        mBluetooth = getBluetooth();
        if (isConnected()) {
            return;///已连接直接返回
        }
        if (mBluetooth != null) {
            mBluetooth.startLeScan(new PeriodScanCallback(connectTime) {
                @Override
                public void onLeScan(BluetoothDevice device1, int rssi, byte[] scanRecord) {
                    final BluetoothDevice device = device1;
                    String name = device.getName();
                    String mac = device.getAddress();
                    BleLog.d(TAG, "device: " + name + "  mac: " + mac);
                    BleLog.d(TAG, "deviceMac: " + deviceMac);
                    // Unnamed devices are skipped; the name test is a substring match, so "Mega
                    // Ring 01" passes with the default "Mega".
                    if (!TextUtils.isEmpty(name)) {
                        if (name.contains(deviceName)) {
                            if (isConnect) {
                                // With an empty or different MAC no connection is started and the
                                // scan goes on; it stops only when the target device is found.
                                if (!TextUtils.isEmpty(deviceMac) &&
                                        deviceMac.equals(mac)) {
                                    // The SDK client, not MMBluetooth, owns the connection;
                                    // results come back through
                                    // megaBleCallback.onConnectionStateChange.
                                    megaBleClient.connect(device.getAddress(),device.getName());
                                    // The scan stops only after a connect request, so a ring that
                                    // never appears runs the full timeout.
                                    stopScan();
                                }
                            } else {
                                HashMap map = new HashMap();
                                map.put("device", device);
                                map.put("name", name);
                                map.put("mac", mac);
                                // Keyed by "name:mac", so repeated adverts from the same ring
                                // overwrite one entry; the whole map is reported on every hit.
                                mScanDeviceLists.put(name + ":" + mac, map);
                                if (mIScanCallback == null) {
                                    return;
                                }
                                mIScanCallback.onScanResult(mScanDeviceLists);//设备信息回调
                            }
                        }
                    }
                }

                @Override
                public void onScanTimeout() {
                    BleLog.d(TAG, deviceMac + " ：扫描时间结束... " + String.valueOf(mIScanCallback));
                    // On timeout the accumulated list is reported only in scan mode; in connect
                    // mode a device that never appears produces a failure callback.
                    if (!isConnect) {
                        if (mIScanCallback == null) {
                            return;
                        }
                        mIScanCallback.onScanResult(mScanDeviceLists);
                    } else if (callback != null) {
                        callback.onConnectFailure(null);
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onConnectFailure(null);
            }
        }
    }

    @Override
    public String parse(int dataType, String data) {
        // Readings are not parsed here; onLiveDataReceived builds them and delivers them directly.
        return null;
    }

    /**
     * Receives events from the SDK client for the device it connected and turns them into gatt and
     * device callbacks, toasts and follow-up SDK calls.
     */
    private MegaBleCallback megaBleCallback = new MegaBleCallback() {
        @Override
        public void onOperationStatus(int i) {
            // Maps SDK status codes to toast text: 0 success, 0xA1 low battery, 0x23 busy or a
            // repeated operation, 0x02 no data to send, 0xA4 refused, and anything else unknown.
            String status = "";
            if (i == 0) {
                status = "Success, 操作成功";
            } else if (i == 0xA1) {
                status = "Err, 设备低电";
            } else if (i == 0x23) {
                status = "Err, 设备正忙, 或重复操作";
            } else if (i == 0x02) {
                status = "Err, 无数据可传输";
            } else if (i == 0xA4) {
                status = "Err, 拒绝操作";
            } else {
                status = "Err, 未知状态";
            }

            Toast.makeText(mContext, "" + status, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onConnectionStateChange(boolean state, MegaBleDevice mega) {
            if (state) {
                // Stored so that onStart can read its MAC; success is reported with code 2, then
                // services discovered with code 3.
                megaBleDevice = mega;
                callback.onConnectSuccess(null, 2);
                callback.onServicesDiscovered(null, 3);
            } else {
                callback.onConnectFailure(null);
            }


        }

        @Override
        public void onStart() {

            // A token saved by onTokenReceived in the "zhaoguan" preferences decides which start
            // call is made; an empty string means no token yet.
            SharedPreferences sP = mContext.getSharedPreferences("zhaoguan", mContext.MODE_PRIVATE);
            String token = sP.getString("zhaoguan_token", "");
            // The vendor's app id (24 hex digits, sent as the bind's user id) is a setting.
            if (TextUtils.isEmpty(token)) {
                // Without a token, the start call uses the MAC of the device saved in
                // onConnectionStateChange.
                megaBleClient.startWithoutToken(System.getProperty("nmg.megaAppId", "YOUR_MEGA_APP_ID"),megaBleDevice.getMac());
            } else {
                megaBleClient.startWithToken(System.getProperty("nmg.megaAppId", "YOUR_MEGA_APP_ID"),token);
            }
        }

        @Override
        public void onTokenReceived(String s) {
            SharedPreferences sP = mContext.getSharedPreferences("zhaoguan", mContext.MODE_PRIVATE);
            SharedPreferences.Editor editor = sP.edit();
            // Saved with apply, which writes in the background, so the next onStart can take the
            // startWithToken path.
            editor.putString("zhaoguan_token", s);
            editor.apply();
        }

        @Override
        public void onIdle() {
            // Turns on the live and monitor streams whenever the device reports it is idle; live
            // readings then arrive in onLiveDataReceived.
            megaBleClient.toggleLive(true);
            megaBleClient.toggleMonitor(true);
        }

        @Override
        public void onKnockDevice() {
            mUIHandler.sendEmptyMessage(SHOWMESSAGE);
        }

        @Override
        public void onDeviceInfoReceived(MegaBleDevice megaBleDevice) {

        }

        @Override
        public void onSetUserInfo() {
            // Fixed default user profile sent to the device
            megaBleClient.setUserInfo(
                    (byte) 25,
                    (byte) 0x01,
                    (byte) 0xAA,
                    (byte) 60,
                    (byte) 0);

        }

        @Override
        public void onLiveDataReceived(MegaBleLive megaBleLive) {
            // Produces, for example, {"deviceType":9,"spO2":98,"heartRate":72}; a JSONException is
            // only printed and the partly filled object is still sent.
            JSONObject jObj = new JSONObject();
            try {
                jObj.put("deviceType", 9);
                jObj.put("spO2", megaBleLive.getSpo());
                jObj.put("heartRate", megaBleLive.getHr());
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            if (mIDeviceCallback != null) {
                // Delivered with type 0 and the flag true, only if some IDeviceCallback has been
                // registered.
                mIDeviceCallback.onParseCallback(0, jObj.toString(), true);
            }
        }

        @Override
        public void onSyncingDataProgress(int i) {
        }

        @Override
        public void onSyncMonitorDataComplete(byte[] bytes) {
        }

        @Override
        public void onDailyDataComplete(byte[] bytes) {
        }

        @Override
        public void onBatteryChanged(int i, int i1) {

        }

        @Override
        public void onReadyToDfu() {

        }

        @Override
        public void onRssiReceived(int i) {
        }

        @Override
        public void onError(int i) {
        }
    };

    /**
     * Stops the scan, then reports a connect failure when needNotifyFail is set, or otherwise the
     * gathered scan list when a scan callback exists.
     */
    private class StopRunnable implements Runnable {
        @Override
        public void run() {
            stopScan();
            if (needNotifyFail) {
                callback.onConnectFailure(null);
            } else {
                if (mIScanCallback == null) {
                    return;
                }
                mIScanCallback.onScanResult(mScanDeviceLists);
            }
        }
    }

}
