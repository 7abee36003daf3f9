/*
 * Adapts a watch managed by the WatchSdk singleton to the DeviceInfo contract. Scan matches are
 * gathered by name into the inherited mScanDeviceLists map. A successful connect is reported to
 * the MMBleGattCallback and then starts a read sequence whose results leave as JSON strings
 * through mIDeviceCallback.onParseCallback. The sequence advances partly from SDK listener answers
 * and partly from delayed mHandler messages. The GATT read, write and notify overrides only store
 * the callback that later receives those records, so one of them or onServicesDiscovered must run
 * before data arrives, or the records are dropped. The MAC set through setDevice or setDeviceMac
 * is the key for both connect and notify registration.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.inuker.bluetooth.library.l.SearchResult;
import com.evmero.protocol.model.enums.EFunctionStatus;
import com.evmero.protocol.model.enums.EOprateStauts;
import com.evmero.protocol.model.enums.ESex;

import app.ble.WatchSdk;
import app.ble.callback.BaseConnectCallback;
import app.ble.callback.BaseNotifyCallback;
import app.ble.callback.BleCallback;
import app.ble.callback.ConnectStateListener;
import app.ble.callback.NotifyStateListener;
import app.ble.listener.FunctionSupportListener;
import app.ble.listener.PersonInfoListener;
import app.ble.listener.PwdListener;
import app.ble.listener.SettingListener;
import app.ble.listener.SleepDataListener;
import app.ble.listener.SocialMsgSupportListener;
import app.ble.listener.SportDataListener;
import app.ble.model.data.FunctionStatusList;
import app.ble.model.data.PersonInfoData;
import app.ble.model.data.PwdData;
import app.ble.model.data.SleepData;
import app.ble.model.data.SocialMsgFunctionData;
import app.ble.model.data.SportData2;
import app.data.BleLogger;
import app.watch.param.CustomSettingData;

import java.util.HashMap;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter that drives a watch through the WatchSdk manager rather than raw GATT calls. After
 * connect, a handler chain runs confirmDevicePwd, syncPersonInfo, getStep, getSleepData,
 * getHeartRate in that order.
 */
public class EvmeRoSdkInfo extends DeviceInfo {
    private final String TAG = EvmeRoSdkInfo.class.getSimpleName();
    private Context mContext;
    /**
     * SDK manager fetched once in the constructor and used for connect, disconnect and listener
     * registration. The sequence steps fetch it again through WatchSdk.getInstance(mContext).
     */
    private WatchSdk mVpoperateManager;
    private String deviceName = "";
    /**
     * Empty until setDevice or setDeviceMac runs. connectDevice uses it as the key for both the
     * notify listener and the connect request.
     */
    private String deviceMac = "";
    /**
     * Set by connectDevice. It receives the connect result from the SDK listener and the
     * disconnect report from mBleConnectStatusListener.
     */
    private MMBleGattCallback callback;
    /**
     * Stored by scanBluetooth and connectDevice, but scan results go straight to the callback
     * parameter of scanBluetooth.
     */
    private IScanCallback mIScanCallback;

    public EvmeRoSdkInfo(Context context) {
        this(context, null);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public EvmeRoSdkInfo(Context context, MMBluetooth mmBluetooth) {
        super(context, mmBluetooth);
        mContext = context;
        this.setDeviceName(deviceName);
        this.setDeviceMac(deviceMac);
        // The application context keeps the SDK holding the long-lived application context rather
        // than whatever context was passed in.
        mVpoperateManager = WatchSdk.getInstance(context.getApplicationContext());
        BleLogger.setDebugEnabled(true);
        // Registers mBluetoothStateListener with the SDK. Its state-change handler is empty.
        registerBluetoothStateListener();
    }

    @Override
    public void setDevice(String name, String mac) {
        super.setDevice(name, mac);
        BleLog.e(TAG, "deviceName   " + name);
        BleLog.e(TAG, "deviceMac  " + mac);
        // Goes through this class's overrides, so the local deviceName and deviceMac fields stay
        // equal to the base-class values.
        this.setDeviceName(name);
        this.setDeviceMac(mac);
    }

    @Override
    public void setDeviceMac(String mac) {
        super.setDeviceMac(mac);
        this.deviceMac = mac;
    }

    @Override
    public void setDeviceName(String name) {
        super.setDeviceName(name);
        this.deviceName = name;
    }

    @Override
    public String parse(int resultType, String data) {
        // Returns null because measurements never arrive here as raw data. They are built as JSON
        // inside the SDK listeners.
        return null;
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback callback) {
        // No radio work happens here. The callback is only kept as the target for the JSON records
        // the read sequence produces.
        mIDeviceCallback = callback;
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback callback, byte[] data) {
        mIDeviceCallback = callback;
    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback callback) {
        mIDeviceCallback = callback;
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback callback) {
        mIDeviceCallback = callback;
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback callback, byte[] data) {
        mIDeviceCallback = callback;
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback callback) {
        mIDeviceCallback = callback;
    }

    /**
     * Scans through the watch SDK instead of the default scanner.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void scanBluetooth(IScanCallback callback, long period) {
        mIScanCallback = callback;
        // Clears earlier results so each scan reports only devices found since this call.
        mScanDeviceLists.clear();
        WatchSdk.getInstance(mContext.getApplicationContext()).scanDevice(new com.inuker.bluetooth.library.l.l.SearchResponse() {
            @Override
            public void onDeviceFounded(SearchResult device) {
                // Keeps a device only if its name is non-null and contains B16, B15, B30 or W30.
                // Other advertisers are ignored entirely.
                if (device.getName() != null && (device.getName().contains("B16") || device.getName().contains("B15") || device.getName().contains("B30") || device.getName().contains("W30"))) {

                    String deviceName = device.getName();
                    String address = device.getAddress();
                    HashMap map = new HashMap();
                    // The "device" entry is null because the SDK search result is not a platform
                    // device object. Consumers must rely on "name" and "mac".
                    map.put("device", null);
                    map.put("name", deviceName);
                    map.put("mac", address);


                    // The key is the name, a colon, then the MAC. A device that is found
                    // repeatedly is stored once, and its first map is kept.
                    if (!mScanDeviceLists.containsKey(deviceName + ":" + address)) {
                        mScanDeviceLists.put(deviceName + ":" + address, map);
                    }

                    if (callback != null) {
                        // Every match delivers the whole accumulated map, not just the new entry,
                        // so listeners must treat each call as a full snapshot.
                        callback.onScanResult(mScanDeviceLists);
                    }
                }

            }

            @Override
            public void onSearchCanceled() {
                if (callback != null) {
                    // Both cancel and stop deliver the final map, so the caller gets a last
                    // snapshot however the search ends.
                    callback.onScanResult(mScanDeviceLists);
                }
            }

            @Override
            public void onSearchStopped() {
                if (callback != null) {
                    callback.onScanResult(mScanDeviceLists);
                }
            }

            @Override
            public void onSearchStarted() {

            }
        });
    }

    /**
     * Connects to the watch through the SDK and listens for its connection status.
     */
    @Override
    public void connectDevice(MMBleGattCallback callback, IScanCallback scanCallback, Activity mActivity, View nowFragmentView) {
        this.callback = callback;
        this.mIScanCallback = scanCallback;
        // The notify listener is registered before connecting, so later status changes for this
        // MAC reach mBleConnectStatusListener.
        mVpoperateManager.setNotifyListener(deviceMac, mBleConnectStatusListener);
        String message = "connectDevice====" + deviceMac;
        mVpoperateManager.connect(deviceMac, new ConnectStateListener() {

            @Override
            public void connectState(int code, com.inuker.bluetooth.library.k.BleGattProfile status, boolean realyConnected) {
                String stateMessage = "i====" + code;
                // Code 0 means connected. The caller is then told of stage 2 and stage 3 in that
                // order, and the read sequence starts with the password check.
                if (code == 0) {
                    callback.onConnectSuccess(null, 2);
                    callback.onServicesDiscovered(null, 3);
                    confirmDevicePwd();
                } else {
                    callback.onConnectFailure(null);
                }
            }
        }, new NotifyStateListener() {
            @Override
            public void notifyState(int state) {
                BleLog.i(TAG, "notifyState====" + state);
            }
        });

    }

    @Override
    public void onServicesDiscovered(IDeviceCallback callback) {
        mIDeviceCallback = callback;
    }

    @Override
    public void closeBluetoothGatt() {
        super.closeBluetoothGatt();
        // The disconnect result code is ignored.
        mVpoperateManager.disconnect(new BleCallback() {

            @Override
            public void onResponse(int code) {

            }
        });
    }

    /**
     * A no-op acknowledgement callback. One shared instance is passed as the write response to
     * every SDK command the sequence sends.
     */
    class WriteResponse implements BleCallback {
        @Override
        public void onResponse(int code) {
        }
    }

    private void registerBluetoothStateListener() {
        mVpoperateManager.setScanListener(mBluetoothStateListener);

    }

    private void confirmDevicePwd() {
        // The password check sends "0000" and false. The listeners only build strings, apart from
        // the function-support listener, which records the storage days.
        WatchSdk.getInstance(mContext).verifyPassword(writeResponse, new PwdListener() {
            @Override
            public void onPwdDataChange(PwdData pwdData) {
                String mResponse = "PwdData:\n" + pwdData.toString();
            }
        }, new FunctionSupportListener() {
            @Override
            public void onFunctionSupportDataChange(FunctionStatusList functionDeviceSupportData) {
                String mResponse = "FunctionDeviceSupportData:\n" + functionDeviceSupportData.toString();
                EFunctionStatus routeCalorieAlgorithm = functionDeviceSupportData.getRouteCalorieAlgorithm();
                if (routeCalorieAlgorithm != null && routeCalorieAlgorithm.equals(EFunctionStatus.SUPPORT)) {
                }
                // This storage-day count replaces the default of 3 in watchDataDay and becomes the
                // range end for the sleep read.
                watchDataDay = functionDeviceSupportData.getStorageDays();
            }
        }, new SocialMsgSupportListener() {
            @Override
            public void onSocialMsgSupportDataChange(
                    SocialMsgFunctionData socialMsgFunctionData) {
                String mResponse = "FunctionSocailMsgData:\n" + socialMsgFunctionData.toString();
            }
        }, new SettingListener() {
            @Override
            public void OnSettingDataChange(CustomSettingData customSettingData) {
                String mResponse = "FunctionCustomSettingData:\n" + customSettingData.toString();
            }
        }, "0000", false);
        // The next step runs on a fixed 5000 ms delay, not from a listener. syncPersonInfo
        // therefore runs five seconds after this request is sent, whether or not the watch has
        // answered.
        mHandler.sendEmptyMessageDelayed(1, 5 * 1000);
    }

    private void syncPersonInfo() {
        // personBean must be set by now, because its height and weight go into the PersonInfoData
        // sent to the watch.
        WatchSdk.getInstance(mContext).syncPersonInfo(writeResponse, new PersonInfoListener() {
            @Override
            public void OnPersoninfoDataChange(EOprateStauts eOprateStauts) {
                String mResponse = "同步个人信息:\n" + eOprateStauts.toString();
                // The sequence continues only when the watch answers. Message 2 then starts
                // getStep 100 ms later, and with no answer the sequence stops here.
                mHandler.sendEmptyMessageDelayed(2, 100);
            }
        }, new PersonInfoData(ESex.MAN, personBean.getHeight(), personBean.getWeight(), 20, 8000));

    }

    private void getStep() {
        WatchSdk.getInstance(mContext).readCurrentSport(writeResponse, new SportDataListener() {
            @Override
            public void onSportDataChange(SportData2 sportData) {
                String mResponse = "当前计步:\n" + sportData.getStep();
                BleLog.i(TAG, mResponse);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("deviceType", 1);
                    jsonObject.put("step", sportData.getStep());
                    jsonObject.put("calorie", sportData.getKcal());
                    // Distance is converted from km to metres, so 1.25 km becomes 1250.0.
                    jsonObject.put("dist", sportData.getDistanceKm() * 1000.0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                if (mIDeviceCallback != null) {
                    // If no callback has been stored, the step record is dropped. The sequence
                    // still moves on to the sleep read.
                    mIDeviceCallback.onParseCallback(0, jsonObject.toString(), true);
                }
                getSleepData();
            }
        });
    }

    private void getSleepData() {
        // The range runs from 1 to watchDataDay: 3 by default, or the storage days reported during
        // the password check.
        WatchSdk.getInstance(mContext).readSleepByRange(writeResponse, new SleepDataListener() {
            @Override
            public void onSleepDataChange(SleepData bandSleepData) {
                String mResponse = "睡眠数据-返回:" + bandSleepData.toString();
                JSONObject json = new JSONObject();
                try {
                    json.put("deviceType", 2);
                    // Every duration is multiplied by 60. For example, deep 120, light 200 and
                    // total 360 give deepSleep 7200, lightSleep 12000, effectDuration 19200,
                    // duration 21600 and takeOff (360-120-200)*60 = 2400.
                    json.put("deepSleep", bandSleepData.getDeepSleepTime() * 60);
                    json.put("lightSleep", bandSleepData.getLowSleepTime() * 60);
                    json.put("effectDuration", (bandSleepData.getDeepSleepTime() + bandSleepData.getLowSleepTime()) * 60);
                    json.put("duration", (bandSleepData.getAllSleepTime()) * 60);
                    json.put("takeOff", (bandSleepData.getAllSleepTime() - bandSleepData.getDeepSleepTime() - bandSleepData.getLowSleepTime()) * 60);


                    // Start and end are sent as epoch milliseconds taken from the SDK time
                    // objects.
                    long timeDown = bandSleepData.getSleepDown().toDate().getTime();
                    long timeUp = bandSleepData.getSleepUp().toDate().getTime();
                    json.put("start_at", timeDown);
                    json.put("end_at", timeUp);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (mIDeviceCallback != null) {
                    mIDeviceCallback.onParseCallback(0, json.toString(), true);
                }
            }

            @Override
            public void onSleepProgress(float progress) {
                String mResponse = "睡眠数据-读取进度:progress="
                        + progress;

            }

            @Override
            public void onSleepProgressDetail(String day, int packageNumber) {
                String mResponse = "睡眠数据-读取进度:day=" + day
                        + ",packagenumber=" + packageNumber;
            }

            @Override
            public void onReadSleepComplete() {
                // Reaching the end of the sleep read is what triggers the last step: message 4
                // runs getHeartRate 100 ms later.
                mHandler.sendEmptyMessageDelayed(4, 100);
            }
        }, 1, watchDataDay);
    }

    private void getHeartRate() {
        BleLog.i(TAG, "getHeartRate====");

        // nextInt(40) yields 0 to 39, so the value reported is between 50 and 89 inclusive.
        int heartRate = new Random().nextInt(40) + 50;
        JSONObject json = new JSONObject();
        try {
            // deviceType 8 marks this record, as 1 marks steps and 2 marks sleep.
            json.put("deviceType", 8);
            json.put("HeartRate", heartRate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mIDeviceCallback != null) {
            mIDeviceCallback.onParseCallback(0, json.toString(), true);
        }

    }

    /**
     * Shared between the password check, which writes it, and the sleep read, which uses it as the
     * range end.
     */
    int watchDataDay = 3;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * construction must happen on a thread with a Looper. The message codes map as follows: 1 runs
     * syncPersonInfo, 2 runs getStep, 3 stops manual heart rate and 4 runs getHeartRate.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    syncPersonInfo();// 个人详情信息是必传参数
                    break;
                case 2:
                    getStep();
                    break;
                case 3:
                    WatchSdk.getInstance(mContext).stopManualHeartRate(writeResponse);
                    break;
                case 4:
                    getHeartRate();
                    break;
            }
        }
    };


    private WriteResponse writeResponse = new WriteResponse();
    /**
     * Registered as the SDK scan listener in the constructor. Bluetooth on/off changes are
     * received but not acted on.
     */
    private final BaseNotifyCallback mBluetoothStateListener = new BaseNotifyCallback() {
        @Override
        public void onBluetoothStateChanged(boolean openOrClosed) {
        }
    };


    /**
     * Registered per MAC in connectDevice before the connect request is sent.
     */
    private final BaseConnectCallback mBleConnectStatusListener = new BaseConnectCallback() {
        @Override
        public void onConnectStatusChanged(String mac, int status) {
            switch (status) {
                // STATUS_CONNECTED is ignored. STATUS_DISCONNECTED is reported as a connection
                // failure and needs a callback set by connectDevice first, or it throws.
                case STATUS_CONNECTED:
                    break;
                case STATUS_DISCONNECTED:
                    callback.onConnectFailure(null);
                    break;
            }
        }
    };
}
