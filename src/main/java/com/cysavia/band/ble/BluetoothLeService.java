/*
 * Runs the band's GATT client inside a bound service. A client binds, takes the service from
 * LocalBinder, calls initialize and then connect, and waits for broadcasts. Every GATT callback
 * becomes an Intent limited to this app's package, with the characteristic UUID as a string in
 * EXTRA_UUID and the bytes in EXTRA_DATA; makeGattUpdateIntentFilter builds the matching filter.
 * Reads, writes and notification changes only queue work on the stack, and their outcome arrives
 * later as ACTION_DATA_AVAILABLE or a write success or failure action. The single bluetoothGatt
 * handle is guarded by the service's lock.
 */
package com.cysavia.band.ble;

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
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import java.util.UUID;

/**
 * Bound service that holds the GATT link to the band and reports every event as an app-local
 * broadcast (see the ACTION_ and EXTRA_ constants), which BandService receives.
 */
public class BluetoothLeService extends Service {
    public static final String ACTION_GATT_CONNECTED = "com.cysavia.bandbluetooth.le.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "com.cysavia.bandbluetooth.le.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.cysavia.bandbluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_DATA_AVAILABLE = "com.cysavia.bandbluetooth.le.ACTION_DATA_AVAILABLE";
    public static final String ACTION_DATA_WRT_SUCC = "com.cysavia.bandbluetooth.le.ACTION_DATA_WRT_SUCC";
    public static final String ACTION_DATA_WRT_FAIL = "com.cysavia.bandbluetooth.le.ACTION_DATA_WRT_FAIL";
    /**
     * Raw bytes of the characteristic or descriptor involved; left out when there are none.
     */
    public static final String EXTRA_DATA = "com.cysavia.bandbluetooth.le.EXTRA_DATA";
    /**
     * Characteristic UUID in string form, so receivers compare it with toString of a BleConst
     * field.
     */
    public static final String EXTRA_UUID = "com.cysavia.bandbluetooth.le.EXTRA_UUID";

    private final IBinder binder = new LocalBinder();
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothGatt bluetoothGatt;
    /**
     * Address of the last new connection; a repeated connect to the same device reuses the open
     * client.
     */
    private String bluetoothDeviceAddress;

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    public static IntentFilter makeGattUpdateIntentFilter(int priority) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_GATT_CONNECTED);
        filter.addAction(ACTION_GATT_DISCONNECTED);
        filter.addAction(ACTION_GATT_SERVICES_DISCOVERED);
        filter.addAction(ACTION_DATA_AVAILABLE);
        filter.addAction(ACTION_DATA_WRT_SUCC);
        filter.addAction(ACTION_DATA_WRT_FAIL);
        filter.setPriority(priority);
        return filter;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Once all clients have unbound, the GATT client is released; the null handle then forces
        // a fresh connectGatt on the next connect, even to the same address.
        close();
        return super.onUnbind(intent);
    }

    /**
     * Must return true before connect can succeed, because connect fails while bluetoothAdapter is
     * null. A repeat call reuses the manager and looks up the adapter again.
     */
    public boolean initialize() {
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                return false;
            }
        }
        bluetoothAdapter = bluetoothManager.getAdapter();
        return bluetoothAdapter != null;
    }

    public synchronized boolean connect(String address) {
        if (bluetoothAdapter == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return false;
        }
        // Same device with a client still held: that client is asked to reconnect instead of a
        // second one being created.
        if (address.equals(bluetoothDeviceAddress) && bluetoothGatt != null) {
            return bluetoothGatt.connect();
        }
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        // A client for any other device is closed first, so the service holds at most one client.
        close();
        // autoConnect false makes one direct attempt. A true return only means the attempt
        // started; the result comes as ACTION_GATT_CONNECTED or ACTION_GATT_DISCONNECTED.
        bluetoothGatt = device.connectGatt(this, false, gattCallback);
        bluetoothDeviceAddress = address;
        return bluetoothGatt != null;
    }

    public synchronized void disconnect() {
        if (bluetoothGatt != null) {
            // Only requests the disconnect; the handle stays open so a later connect to the same
            // address can reuse it.
            bluetoothGatt.disconnect();
        }
    }

    public synchronized void close() {
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
    }

    /**
     * Null without a client, before services are discovered, or when the band lacks the service or
     * characteristic; callers wait for ACTION_GATT_SERVICES_DISCOVERED.
     */
    public synchronized BluetoothGattCharacteristic getCharacteristicByUuid(UUID serviceUuid, UUID charUuid) {
        if (bluetoothGatt == null) {
            return null;
        }
        BluetoothGattService service = bluetoothGatt.getService(serviceUuid);
        return service == null ? null : service.getCharacteristic(charUuid);
    }

    public synchronized boolean readCharacteristicByUuid(UUID serviceUuid, UUID charUuid) {
        BluetoothGattCharacteristic ch = getCharacteristicByUuid(serviceUuid, charUuid);
        // The value arrives later as ACTION_DATA_AVAILABLE; a failed read sends no broadcast.
        return ch != null && bluetoothGatt.readCharacteristic(ch);
    }

    /**
     * Sends the value the characteristic already holds, so the caller sets it first; this is an
     * acknowledged write, reported as ACTION_DATA_WRT_SUCC or ACTION_DATA_WRT_FAIL.
     */
    public synchronized boolean wirteCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (bluetoothGatt == null || characteristic == null) {
            return false;
        }
        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        return bluetoothGatt.writeCharacteristic(characteristic);
    }

    public synchronized boolean wirteCharacteristicOnNoResponse(BluetoothGattCharacteristic characteristic, byte[] data) {
        if (bluetoothGatt == null || characteristic == null) {
            return false;
        }
        characteristic.setValue(data);
        // The write type stays on the characteristic object until another write method sets it
        // again.
        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        return bluetoothGatt.writeCharacteristic(characteristic);
    }

    public synchronized void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (bluetoothGatt == null || characteristic == null) {
            return;
        }
        // Local delivery is switched first, then the descriptor is written so the band itself
        // starts or stops sending. A characteristic without that descriptor gets only the local
        // change.
        bluetoothGatt.setCharacteristicNotification(characteristic, enabled);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(BleConst.CLIENT_CHARACTERISTIC_CONFIG);
        if (descriptor != null) {
            descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            // Its outcome arrives as a write broadcast under the characteristic's UUID.
            bluetoothGatt.writeDescriptor(descriptor);
        }
    }

    private void broadcast(String action, UUID uuid, byte[] data) {
        Intent intent = new Intent(action);
        // Keeps delivery to receivers inside this app, so data from the band is not broadcast to
        // other apps.
        intent.setPackage(getPackageName());
        if (uuid != null) {
            intent.putExtra(EXTRA_UUID, uuid.toString());
        }
        if (data != null) {
            intent.putExtra(EXTRA_DATA, data);
        }
        sendBroadcast(intent);
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Status is not examined; any move to connected is announced and starts discovery,
            // which must finish before characteristics can be found.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                broadcast(ACTION_GATT_CONNECTED, null, null);
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                broadcast(ACTION_GATT_DISCONNECTED, null, null);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcast(ACTION_GATT_SERVICES_DISCOVERED, null, null);
            } else {
                // A failed discovery drops the link, which onConnectionStateChange then reports as
                // ACTION_GATT_DISCONNECTED.
                gatt.disconnect();
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Read results and notifications share this action; receivers tell them apart only
                // by EXTRA_UUID.
                broadcast(ACTION_DATA_AVAILABLE, characteristic.getUuid(), characteristic.getValue());
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            broadcast(status == BluetoothGatt.GATT_SUCCESS ? ACTION_DATA_WRT_SUCC : ACTION_DATA_WRT_FAIL,
                    characteristic.getUuid(), characteristic.getValue());
        }

        // EXTRA_DATA carries the descriptor's enable or disable value, not characteristic data,
        // under the characteristic's UUID.
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Enabling a notification counts as a write to its characteristic.
            broadcast(status == BluetoothGatt.GATT_SUCCESS ? ACTION_DATA_WRT_SUCC : ACTION_DATA_WRT_FAIL,
                    descriptor.getCharacteristic().getUuid(), descriptor.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Frames the band sends on its own, also delivered as ACTION_DATA_AVAILABLE.
            broadcast(ACTION_DATA_AVAILABLE, characteristic.getUuid(), characteristic.getValue());
        }
    };
}
