/*
 * Implements the scale link over GATT. connect opens a fresh GATT client, and the callback then
 * discovers services and looks up the notify and write characteristics under SERVICE_UUID. Only
 * after that does it mark the link connected and enable notifications. Incoming notifications
 * reach the listener as notificationData; write queues a frame, and its outcome arrives through
 * onCharacteristicWrite. The gatt handle, writeCharacteristic and connected are shared between
 * caller threads and GATT callbacks, so they are changed under the object's lock.
 */
package com.cyrevo.sdk.bt.le;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.cyrevo.sdk.bt.BluetoothAdapterGetter;
import com.cyrevo.sdk.bt.BluetoothConnector;
import com.cyrevo.sdk.bt.InnerBTListener;

import java.util.UUID;

/**
 * GATT link to the LE scale ("cyrevo hs 01"). Frames from the scale arrive as notifications of
 * NOTIFY_UUID; frames to it are written to WRITE_UUID. The vendor UUIDs were not in the sources;
 * these are the common 0xFFF0 service layout of such scales and can be replaced before connecting.
 */
public class LeBluetoothConnector extends BluetoothConnector {
    /**
     * Mutable fields read at each discovery and notification, so a replacement must be in place
     * before connect to apply to that link.
     */
    public static UUID SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static UUID NOTIFY_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public static UUID WRITE_UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    /**
     * Client characteristic configuration descriptor; writing ENABLE_NOTIFICATION_VALUE to it
     * makes the scale start sending notifications.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Context context;
    private BluetoothGatt gatt;
    /**
     * Set only once discovery has found both characteristics, and cleared by close; write refuses
     * frames while it is null.
     */
    private BluetoothGattCharacteristic writeCharacteristic;

    public LeBluetoothConnector(Context context, InnerBTListener listener) {
        super(listener);
        this.context = context;
    }

    @Override
    public void connect(String address, boolean autoConnect) {
        this.address = address;
        BluetoothAdapter adapter = BluetoothAdapterGetter.getAdapter(context);
        // An invalid address fails before any GATT work; hardName still holds the previous
        // device's name here because it is refreshed only below.
        if (adapter == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            listener.connectFailed(hardName, address);
            return;
        }
        BluetoothDevice device = adapter.getRemoteDevice(address);
        hardName = device.getName() == null ? "" : device.getName();
        listener.connectStart(hardName, address);
        // Releases any earlier client so two clients never report into the same callback; this
        // also resets connected to false.
        close();
        gatt = device.connectGatt(context, autoConnect, gattCallback);
        if (gatt == null) {
            listener.connectFailed(hardName, address);
        } else {
            listener.connecting(hardName, address);
        }
    }

    @Override
    public void disconnect() {
        if (gatt != null) {
            // Only requests the disconnect; cleanup and the listener calls happen when
            // onConnectionStateChange reports STATE_DISCONNECTED.
            gatt.disconnect();
        }
    }

    private synchronized void close() {
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
        writeCharacteristic = null;
        connected = false;
    }

    @Override
    public synchronized boolean write(byte[] buffer) {
        // Frames are refused until onServicesDiscovered has set both fields, so connectSuccess
        // marks the earliest point a write can go out.
        if (!connected || gatt == null || writeCharacteristic == null) {
            return false;
        }
        // Synchronized so another caller cannot replace the bytes between setValue and
        // writeCharacteristic.
        writeCharacteristic.setValue(buffer);
        boolean ok = gatt.writeCharacteristic(writeCharacteristic);
        // False means the stack did not queue the write, so the failure is reported here; a queued
        // write reports later through onCharacteristicWrite.
        if (!ok) {
            listener.writeDateFailed(hardName, buffer);
        }
        return ok;
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            // A connected state with a failed status is not acted on; a clean connection moves on
            // to discovery, and connectSuccess waits for it.
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Read before close clears it: a drop after discovery is reported as a disconnect,
                // and a drop before discovery as a failed attempt.
                boolean wasConnected = connected;
                close();
                if (wasConnected) {
                    listener.readWriteStatus(false, false);
                    listener.disconnected(hardName, address);
                } else {
                    listener.connectFailed(hardName, address);
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            BluetoothGattService service = status == BluetoothGatt.GATT_SUCCESS ? g.getService(SERVICE_UUID) : null;
            BluetoothGattCharacteristic notify = service == null ? null : service.getCharacteristic(NOTIFY_UUID);
            BluetoothGattCharacteristic write = service == null ? null : service.getCharacteristic(WRITE_UUID);
            // A missing service or either missing characteristic fails the attempt; connected is
            // still false here, and the client is closed at once.
            if (notify == null || write == null) {
                g.disconnect();
                close();
                listener.connectFailed(hardName, address);
                return;
            }
            // Both fields are set under the lock write uses, so write never sees connected without
            // a characteristic.
            synchronized (LeBluetoothConnector.this) {
                writeCharacteristic = write;
                connected = true;
            }
            listener.connectSuccess(hardName, address);
            g.setCharacteristicNotification(notify, true);
            BluetoothGattDescriptor descriptor = notify.getDescriptor(CLIENT_CONFIG);
            if (descriptor != null) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                // A queued descriptor write defers readWriteStatus to onDescriptorWrite; with no
                // descriptor, or if queuing fails, the link is reported readable and writable at
                // once.
                if (g.writeDescriptor(descriptor)) {
                    // readWriteStatus follows onDescriptorWrite
                    return;
                }
            }
            listener.readWriteStatus(true, true);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            // Readable only if enabling notifications succeeded; writable follows the current
            // connected flag.
            listener.readWriteStatus(status == BluetoothGatt.GATT_SUCCESS, connected);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                listener.writeDataSuccess(hardName, characteristic.getValue());
            } else {
                listener.writeDateFailed(hardName, characteristic.getValue());
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            if (NOTIFY_UUID.equals(characteristic.getUuid())) {
                listener.notificationData(hardName, characteristic.getValue());
            }
        }
    };
}
