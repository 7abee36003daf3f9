/*
 * Keeps one GATT link to a device, turns its callbacks into app broadcasts, and hands decoded ECG
 * samples to the registered listeners. The expected order is: bind through LocalBinder, call
 * initialize(), call connect(address), call discoverServices() after ACTION_GATT_CONNECTED, then
 * call setNotifications with the characteristics to subscribe. mBluetoothGatt and
 * mBluetoothDeviceAddress describe the current link, and close() clears both. Notification setup
 * writes one descriptor at a time: the next write is only started from onDescriptorWrite.
 * Unbinding the service closes the link.
 */
package com.cynenix.micms.connection.services;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.cynenix.micms.c.c.GattUuids;
import com.cynenix.micms.format.EcgDataUtils;
import com.cynenix.micms.listener.SampleListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the GATT link to the ECG recorder and reports it through "com.cynenix.bluenrg.ACTION_*"
 * broadcasts. ECG notifications are decoded here and handed to the registered SampleListeners.
 * <p>
 * ECG packet: sequence number, heart rate (bpm, 0 = unknown), flags (0x01 abnormal beat), then
 * 12-bit samples as big-endian pairs, 2048 (EcgDataUtils.BASELINE) at 0 mV; the listeners get
 * them less that baseline, as signed values around zero. Status packet: type 0x01 battery level
 * (1 byte) or 0x02 step count (2 bytes, big endian).
 */
public class BluetoothLeService extends Service {
    private static final String TAG = "BluetoothLeService";

    public static final String ACTION_GATT_CONNECTED = "com.cynenix.bluenrg.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "com.cynenix.bluenrg.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.cynenix.bluenrg.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_GATT_COMMAND_AVAILABLE = "com.cynenix.bluenrg.ACTION_GATT_COMMAND_AVAILABLE";
    public static final String ACTION_GATT_STEP_AVAILABLE = "com.cynenix.bluenrg.ACTION_GATT_STEP_AVAILABLE";
    public static final String ACTION_GATT_NOTIFYCATION_SETTED = "com.cynenix.bluenrg.ACTION_GATT_NOTIFYCATION_SETTED";
    public static final String ACTION_GATT_BATTARY_LEVEL = "com.cynenix.bluenrg.ACTION_GATT_BATTARY_LEVEL";
    public static final String ACTION_GATT_GET_INFO_SUCCESS = "com.cynenix.bluenrg.ACTION_GATT_GET_INFO_SUCCESS";
    public static final String ACTION_GATT_GET_INFO_FAIL = "com.cynenix.bluenrg.ACTION_GATT_GET_INFO_FAIL";
    public static final String ACTION_GATT_RSSI = "com.cynenix.bluenrg.ACTION_GATT_RSSI";

    public static final String EXTRA_COMMANDS_RESPONSE = "ble_commands_response";
    public static final String EXTRA_STEP_DATA = "ble_step_data";
    public static final String EXTRA_BATTERY_LEVEL = "devices_battery_level";
    public static final String EXTRA_DEVICE_INFO = "device_info";
    public static final String EXTRA_RSSI = "devices_rssi";

    /**
     * Returned from onBind so that clients in the same process can call getService() and then use
     * this instance directly.
     */
    private final IBinder mBinder = new LocalBinder();
    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothGatt mBluetoothGatt;
    private String mBluetoothDeviceAddress;
    /**
     * A copy-on-write list lets onEcgData iterate on the GATT callback thread while listeners are
     * added or removed on another thread, without a ConcurrentModificationException.
     */
    private final List<SampleListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Characteristics whose notification descriptor is not yet written. nextNotification takes
     * them from the front, and every access is made while holding this queue's lock.
     */
    private final Queue<BluetoothGattCharacteristic> pendingNotifications = new LinkedList<>();
    /**
     * Whether the current queue is being enabled or disabled. setNotifications sets it under the
     * same lock as the queue, so one call applies a single choice to all its characteristics.
     */
    private boolean notificationEnable;

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Unbinding releases the GATT client, so the next connect call opens a new one.
        close();
        return super.onUnbind(intent);
    }

    public void addListener(SampleListener listener) {
        // Null listeners and duplicates (checked with equals) are skipped, so each listener
        // receives every sample only once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(SampleListener listener) {
        listeners.remove(listener);
    }

    /**
     * This must succeed before connect, because connect returns false while mBluetoothAdapter is
     * null. The manager is fetched only once, but the adapter is read again on every call.
     */
    public boolean initialize() {
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                Log.e(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        return mBluetoothAdapter != null;
    }

    public boolean connect(final String address) {
        if (mBluetoothAdapter == null || address == null) {
            return false;
        }
        // The same address with a live client reconnects the existing object instead of opening a
        // second client. The result only says whether the request was started.
        if (address.equals(mBluetoothDeviceAddress) && mBluetoothGatt != null) {
            return mBluetoothGatt.connect();
        }
        final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            return false;
        }
        // A client for a different address is closed first, so the service never holds two GATT
        // clients.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
        }
        // autoConnect is false, so this is a direct attempt whose outcome arrives later in
        // onConnectionStateChange. The address is stored even when connectGatt returns null, but
        // the reuse check above also requires a non-null client.
        mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
        mBluetoothDeviceAddress = address;
        return mBluetoothGatt != null;
    }

    public void discoverServices() {
        if (mBluetoothGatt != null) {
            // The result arrives in onServicesDiscovered, which only broadcasts on GATT_SUCCESS. A
            // failed discovery therefore sends nothing.
            mBluetoothGatt.discoverServices();
        }
    }

    public void disconnect() {
        if (mBluetoothGatt != null) {
            // The client is kept, so connect with the same address can bring the link back.
            // ACTION_GATT_DISCONNECTED follows from the callback.
            mBluetoothGatt.disconnect();
        }
    }

    public void close() {
        if (mBluetoothGatt == null) {
            return;
        }
        // Clearing both fields sends the next connect down the new-client path, even for the same
        // address.
        mBluetoothGatt.close();
        mBluetoothGatt = null;
        mBluetoothDeviceAddress = null;
    }

    /**
     * Returns null when there is no client. The list is only meaningful after
     * ACTION_GATT_SERVICES_DISCOVERED.
     */
    public List<BluetoothGattService> getSupportedGattServices() {
        if (mBluetoothGatt == null) {
            return null;
        }
        return mBluetoothGatt.getServices();
    }

    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (mBluetoothGatt == null || characteristic == null) {
            // A read that cannot be started is reported with the same action that
            // onCharacteristicRead sends on failure. Callers therefore wait for one of two actions
            // in every case.
            broadcastUpdate(ACTION_GATT_GET_INFO_FAIL);
            return;
        }
        if (!mBluetoothGatt.readCharacteristic(characteristic)) {
            broadcastUpdate(ACTION_GATT_GET_INFO_FAIL);
        }
    }

    public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (mBluetoothGatt == null || characteristic == null) {
            return false;
        }
        // The write sends the value already set on the characteristic. A true result only means
        // the write was started, not that the device accepted it.
        return mBluetoothGatt.writeCharacteristic(characteristic);
    }

    public void readRssi() {
        if (mBluetoothGatt != null) {
            // The answer comes through onReadRemoteRssi.
            mBluetoothGatt.readRemoteRssi();
        }
    }

    /**
     * Enables (or disables) notifications one characteristic after the other; when the queue is
     * done ACTION_GATT_NOTIFYCATION_SETTED is sent.
     */
    public void setNotifications(Queue<BluetoothGattCharacteristic> characteristics, boolean enable) {
        synchronized (pendingNotifications) {
            // Anything left over from an earlier call is dropped, so a new call restarts the
            // sequence with only the given characteristics.
            pendingNotifications.clear();
            if (characteristics != null) {
                pendingNotifications.addAll(characteristics);
            }
            notificationEnable = enable;
        }
        // This is called outside the lock. An empty or null queue broadcasts
        // ACTION_GATT_NOTIFYCATION_SETTED at once.
        nextNotification();
    }

    /**
     * Takes characteristics until one descriptor write starts, then returns until
     * onDescriptorWrite calls it again. If a characteristic lacks the config descriptor, or its
     * write is refused, it only gets the local setting and the loop moves on. For example, with
     * queue [A, B] where B has no descriptor: A's write starts and the method returns; the
     * callback then handles B locally, finds the queue empty, and broadcasts.
     */
    private void nextNotification() {
        while (true) {
            BluetoothGattCharacteristic c;
            synchronized (pendingNotifications) {
                c = pendingNotifications.poll();
            }
            if (c == null) {
                broadcastUpdate(ACTION_GATT_NOTIFYCATION_SETTED);
                return;
            }
            // Without a client the method stops without the completion broadcast. c is lost, and
            // the rest stay queued until the next setNotifications clears them.
            if (mBluetoothGatt == null) {
                return;
            }
            // This only switches local delivery of notifications. The device starts or stops
            // sending once the descriptor below is written.
            mBluetoothGatt.setCharacteristicNotification(c, notificationEnable);
            BluetoothGattDescriptor descriptor = c.getDescriptor(GattUuids.CLIENT_CHARACTERISTIC_CONFIG);
            if (descriptor != null) {
                descriptor.setValue(notificationEnable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                        : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                if (mBluetoothGatt.writeDescriptor(descriptor)) {
                    // The method waits for onDescriptorWrite before taking the next entry.
                    return;
                }
            }
        }
    }

    private void broadcastUpdate(final String action) {
        sendBroadcast(new Intent(action));
    }

    private void onEcgData(byte[] data) {
        // Five bytes is the minimum: three header bytes and one sample pair.
        if (data == null || data.length < 5) {
            return;
        }
        // The sequence number is only used in the log line below.
        int seq = data[0] & 0xff;
        int heartRate = data[1] & 0xff;
        boolean abnormal = (data[2] & 0x01) != 0;
        List<Short> samples = new ArrayList<>();
        // The i + 1 bound drops a trailing odd byte.
        for (int i = 3; i + 1 < data.length; i += 2) {
            // Only the low nibble of the first byte is kept, giving 0..4095, which becomes
            // -2048..2047 after the baseline is subtracted. For example, 0x08 0x64 gives (8 << 8)
            // | 0x64 = 2148, and 2148 - 2048 = 100.
            samples.add((short) ((((data[i] & 0x0f) << 8) | (data[i + 1] & 0xff)) - EcgDataUtils.BASELINE));
        }
        for (Short s : samples) {
            for (SampleListener l : listeners) {
                // Samples go out in packet order, and each listener is called per sample. Every
                // call carries the same value as both filtered and raw, plus the packet's flag and
                // heart rate.
                l.update(s, s, abnormal, heartRate);
            }
        }
        Log.v(TAG, "ecg packet " + seq + " samples " + samples.size());
    }

    private void onStatusData(byte[] data) {
        // The type byte and at least one value byte are required. Unknown types are dropped.
        if (data == null || data.length < 2) {
            return;
        }
        if (data[0] == 0x01) {
            Intent intent = new Intent(ACTION_GATT_BATTARY_LEVEL);
            // The extra is stored as a byte, so receivers need getByteExtra. Levels above 127 read
            // as negative.
            intent.putExtra(EXTRA_BATTERY_LEVEL, data[1]);
            sendBroadcast(intent);
        } else if (data[0] == 0x02 && data.length >= 3) {
            Intent intent = new Intent(ACTION_GATT_STEP_AVAILABLE);
            // For example, 0x02 0x01 0x2C gives (1 << 8) | 0x2C = 300 steps. A step packet shorter
            // than three bytes is ignored.
            intent.putExtra(EXTRA_STEP_DATA, ((data[1] & 0xff) << 8) | (data[2] & 0xff));
            sendBroadcast(intent);
        }
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Only newState is checked and status is ignored, so a link that drops with an error
            // is reported like a normal disconnect.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                broadcastUpdate(ACTION_GATT_CONNECTED);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                broadcastUpdate(ACTION_GATT_DISCONNECTED);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // A failed read and a read with a null value both produce ACTION_GATT_GET_INFO_FAIL.
            if (status == BluetoothGatt.GATT_SUCCESS && characteristic.getValue() != null) {
                Intent intent = new Intent(ACTION_GATT_GET_INFO_SUCCESS);
                intent.putExtra(EXTRA_DEVICE_INFO, characteristic.getValue());
                sendBroadcast(intent);
            } else {
                broadcastUpdate(ACTION_GATT_GET_INFO_FAIL);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Notifications are routed by characteristic UUID, and any other characteristic is
            // ignored. Command replies are broadcast as raw bytes for the receiver to parse.
            if (GattUuids.ECG_NOTIFY.equals(characteristic.getUuid())) {
                onEcgData(characteristic.getValue());
            } else if (GattUuids.COMMAND.equals(characteristic.getUuid())) {
                Intent intent = new Intent(ACTION_GATT_COMMAND_AVAILABLE);
                intent.putExtra(EXTRA_COMMANDS_RESPONSE, characteristic.getValue());
                sendBroadcast(intent);
            } else if (GattUuids.STATUS_NOTIFY.equals(characteristic.getUuid())) {
                onStatusData(characteristic.getValue());
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Only writes to the client config descriptor advance the queue. The write status is
            // not checked, so a failed write still moves on to the next characteristic.
            if (GattUuids.CLIENT_CHARACTERISTIC_CONFIG.equals(descriptor.getUuid())) {
                nextNotification();
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            // The signal strength is broadcast only on success, as an int in dBm under EXTRA_RSSI.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Intent intent = new Intent(ACTION_GATT_RSSI);
                intent.putExtra(EXTRA_RSSI, rssi);
                sendBroadcast(intent);
            }
        }
    };
}
