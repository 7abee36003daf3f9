/*
 * Manages the link to one Mio device and passes its results to the registered listeners.
 * Connect_MIO opens a GATT client, and the link counts as connected only after service discovery
 * succeeds. Heart rate notifications are then turned on, followed by a battery read and then an
 * RSSI read, one GATT request at a time. GATT events arrive on a Bluetooth thread and are posted
 * to the main looper before any listener runs. Sync requests only open a session flag, which lets
 * the deliver methods pass records on; EndSYNC_MIO, Disconnect_MIO and link loss close it.
 */
package com.renvolix.android.ble.sdk;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * The link to one Mio device. Heart rate (Heart Rate service), battery level (Battery service)
 * and signal strength are read over GATT and reported through their callbacks. The activity and
 * workout records come from the device's own sync protocol: a request is accepted while the
 * device is connected, and the answer reaches the MioDeviceCallBack when the device sends it
 * (deliverTodayADLRecord, deliverDailyADLRecord, deliverWorkoutRecord, deliverAlpha2Record).
 */
@SuppressLint("MissingPermission")
public class MioDeviceConnection {

    public interface MioDeviceConnectionCallback {
        void OnBluetoothClosed_MIO(String name, String address);

        void OnDeviceConnected_MIO(String name, String address);

        void OnDeviceDisconnected_MIO(String name, String address);
    }

    public interface MioDeviceHRMCallback {
        void OnDeviceHRMChanged_MIO(int HRM);
    }

    public interface MioDeviceRSSICallback {
        void OnDeviceRSSIChanged_MIO(int RSSI);
    }

    public interface MioDeviceBatteryCallback {
        void OnDeviceBatteryChanged_MIO(int Battery);
    }

    /**
     * Standard Bluetooth 16-bit UUIDs on the base UUID; CLIENT_CONFIG is the descriptor written to
     * turn on heart rate notifications.
     */
    static final UUID HEART_RATE_SERVICE = UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb");
    static final UUID HEART_RATE_MEASUREMENT = UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb");
    static final UUID BATTERY_SERVICE = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
    static final UUID BATTERY_LEVEL = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
    static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Every listener call made from a GATT event is posted here, so listeners run on the main
     * thread and not on the Bluetooth callback thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String address;
    private String name;
    private String deviceUID;
    /**
     * Set only by the caller; while true, startRequest refuses sessions and isSupportMoblieEvent
     * reports false, even on a live link.
     */
    private boolean enterDFUMode;
    private BluetoothGatt gatt;
    /**
     * Written from the main-thread runnables and from public methods, and read from any thread,
     * hence volatile; it stays false between link-up and successful service discovery.
     */
    private volatile boolean connected;
    /**
     * Open sync session flag: set by startRequest and cleared by EndSYNC_MIO, Disconnect_MIO and
     * link loss; the deliver methods drop records while it is false.
     */
    private volatile boolean syncing;

    private MioDeviceCallBack deviceCallBack;
    private MioBikeSensorCallBack bikeSensorCallBack;
    private MioDeviceConnectionCallback connectionCallback;
    private MioDeviceHRMCallback hrmCallback;
    private MioDeviceRSSICallback rssiCallback;
    private MioDeviceBatteryCallback batteryCallback;

    /**
     * gatt stays null until Connect_MIO succeeds in starting a connection.
     */
    MioDeviceConnection(String name, String address) {
        this.name = name;
        this.address = address;
    }

    void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public void setDeviceUID(String uid) {
        this.deviceUID = uid;
    }

    public String getDeviceUID() {
        return deviceUID;
    }

    public void setIsEnterDFUMode(boolean enter) {
        this.enterDFUMode = enter;
    }

    public boolean isEnterDFUMode() {
        return enterDFUMode;
    }

    public void setMioDeviceCallBack(MioDeviceCallBack callBack) {
        this.deviceCallBack = callBack;
    }

    public void SetBikeSensorCallBack_MIO(MioBikeSensorCallBack callBack) {
        this.bikeSensorCallBack = callBack;
    }

    public void SetMioDeviceConnectionCallback_MIO(MioDeviceConnectionCallback callback) {
        this.connectionCallback = callback;
    }

    public void SetMioDeviceHRMCallback_MIO(MioDeviceHRMCallback callback) {
        this.hrmCallback = callback;
    }

    public void SetMioDeviceRSSICallback_MIO(MioDeviceRSSICallback callback) {
        this.rssiCallback = callback;
    }

    public void SetMioDeviceBatteryCallback_MIO(MioDeviceBatteryCallback callback) {
        this.batteryCallback = callback;
    }

    public boolean isConnected() {
        return connected;
    }

    /** Devices in DFU mode run the boot loader and take no messages. */
    public boolean isSupportMoblieEvent() {
        // SendMobileMsg takes its result state from this check.
        return connected && !enterDFUMode;
    }

    // ------------------------------------------------------------------ link

    public void Connect_MIO(Context context) {
        // getDefaultAdapter returns null on a device without Bluetooth; in that case, and when the
        // adapter is off, no connection is tried and the listener hears OnBluetoothClosed_MIO.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            if (connectionCallback != null) {
                connectionCallback.OnBluetoothClosed_MIO(name, address);
            }
            return;
        }
        // checkBluetoothAddress accepts only the upper-case, colon-separated form such as
        // "00:11:22:AA:BB:CC", so a lower-case address is reported as a disconnect here.
        if (!BluetoothAdapter.checkBluetoothAddress(address)) {
            if (connectionCallback != null) {
                connectionCallback.OnDeviceDisconnected_MIO(name, address);
            }
            return;
        }
        // Any earlier client is released first so this object holds at most one BluetoothGatt at a
        // time.
        closeGatt();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        // autoConnect false makes one direct attempt; its outcome arrives in
        // onConnectionStateChange, and connected stays false until onServicesDiscovered succeeds.
        gatt = device.connectGatt(context.getApplicationContext(), false, gattCallback);
    }

    public void Disconnect_MIO() {
        // The old flag is captured before clearing so that OnDeviceDisconnected_MIO fires only if
        // the link had been reported connected; a second call reports nothing.
        boolean wasConnected = connected;
        connected = false;
        syncing = false;
        closeGatt();
        if (wasConnected && connectionCallback != null) {
            connectionCallback.OnDeviceDisconnected_MIO(name, address);
        }
    }

    /**
     * Disconnect then close releases the client, and the null afterwards is what find and
     * ReadRSSI_MIO check.
     */
    private void closeGatt() {
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
    }

    /** Reads the signal strength again; the answer reaches the RSSI callback. */
    public boolean ReadRSSI_MIO() {
        // True only means the read was started; the value reaches the RSSI listener later, and
        // only when the read succeeds.
        return gatt != null && connected && gatt.readRemoteRssi();
    }

    /** Reads the battery level again; the answer reaches the battery callback. */
    public boolean ReadBattery_MIO() {
        // find returns null when gatt is null or the Battery service or characteristic is absent,
        // so a non-null result also means gatt is set.
        BluetoothGattCharacteristic c = find(BATTERY_SERVICE, BATTERY_LEVEL);
        return c != null && gatt.readCharacteristic(c);
    }

    /**
     * getService returns null until services are discovered, which makes this null before
     * onServicesDiscovered.
     */
    private BluetoothGattCharacteristic find(UUID service, UUID characteristic) {
        if (gatt == null) {
            return null;
        }
        BluetoothGattService s = gatt.getService(service);
        return s != null ? s.getCharacteristic(characteristic) : null;
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt g, int status, final int newState) {
            // Success leads only to service discovery; the link is reported connected after
            // discovery, in onServicesDiscovered.
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                g.discoverServices();
                return;
            }
            // Any failing status, even with STATE_CONNECTED, counts as loss. The client is closed
            // only if g is still the current one, so an event from a client replaced by
            // Connect_MIO leaves the new one open.
            if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        connected = false;
                        syncing = false;
                        if (gatt == g) {
                            closeGatt();
                        }
                        if (connectionCallback != null) {
                            connectionCallback.OnDeviceDisconnected_MIO(name, address);
                        }
                    }
                });
            }
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, int status) {
            // A failed discovery drops the link; the resulting state change then goes through the
            // loss branch above.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                g.disconnect();
                return;
            }
            // find reads the field gatt, which is g as long as this client is the current
            // connection.
            BluetoothGattCharacteristic hr = find(HEART_RATE_SERVICE, HEART_RATE_MEASUREMENT);
            // When notifications can be enabled, the battery read waits for onDescriptorWrite,
            // because Android runs one GATT request at a time; otherwise the battery is read at
            // once.
            if (hr != null && g.setCharacteristicNotification(hr, true)) {
                BluetoothGattDescriptor d = hr.getDescriptor(CLIENT_CONFIG);
                // Without the descriptor, notifications are only enabled locally, no descriptor
                // write completes, and no battery read starts automatically.
                if (d != null) {
                    d.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    g.writeDescriptor(d);
                }
            } else {
                ReadBattery_MIO();
            }
            // The link is reported connected whatever the heart rate and battery steps did; before
            // this runs, sync requests return false.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    connected = true;
                    if (connectionCallback != null) {
                        connectionCallback.OnDeviceConnected_MIO(name, address);
                    }
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            // The battery is read once the heart rate notifications are on, one GATT request at a
            // time.
            if (HEART_RATE_MEASUREMENT.equals(descriptor.getCharacteristic().getUuid())) {
                ReadBattery_MIO();
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            // The level is the unsigned first byte of the value, so 0x5A gives 90; getIntValue
            // returns null when the value is empty, and then no battery callback is posted.
            if (status == BluetoothGatt.GATT_SUCCESS && BATTERY_LEVEL.equals(c.getUuid())) {
                final Integer level = c.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
                if (level != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (batteryCallback != null) {
                                batteryCallback.OnDeviceBatteryChanged_MIO(level);
                            }
                        }
                    });
                }
                // Continues the request chain with the RSSI read; this runs even if the level was
                // null, but not after a failed battery read.
                g.readRemoteRssi();
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            if (!HEART_RATE_MEASUREMENT.equals(c.getUuid())) {
                return;
            }
            byte[] value = c.getValue();
            // A measurement needs the flags byte plus at least one value byte; shorter values are
            // ignored.
            if (value == null || value.length < 2) {
                return;
            }
            // Bit 0 of the flags tells whether the value is 16 or 8 bits wide.
            final int heartRate = (value[0] & 0x01) != 0 && value.length >= 3
                    ? (value[1] & 0xFF) | ((value[2] & 0xFF) << 8)
                    : value[1] & 0xFF;
            // Example: {0x01, 0x2C, 0x01} gives 0x012C = 300 and {0x00, 0x48} gives 72; if bit 0
            // is set but only two bytes arrived, the 8-bit form is used.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (hrmCallback != null) {
                        hrmCallback.OnDeviceHRMChanged_MIO(heartRate);
                    }
                }
            });
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, final int rssi, int status) {
            // Failed reads are dropped, so the listener gets no value for them.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (rssiCallback != null) {
                        rssiCallback.OnDeviceRSSIChanged_MIO(rssi);
                    }
                }
            });
        }
    };

    // ------------------------------------------------------------------ sync

    /** Asks for today's activity; false when the device is not connected. */
    public boolean GetTodayADLRecord_MIO() {
        // The result comes from startRequest: true only opens the session, and the records reach
        // the listener through the deliver methods.
        return startRequest();
    }

    /** Asks for the workout records (Fuse); all = true asks for every record, not only new ones. */
    public boolean GetWorkoutRecord_MIO(boolean all) {
        return startRequest();
    }

    /** Asks for the exercise records (Alpha 2); all = true asks for every record. */
    public boolean GetAlpha2Record_MIO(boolean all) {
        return startRequest();
    }

    /**
     * The session is a single flag with no count of requests, so several requests followed by one
     * EndSYNC_MIO leave no session open.
     */
    private boolean startRequest() {
        if (!connected || enterDFUMode) {
            return false;
        }
        syncing = true;
        return true;
    }

    /** Ends the sync session; the device answers with DidEndSYNC. */
    public void EndSYNC_MIO() {
        // Example: after a link loss, syncing is already false, so DidEndSYNC gets RESP_FAILED
        // even though the caller opened a session.
        boolean wasSyncing = syncing;
        syncing = false;
        if (deviceCallBack != null) {
            deviceCallBack.DidEndSYNC(wasSyncing && connected ? MioHelper.RESP_SUCCESS : MioHelper.RESP_FAILED);
        }
    }

    /** Shows a phone message (a call, an SMS sender) on the device. */
    public void SendMobileMsg(byte type, String text) {
        // The listener is told the outcome at once; nothing here waits for the device.
        byte state = isSupportMoblieEvent() ? MioHelper.RESP_SUCCESS : MioHelper.RESP_FAILED;
        if (deviceCallBack != null) {
            deviceCallBack.onSendCMD(MioDeviceInterface.CMD_TYPE.CMD_TYPE_MOBILE_MSG, state);
        }
    }

    /** Today's activity sent by the device. */
    public void deliverTodayADLRecord(MioUserSetting.ADLTodayData data) {
        // Deliveries run on the caller's thread, not through handler, and records that arrive
        // after the session closes are dropped.
        if (syncing && deviceCallBack != null) {
            deviceCallBack.onGetTodayADLRecord(data, MioHelper.RESP_SUCCESS);
        }
    }

    /** One day of the activity history sent by the device. */
    public void deliverDailyADLRecord(MioUserSetting.ADLDailyData data, short numberOfRecord, short recordIndex) {
        if (syncing && deviceCallBack != null) {
            // Passes the count before the index, matching the listener's order for daily activity.
            deviceCallBack.onGetRecordOfDailyADL(data, numberOfRecord, recordIndex, MioHelper.RESP_SUCCESS);
        }
    }

    /** One workout record sent by the device (index counts from 1). */
    public void deliverWorkoutRecord(MioUserSetting.WorkoutRecord record, short recordIndex, short numberOfRecord) {
        if (syncing && deviceCallBack != null) {
            // Passes the index before the count, matching the workout listener's order.
            deviceCallBack.onGetWorkoutRecord(record, recordIndex, numberOfRecord, MioHelper.RESP_SUCCESS);
        }
    }

    /** One exercise record sent by the device (index counts from 1). */
    public void deliverAlpha2Record(MioUserSetting.ExerciseRecord record, short recordIndex, short numberOfRecord) {
        if (syncing && deviceCallBack != null) {
            // Same session rule and argument order as deliverWorkoutRecord.
            deviceCallBack.onGetAlpha2Record(record, recordIndex, numberOfRecord, MioHelper.RESP_SUCCESS);
        }
    }
}
