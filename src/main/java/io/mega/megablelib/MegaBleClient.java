/*
 * Manages one GATT connection to a device and exposes the device commands. connect opens GATT, and
 * services are discovered once connected. After discovery, the characteristics of the root service
 * are resolved and the command and response managers are built. The indicate pipe is then opened,
 * followed by the notify pipe 500 ms later, before onStart or onError(0) is reported. Changed
 * characteristics are routed to the response manager, and characteristic reads fill the shared
 * mDevice. startDfu sends the DFU instruction, then reconnects to the DFU address with a separate
 * callback that reports onReadyToDfu. The command methods use mCmdApiManager, which exists only
 * after service discovery.
 */
package io.mega.megablelib;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import io.mega.megablelib.model.MegaBleDevice;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class MegaBleClient {
    private final static String TAG = MegaBleClient.class.getSimpleName();
    /**
     * Name given to the device on a DFU reconnect; in lower case it contains "targ", which the DFU
     * checks look for.
     */
    private final static String DFU_NAME = "DfuTarg";

    private Context mContext;
    /**
     * One connection at a time: connect and dfuConnect both call clearBle before opening a new
     * one.
     */
    private BluetoothGatt mGatt;
    /**
     * Resolved in initCharacteristic after service discovery; despatchResponse compares incoming
     * UUIDs with the indicate and notify ones.
     */
    private BluetoothGattCharacteristic characteristicIndicate,
            characteristicNotify, characteristicRead, characteristicWrite, characteristicWriteN;

    private MegaBleCallback megaBleCallback;
    private MegaCmdApiManager mCmdApiManager;
    private MegaBleResponseManager mResponseManager;
    private MegaBleDevice mDevice;

    private BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                MLog.d(TAG, "onServicesDiscovered GATT_SUCCESS");
                // Connection is reported before the pipes are open; readiness for commands comes
                // later through onStart.
                megaBleCallback.onConnectionStateChange(true, mDevice);
                initBleSdk();
            } else {
                MLog.e(TAG, "onServicesDiscovered Error, status: " + status);
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                MLog.d(TAG, "Connected to GATT server.");
                // Uses the mGatt field, so discovery runs on the connection stored by connect.
                MLog.d(TAG, "Attempting to start service discovery:" + mGatt.discoverServices());
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                MLog.e(TAG, "Disconnected from GATT server.");

                // The user callback is told first, then the response manager, and only then is the
                // connection closed and the device info cleared.
                megaBleCallback.onConnectionStateChange(false, null);
                if (mResponseManager != null) {
                    mResponseManager.handleDisConnect();
                }
                clearBle();
                destroyGatt();
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                MLog.d(TAG, "onRead GATT_SUCCESS");
                MLog.d(TAG, "-> onRead: " + Arrays.toString(characteristic.getValue()));
            } else {
                MLog.e(TAG, "onRead Error, status: " + status);
            }

            // Runs even when the read failed, and needs mResponseManager to be non-null.
            // Boolean.parseBoolean turns a missing or non-"true" isRunning value into false.
            HashMap<String, String> currentDeviceInfo = mResponseManager.handleReadResponse(characteristic);
            mDevice.setOtherInfo(currentDeviceInfo.get("otherInfo"));
            mDevice.setHwVer(currentDeviceInfo.get("hwVer"));
            mDevice.setFwVer(currentDeviceInfo.get("fwVer"));
            mDevice.setBlVer(currentDeviceInfo.get("blVer"));
            mDevice.setSn(currentDeviceInfo.get("sn"));
            mDevice.setRunning(Boolean.parseBoolean(currentDeviceInfo.get("isRunning")));

            megaBleCallback.onDeviceInfoReceived(mDevice);
            MLog.d(TAG, mDevice.toString());
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                MLog.d(TAG, "onWrite GATT_SUCCESS");
            } else {
                MLog.e(TAG, "onWrite Error, status: " + status);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            despatchResponse(characteristic);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            // The superclass call is followed by this class's own handling, which forwards the
            // RSSI only on success.
            super.onReadRemoteRssi(gatt, rssi, status);

            if (status == BluetoothGatt.GATT_SUCCESS) {
                MLog.d(TAG, "onReadRemoteRssi GATT_SUCCESS");
                megaBleCallback.onRssiReceived(rssi);
            } else {
                MLog.e(TAG, "onReadRemoteRssi Error, status: " + status);
            }
        }

    };

    public MegaBleClient(Context context, MegaBleCallback callback) {
        this.mContext = context;
        this.megaBleCallback = callback;
    }

    /**
     * Does nothing without a connection. Otherwise it disconnects, closes and drops the
     * connection, then clears the device info while keeping the same mDevice object.
     */
    private void clearBle() {
        if (mGatt == null) return;
        mGatt.disconnect();
        mGatt.close();
        mGatt = null;
        if (mDevice != null) {
            mDevice.clear();
        }
    }

    /**
     * Changes on any characteristic other than indicate and notify are ignored.
     */
    private void despatchResponse(BluetoothGattCharacteristic characteristic) {
        if (characteristic.getUuid().equals(characteristicIndicate.getUuid())) {
            mResponseManager.handleIndicateResponse(characteristic);
        } else if (characteristic.getUuid().equals(characteristicNotify.getUuid())) {
            mResponseManager.handleNotifyResponse(characteristic);
        }
    }

    /**
     * Closes without calling disconnect first.
     */
    private void destroyGatt() {
        if (mGatt != null) {
            mGatt.close();
            mGatt = null;
        }
    }

    /**
     * Opens a new connection with its own callback, which neither resolves characteristics nor
     * builds managers. The callback only reports the connection state and, for a DFU-named device,
     * onReadyToDfu. mDevice is replaced only after connectGatt returns non-null.
     */
    private void dfuConnect(String targetAddress) {
        clearBle();
        BluetoothDevice remoteDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(targetAddress);
        mGatt = remoteDevice.connectGatt(mContext, false, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    MLog.i(TAG, "Connected to GATT server.");
                    MLog.i(TAG, "Attempting to start service discovery:" + mGatt.discoverServices());
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    MLog.i(TAG, "Disconnected from GATT server.");
                    megaBleCallback.onConnectionStateChange(false, null);
                    // Unlike the main callback, this disconnect path does not notify the response
                    // manager.
                    clearBle();
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    MLog.d(TAG, "onServicesDiscovered GATT_SUCCESS");
                    megaBleCallback.onConnectionStateChange(true, mDevice);
                    // mDevice was renamed to DFU_NAME by this method, so the check passes for the
                    // reconnected device.
                    if (mDevice.getName().toLowerCase().contains("targ")) {
                        megaBleCallback.onReadyToDfu();
                    }
                } else {
                    MLog.e(TAG, "onServicesDiscovered Error, status: " + status);
                }
            }
        });

        if (mGatt != null) {
            initCurrentDevice(DFU_NAME, targetAddress);
        }
    }

    /**
     * Characteristics must be resolved first, because the managers are built from those fields.
     */
    private void initBleSdk() {
        initCharacteristic();
        initManagers();
    }

    private void initCharacteristic() {
        // With three or fewer services, the lookup and pipe opening are skipped, so the fields
        // keep their earlier values and onStart is not reached from here.
        if (mGatt.getServices().size() <= 3) return;

        BluetoothGattService globalService = mGatt.getService(MegaBleConfig.ROOT);
        characteristicIndicate = globalService.getCharacteristic(MegaBleConfig.INDICATE);
        characteristicNotify = globalService.getCharacteristic(MegaBleConfig.NOTIFY);
        characteristicRead = globalService.getCharacteristic(MegaBleConfig.READ);
        characteristicWrite = globalService.getCharacteristic(MegaBleConfig.WRITE);
        characteristicWriteN = globalService.getCharacteristic(MegaBleConfig.WRITE_N);

        openNotifyPipes();
    }

    private void initCurrentDevice(String name, String mac) {
        mDevice = new MegaBleDevice();
        mDevice.setName(name);
        mDevice.setMac(mac);
    }

    /**
     * Both managers are rebuilt on every successful discovery, replacing those from any earlier
     * connection.
     */
    private void initManagers() {
        mCmdApiManager = new MegaCmdApiManager(
                mGatt, characteristicIndicate, characteristicNotify,
                characteristicRead, characteristicWrite, characteristicWriteN);

        mResponseManager = new MegaBleResponseManager(mCmdApiManager, megaBleCallback);
    }

    /**
     * The notify pipe is opened 500 ms after the indicate pipe, on a Timer thread, which also
     * delivers onStart or onError.
     */
    private void openNotifyPipes() {
        final boolean indicate = toggleIndicate(true);
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                boolean notify = toggleNotify(true);
                MLog.d(TAG, "enableBothNotifyPipes: " + indicate + " " + notify);
                // Once both 'indicate' and 'notify' pipes are open, start users' job
                if (indicate && notify) {
                    megaBleCallback.onStart();
                } else {
                    // Error code 0 means at least one of the two pipes could not be opened.
                    megaBleCallback.onError(0);
                }
            }
        }, 500);
    }

    /**
     * Opens or closes updates on the indicate characteristic through the static helper.
     */
    private boolean toggleIndicate(boolean enable) {
        return enable ?
                MegaCmdApiManager.openUpdatePipe(mGatt, characteristicIndicate) :
                MegaCmdApiManager.closeUpdatePipe(mGatt, characteristicIndicate);
    }

    private boolean toggleNotify(boolean enable) {
        return enable ?
                MegaCmdApiManager.openUpdatePipe(mGatt, characteristicNotify) :
                MegaCmdApiManager.closeUpdatePipe(mGatt, characteristicNotify);
    }

    /**
     * BluetoothAdapter.getRemoteDevice throws for a badly formed MAC. autoConnect is false, so
     * this makes a single direct connection attempt.
     */
    public void connect(String mac, String name) {
        clearBle();
        BluetoothDevice remoteDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        mGatt = remoteDevice.connectGatt(mContext, false, mGattCallback);
        if (mGatt != null) {
            initCurrentDevice(name, mac);
        }
    }

    /**
     * Only asks to disconnect; closing and cleanup happen when the DISCONNECTED state arrives in
     * mGattCallback.
     */
    public void disConnect() {
        if (mResponseManager != null) {
            mResponseManager.handleDisConnect();
        }
        if (mGatt != null) {
            mGatt.disconnect();
        }
    }

    public void setDebugEnable(boolean debugEnable) {
        MLog.setDebugEnable(debugEnable);
    }

    /**
     * set user information
     */
    public void setUserInfo(byte id, byte gender, byte age, byte height, byte weight) {
        MLog.d(TAG, "[cmd] set UserInfo >>> ");
        mCmdApiManager.setUserInfo(id, gender, age, height, weight);
    }

    /**
     * A device already named for DFU is ready at once. Otherwise updates are enabled on the DFU
     * control characteristic, the instruction is written after 500 ms, and the reconnect starts at
     * 1200 ms on a separate timer. mac is used only to derive the DFU address.
     */
    public void startDfu(String mac) {
        if (mDevice == null) return;
        if (mDevice.getName().toLowerCase().contains("targ")) {
            megaBleCallback.onReadyToDfu();
        } else {
            final BluetoothGattCharacteristic dfuCtrl = mGatt.getService(MegaBleConfig.DFU_SERVICE_UUID)
                    .getCharacteristic(MegaBleConfig.DFU_CTRL_UUID);
            MegaCmdApiManager.openUpdatePipe(mGatt, dfuCtrl);
            // write dfu instruction to ble
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    // WRITE_TYPE_DEFAULT asks the device to acknowledge the instruction bytes 0x01
                    // 0x04.
                    dfuCtrl.setValue(new byte[]{0x01, 0x04});
                    dfuCtrl.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                    mGatt.writeCharacteristic(dfuCtrl);
                }
            }, 500);
            // reconnect to the device under its dfu address
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    // dfuConnect calls clearBle first, so the normal connection is dropped before
                    // the DFU address is tried.
                    dfuConnect(UtilsMega.getDfuMac(mac));
                }
            }, 1200);
        }
    }

    /**
     * Binds with a user id and token.
     */
    public void startWithToken(String uid, String token) {
        MLog.d(TAG, "[cmd] bind token >>> ");
        mCmdApiManager.bindWithToken(uid, token);
    }

    /**
     * Binds with a user id and the device MAC.
     */
    public void startWithoutToken(String uid, String mac) {
        MLog.d(TAG, "[cmd] bind no token >>> ");
        mCmdApiManager.bindWithoutToken(uid, mac);
    }

    public void syncData() {
        // Starts a monitor-data sync. When that transfer completes, MegaBleBigDataManager starts
        // another one a second later.
        mCmdApiManager.syncMonitorData();
    }

    public void toggleLive(boolean openLive) {
        // Switches live data on or off.
        mCmdApiManager.toggleLiveData(openLive);
    }

    public void toggleMonitor(boolean state) {
        // Switches monitoring on or off.
        mCmdApiManager.toggleMonitor(state);
    }
}
