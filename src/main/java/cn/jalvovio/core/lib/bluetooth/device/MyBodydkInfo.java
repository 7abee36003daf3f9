/*
 * Connects to a body scale through the SDK's BleService and turns its readings into a JSON result.
 * The constructor binds the service, and mBle becomes available only once the binding completes.
 * It also registers three receivers on the same intent filter, each acting on its own subset of
 * actions. The flow runs like this: scanBluetooth collects devices whose name matches deviceName,
 * and connectDevice later asks to connect to deviceMac. The discovered-services broadcast then
 * schedules displayGattServices, which subscribes to the result characteristic. Each value it
 * delivers goes to parseOldScaleData, which either writes the user profile back to the scale or
 * decodes a final result, reports it to mIDeviceCallback and disconnects.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.landatia.sdk.ble.BleGattCharacteristic;
import com.landatia.sdk.ble.BleGattService;
import com.landatia.sdk.ble.BleService;
import com.landatia.sdk.ble.EvaluationResultBean;
import com.landatia.sdk.ble.IBle;
import com.landatia.sdk.ble.ScalesUtils;
import com.landatia.sdk.ble.User;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBodydkInfo extends DeviceInfo {

    public static String BLE_SCALE_SERVICE_UUID = "f433bd80-75b8-11e2-97d9-0002a5d5c51b";
    public static String BLE_SCALE_SET_USER_CHARACTERISTIC_UUID = "29f11080-75b9-11e2-8bf6-0002a5d5c51b";
    public static String BLE_SCALE_TEST_RESULT_CHARACTERISTIC_UUID = "1a2ea400-75b9-11e2-be05-0002a5d5c51b";


    /**
     * Set only by onServiceConnected; stays null until the asynchronous bind finishes.
     */
    private BleService mService;
    /**
     * Null until the bind completes. Every scan, connect, read and write path checks it or runs
     * only after service discovery.
     */
    private IBle mBle;

    /**
     * Has no initializer, so receivers 2 and 3 ignore every broadcast, and no connection is
     * requested, until setDeviceMac supplies a value.
     */
    private String deviceMac;
    /**
     * Receiver 1 keeps only scanned devices whose name matches this value, ignoring case, so
     * setDeviceName changes which devices are listed.
     */
    private String deviceName = "VScale";
    /**
     * The profile sent to the scale by writeValueToOldScale and used by ScalesUtils.decodeUpdata
     * to compute the body values.
     */
    private User mUser = new User();
    private Context mContext;
    /**
     * A no-argument Handler binds to the looper of the constructing thread, so all delayed scan,
     * connect and discovery work runs on that thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Stored by displayGattServices when the scale exposes the set-user characteristic. If it was
     * never found, writeValueToOldScale does nothing.
     */
    private BleGattCharacteristic mOldScaleConfigCharacteristic;
    private EvaluationResultBean data;
    private MMBleGattCallback callback;
    private boolean found = false;
    private BroadcastReceiver mBleReceiver1, mBleReceiver2, mBleReceiver3;
    private static final long SCAN_PERIOD = 15000;
    private IScanCallback mIScanCallback;
    /**
     * Overwritten by each of the IDeviceCallback methods below, so the last caller receives the
     * parse result.
     */
    protected IDeviceCallback mIDeviceCallback;
    /**
     * 存储所有扫描所有设备
     **/
    protected final HashMap<String, HashMap<String, Object>> mScanDeviceLists = new HashMap<>();

    public MyBodydkInfo(Context context) {
        this(context, null);
    }

    /**
     * Registers three receivers and binds BleService at construction. delectConnectLinstance, which
     * BleManager calls when it drops this handler, unregisters and unbinds them.
     */
    public MyBodydkInfo(Context context, MMBluetooth bluetooth) {
        super(context, bluetooth);
        mContext = context;
        // Pushes the current name, "VScale" by default, into the base class through the override,
        // which also keeps this class's own copy in sync.
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
        initUser();
        inieBleReceiver();
        bindService();
    }

    /**
     * 用户信息
     */
    private void initUser() {
        // Fixed profile values. They are the only user data ever written to the scale or used for
        // decoding here.
        mUser.setAge(25);
        mUser.setHeight(175);
        mUser.setSex(1);
    }

    public void bindService() {
        Intent gattServiceIntent = new Intent(mContext, BleService.class);
        // BIND_AUTO_CREATE starts BleService if it isn't running. The result arrives later in
        // mServiceConnection, not here.
        mContext.bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }


    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // The cast assumes BleService returns its LocalBinder, which holds only when the
            // service runs in this process.
            mService = ((BleService.LocalBinder) service).getService();
            mBle = mService.getBle();
            if (mBle != null) {
                mBle.adapterEnabled();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Disconnects deviceMac through the mBle reference kept from the earlier connection.
            closeBluetoothGatt();
        }
    };

    private void inieBleReceiver() {
        //初始化广播回调
        mBleReceiver1 = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                // All three receivers get every action in BleService's filter. This one handles
                // only the device-found action and, unlike the other two, doesn't filter by
                // address.
                if (!"com.landatia.sdk.ble.not_supported".equals(action)) {
                    if ("com.landatia.sdk.ble.device_found".equals(action)) {
                        Bundle b = intent.getExtras();
                        BluetoothDevice device = b.getParcelable("DEVICE");
                        BleLog.i(TAG, "发现设备" + device.getName());
                        if (deviceName.equalsIgnoreCase(device.getName())) {
                            found = true;
                            if (device.getAddress() != null) {
                                String address = "device.getAddress() : " + device.getAddress();
                                String name = "device.getName() : " + device.getName();
                                HashMap<String, Object> map = new HashMap<>();
                                map.put("device", device);
                                map.put("name", device.getName());
                                map.put("mac", device.getAddress());
                                // The key joins name and MAC with ":", so the same device seen
                                // again replaces its entry instead of adding one. The whole
                                // accumulated map is reported on each find.
                                mScanDeviceLists.put(device.getName() + ":" + device.getAddress(), map);
                                if (mIScanCallback == null) return;
                                mIScanCallback.onScanResult(mScanDeviceLists);
                            }
                        }
                    } else if ("com.landatia.sdk.ble.no_bt_adapter".equals(action)) {
                    }
                }
            }
        };

        mBleReceiver2 = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle b = intent.getExtras();
                String mac = b.getString("ADDRESS");
                // Drops broadcasts for any other address, and drops all broadcasts while deviceMac
                // is null.
                if (deviceMac == null || !deviceMac.equals(mac)/*给特定的设备*/) {
                    return;
                }
                final String action = intent.getAction();
                if ("com.landatia.sdk.ble.gatt_connected".equals(action)) {
                    BleLog.d(TAG, "连接成功");
                    found = true;
                    // callback is assigned by connectDevice, so connectDevice must have run before
                    // a connected broadcast for deviceMac arrives.
                    callback.onConnectSuccess(null, 2);
                } else if ("com.landatia.sdk.ble.gatt_disconnected".equals(action)) {
                    found = false;
                } else if ("com.landatia.sdk.ble.service_discovered".equals(action)) {
                    //显示所有服务和特征
                    BleLog.d(TAG, "发现服务");
                    callback.onServicesDiscovered(null, 3);
                    // Reads the service list 500 ms after discovery on mHandler, then looks for
                    // the scale's characteristics.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mBle != null) {
                                List<BleGattService> services = mBle.getServices(deviceMac);
                                displayGattServices(services);
                            }
                        }
                    }, 500);
                }
            }
        };

        mBleReceiver3 = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle b = intent.getExtras();
                String mac = b.getString("ADDRESS");
                if (deviceMac == null || !deviceMac.equals(mac)/*给特定的设备*/) {
                    return;
                }
                final String action = intent.getAction();
                // A read reply and a notification carry the value the same way, so both go through
                // the same parser.
                if ("com.landatia.sdk.ble.characteristic_read".equals(action)
                        || "com.landatia.sdk.ble.characteristic_changed".equals(action)) {
                    byte[] data = b.getByteArray("VALUE");
                    parseOldScaleData(data);
                } else if ("com.landatia.sdk.ble.characteristic_notification".equals(action)) {
                } else if ("com.landatia.sdk.ble.characteristic_indication".equals(action)) {
                } else if ("com.landatia.sdk.ble.characteristic_write".equals(action)) {
                }
            }
        };
        mContext.registerReceiver(mBleReceiver1, BleService.getIntentFilter());
        mContext.registerReceiver(mBleReceiver2, BleService.getIntentFilter());
        mContext.registerReceiver(mBleReceiver3, BleService.getIntentFilter());
    }

    private void scanLeDevice(final boolean enable) {
        // When the service isn't bound yet, the current list, possibly empty, is reported at once
        // instead of scanning.
        if (mBle == null) {
            if (mIScanCallback == null) return;
            mIScanCallback.onScanResult(mScanDeviceLists);
            return;
        }
        if (enable) {
            // Stops scanning after a pre-defined scan period.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mBle == null) return;
                    mBle.stopScan();
                    if (mIScanCallback == null) return;
                    mIScanCallback.onScanResult(mScanDeviceLists);
                }
            }, SCAN_PERIOD);

            if (mBle == null) return;
            BleLog.i(TAG, "开始搜索设备" + System.currentTimeMillis() + "ms");
            mBle.startScan();
        } else if (mBle != null) {
            mBle.stopScan();
        }
    }


    @Override
    public void scanBluetooth(IScanCallback mIScanCallback, long timeout) {
        this.mIScanCallback = mIScanCallback;
        // Scanning always lasts SCAN_PERIOD, independent of the timeout argument.
        scanLeDevice(true);
    }

    @Override
    public void connectDevice(final MMBleGattCallback callback, IScanCallback callback1, Activity activity, View view) {
        this.callback = callback;
        this.mIScanCallback = callback1;
        // The connect request runs 2 s later. If mBle or deviceMac is still null at that moment,
        // nothing is requested and no callback fires.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mBle != null && deviceMac != null) {
                    mBle.requestConnect(deviceMac);//连接设备
                }
            }
        }, 2000);
    }

    @Override
    public void onServicesDiscovered(IDeviceCallback callback) {
        // This method and the similar ones below only store the callback. The actual reads and
        // notifications are started from displayGattServices.
        this.mIDeviceCallback = callback;
    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback callback) {
        this.mIDeviceCallback = callback;
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback callback) {
        this.mIDeviceCallback = callback;
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback callback) {
        this.mIDeviceCallback = callback;
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback callback) {
        this.mIDeviceCallback = callback;
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback callback, byte[] hydropower) {
        this.mIDeviceCallback = callback;
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback callback, byte[] hydropower) {
        this.mIDeviceCallback = callback;
    }

    @Override
    public String parse(int UUID, String parseBt) {
        // Always null; results are delivered through onParseCallback in parseOldScaleData instead.
        return null;
    }

    @Override
    public void delectConnectLinstance() {
        super.delectConnectLinstance();
        // These undo exactly the three registrations and the bind made in the constructor, so
        // calling this a second time would unregister receivers that are no longer registered.
        mContext.unregisterReceiver(mBleReceiver1);
        mContext.unregisterReceiver(mBleReceiver2);
        mContext.unregisterReceiver(mBleReceiver3);
        mContext.unbindService(mServiceConnection);
    }

    @Override
    public void closeBluetoothGatt() {
        // Runs the base cleanup first, then asks the service to drop the link to deviceMac.
        super.closeBluetoothGatt();
        disconnectBle();
    }

    private void disconnectBle() {
        if (mBle != null && deviceMac != null) {
            mBle.disconnect(deviceMac);
        }
    }

    private void displayGattServices(List<BleGattService> services) {
        if (services == null) return;

        for (BleGattService service : services) {
            List<BleGattCharacteristic> characteristics = null;
            String uuid = service.getUuid().toString();
            String unknownServiceString = "uuid : " + uuid;

            // service 过滤.
            if (!BLE_SCALE_SERVICE_UUID.equalsIgnoreCase(uuid)) {
                continue;
            }

            characteristics = service.getCharacteristics();

            for (BleGattCharacteristic characteristic : characteristics) {
                unknownServiceString = " Characteristic uuid : " + characteristic.getUuid().toString();

                if (BLE_SCALE_TEST_RESULT_CHARACTERISTIC_UUID.equalsIgnoreCase(characteristic.getUuid().toString())) {
                    int prop = characteristic.getProperties();
                    if ((prop | 0x10) > 0) {
                        // Notification is requested before the explicit read, so both the current
                        // value and later changes reach receiver 3.
                        mBle.requestCharacteristicNotification(deviceMac, characteristic);
                        mBle.requestReadCharacteristic(deviceMac, characteristic);
                    }
                } else if (BLE_SCALE_SET_USER_CHARACTERISTIC_UUID.equalsIgnoreCase(characteristic.getUuid().toString())) {
                    mOldScaleConfigCharacteristic = characteristic;
                }
            }
        }
    }

    /**
     * 向老秤写入用户设置
     */
    private void writeValueToOldScale(final User user) {
        if (mOldScaleConfigCharacteristic == null) return;
        // ScalesUtils serializes the user into the scale's download format. The bytes are set on
        // the stored characteristic before the write request is made.
        byte[] array = ScalesUtils.packageDownData(user);
        mOldScaleConfigCharacteristic.setValue(array);
        String msg1 = "已经连接到手机，写数据方法" + System.currentTimeMillis() + "ms";
        mBle.requestWriteCharacteristic(deviceMac, mOldScaleConfigCharacteristic, "old");
    }

    public void parseOldScaleData(byte[] data) {
        if (data == null) return;
        // Keeps the upper four bits of the first byte. For example, data[0] = 0x1A gives 0x10 =
        // 16, which selects the weight branch.
        int uids = (int) (data[0] & 0xf0);
        String msg1 = "接收老秤数据 srcData" + ScalesUtils.bytesToHexString(data);
        if (uids == 16) {
            ScalesUtils.parseWeight(data);
        } else if (data.length > 4 && data[2] == 0
                && data[3] == 0) {
            // 老秤返回的设置数据
            if (data.length > 5) {
                // Big-endian 16-bit value in tenths. For example, data[4] = 0x07 and data[5] =
                // 0xD0 give 2000 / 10.0 = 200.0. A zero value returns without sending the user
                // profile.
                float maxWeight = (float) (((data[4] & 0xFF) * 256 + (data[5] & 0xFF)) / 10.0);// 称的上限
                if (maxWeight == 0) {
                    return;
                }
                writeValueToOldScale(mUser);
            }
        } else {
            // Any other frame is treated as a final measurement and decoded against mUser. A null
            // result means decoding failed.
            this.data = ScalesUtils.decodeUpdata(data, mUser);
            if (this.data != null) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("deviceType", 7);
                    jsonObject.put("operationType", "2");
                    jsonObject.put("bodyFat", 1);
                    jsonObject.put("weight", this.data.getWeight());
                    jsonObject.put("bone", this.data.getBoneWeight());
                    float fat = this.data.getFatWeight();
                    // A decoded fat value below 8 is raised by 8, so 5.2 is reported as 13.2.
                    // Values of 8 or more pass through unchanged.
                    if (fat < 8) {
                        fat = fat + 8;
                    }
                    float muscle = this.data.getMuscleWeight();
                    jsonObject.put("inFat", fat);
                    jsonObject.put("water", this.data.getWaterWeight());
                    jsonObject.put("muscle", muscle);
                    jsonObject.put("bmr", this.data.getBmr());
                    jsonObject.put("bmi", this.data.getBmi());
                    jsonObject.put("unit", "kg");
                    BleLog.e(TAG, "parseResult " + jsonObject.toString());
                    BleLog.e(TAG, "mIDeviceCallback ====" + mIDeviceCallback);
                    if (mIDeviceCallback != null) {
                        // The result is the JSON string, with code 0 and the flag true.
                        mIDeviceCallback.onParseCallback(0, jsonObject.toString(), true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                BleLog.i(TAG, "测试失败，请重试");
            }
            // Runs after both success and failure, so each connection ends after its first
            // measurement frame.
            closeBluetoothGatt();
        }
    }

    @Override
    public void setDeviceName(String name) {
        super.setDeviceName(name);
        deviceName = name;
    }

    @Override
    public void setDeviceMac(String mac) {
        super.setDeviceMac(mac);
        // Also keeps the local copy that receivers 2 and 3, connectDevice and disconnectBle all
        // read.
        deviceMac = mac;
    }
}
