/*
 * Connects to a thermometer through the TempConnectorManager SDK and turns each non-zero
 * temperature reading into a JSON result for the stored IDeviceCallback. connectDevice stores the
 * gatt callback and, if a MAC is set, calls doConnect. doConnect gets the manager for that MAC and
 * connects with a status listener, which maps SDK events onto the gatt callback, and a data
 * listener, which builds the results. scanBluetooth collects devices from the SDK scanner into
 * mScanDeviceLists and reports on each find and once more when the delay runs out.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.proton.temp.connector.TempConnectorManager;
import com.proton.temp.connector.bean.DeviceBean;
import com.proton.temp.connector.c.ConnectStatusListener;
import com.proton.temp.connector.c.DataListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhiZiKeJiThermometerSdkInfo extends DeviceInfo {

    private Context mContext;
    private String deviceName = "";
    private String deviceMac;
    private IScanCallback mIScanCallback;
    private IDeviceCallback mIDeviceCallback;


    /**
     * Obtained for the device MAC in doConnect and null before the first connect, which
     * doDisconnect checks.
     */
    private TempConnectorManager manager;
    private MMBleGattCallback callback;

    /**
     * Cleared at the start of each scan, so entries from earlier scans do not carry over.
     */
    protected final HashMap<String, HashMap<String, Object>> mScanDeviceLists = new HashMap<String, HashMap<String, Object>>();

    /**
     * Bound to the looper of the thread that constructed this object; the scan timeout runs there.
     */
    public Handler mHandler = new Handler();

    private void doConnect() {
        manager = TempConnectorManager.getInstance(deviceMac);
        ConnectStatusListener connectCallback = new ConnectStatusListener() {
            @Override
            public void onConnectSuccess() {
                // Connection and service discovery are reported together, with codes 2 and 3 and
                // no gatt object.
                callback.onConnectSuccess(null, 2);
                callback.onServicesDiscovered(null, 3);
            }

            @Override
            public void onConnectFaild() {
                callback.onConnectFailure(null);
            }

            @Override
            public void onDisconnect() {
                // The disconnect is reported as a failure before the manager is released; the next
                // connect obtains a manager again through doConnect.
                callback.onConnectFailure(null);
                manager.release();
            }
        };

        DataListener dataCallback = new DataListener() {
            @Override
            public void receiveSerial(String serial) {
            }

            @Override
            public void receiveHardVersion(String hardVersion) {
            }

            @Override
            public void receiveBattery(Integer power) {
            }

            @Override
            public void receiveCharge(boolean isCharging) {
            }

            @Override
            public void receiveCurrentTemp(float temp) {
                // Zero readings are dropped, and any other value is sent as a string under
                // deviceType 5. If a put throws, the partly filled object is still sent.
                if (temp != 0) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("deviceType", 5);
                        jsonObject.put("temperature", String.valueOf(temp));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Readings that arrive before any IDeviceCallback is stored are discarded.
                    if (mIDeviceCallback != null) {
                        mIDeviceCallback.onParseCallback(0, jsonObject.toString(), true);
                    }
                }
            }
        };
        manager.connect(connectCallback, dataCallback);
    }

    private void doDisconnect() {
        if (manager != null) {
            manager.disconnect();
        }
    }

    @Override
    public String parse(int type, String data) {
        return null;
    }

    public ZhiZiKeJiThermometerSdkInfo(Context context) {
        this(context, null);
    }

    public ZhiZiKeJiThermometerSdkInfo(Context context, MMBluetooth mmBluetooth) {
        super(context, mmBluetooth);
        this.mContext = context;
        // These run after the field initializers, so the base class gets an empty name and a null
        // MAC until the setters are called again.
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
        initSDK();
    }

    @Override
    public void connectDevice(MMBleGattCallback callback, IScanCallback iScanCallback, Activity activity, View adView) {
        this.callback = callback;
        this.mIScanCallback = iScanCallback;
        // Without a MAC no connection is attempted and no callback is invoked.
        if (TextUtils.isEmpty(deviceMac)) {
            return;
        }
        doConnect();
    }

    /**
     * Each IDeviceCallback override only stores the callback, and whichever ran last receives the
     * temperature results.
     */
    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback iDeviceCallback) {
        mIDeviceCallback = iDeviceCallback;
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback iDeviceCallback) {
        mIDeviceCallback = iDeviceCallback;
    }

    @Override
    public void onServicesDiscovered(IDeviceCallback iDeviceCallback) {
        this.mIDeviceCallback = iDeviceCallback;
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback iDeviceCallback) {
        this.mIDeviceCallback = iDeviceCallback;
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback iDeviceCallback) {
        this.mIDeviceCallback = iDeviceCallback;
    }

    @Override
    public void scanBluetooth(IScanCallback mISCallback, long delayMillis) {
        this.mIScanCallback = mISCallback;

        BleLog.e(TAG, "===scanBluetooth===");
        scanDevice(delayMillis);
    }

    @Override
    public void setDeviceMac(String deviceMac) {
        super.setDeviceMac(deviceMac);
        this.deviceMac = deviceMac;
    }

    @Override
    public void setDeviceName(String deviceName) {
        super.setDeviceName(deviceName);
        this.deviceName = deviceName;
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback iDeviceCallback, byte[] bytes) {
        this.mIDeviceCallback = iDeviceCallback;
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback iDeviceCallback, byte[] bytes) {
        this.mIDeviceCallback = iDeviceCallback;
    }

    @Override
    public void closeBluetoothGatt() {
        // The base class closes first, then the SDK connection is dropped if one was started.
        super.closeBluetoothGatt();
        doDisconnect();
    }

    private void initSDK() {
        TempConnectorManager.init(mContext.getApplicationContext());
    }

    private void scanDevice(long delay) {
        mScanDeviceLists.clear();
        // The Thread is only used as a Runnable. After delay ms the Handler stops the SDK scan and
        // reports the final map, skipping the report if no scan callback is set.
        mHandler.postDelayed(new Thread(new Runnable() {
            public void run() {
                com.proton.temp.connector.b.BleScanner.stopScan();
                if (mIScanCallback == null)
                    return;
                mIScanCallback.onScanResult(mScanDeviceLists);
            }
        }), delay);

        com.proton.temp.connector.b.BleScanner.scanDevice(new com.proton.temp.connector.b.c.ScanListener() {
            @Override
            public void onDeviceFound(DeviceBean data) {
                BleLog.e(TAG, data.getName() + "----" + data.getMacAddress());
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("device", null);
                map.put("name", data.getMacAddress());
                // The same value, data.getMacAddress(), is used for name, mac and both halves of the
                // key, so entries are deduplicated by that value alone.
                map.put("mac", data.getMacAddress());
                mScanDeviceLists.put(data.getMacAddress() + ":" + data.getMacAddress(), map);

                // Each find reports the whole map at once, so the callback sees it grow during the
                // scan.
                if (mIScanCallback == null)
                    return;
                mIScanCallback.onScanResult(mScanDeviceLists);
            }
        });
    }
}
