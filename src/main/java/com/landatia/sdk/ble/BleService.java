/*
 * Runs Bluetooth LE scanning and GATT traffic inside a bound Android service and reports every
 * outcome as a broadcast instead of through return values. Clients get the service through
 * LocalBinder and drive it with the IBle object from getBle. requestConnect stores one
 * BluetoothGatt per address in mGatts. Read, write and notification requests are appended to that
 * address's queue in mQueues. next starts at most one request per address and records it in
 * mCurrent; each GATT callback broadcasts its result and calls next again, so a device's requests
 * run strictly one after another. A disconnect drops the address from all three maps.
 */
package com.landatia.sdk.ble;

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
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Bound service doing the BLE work for the scale SDK. Every result is sent as a broadcast with the
 * actions below; extras: "ADDRESS" (always present), "DEVICE" and "RSSI" for device_found, "UUID"
 * and "VALUE" for characteristic events, "REMARK" for writes. GATT requests are queued per device
 * and run one at a time.
 */
public class BleService extends Service {
    public static final String BLE_NOT_SUPPORTED = "com.landatia.sdk.ble.not_supported";
    public static final String BLE_NO_BT_ADAPTER = "com.landatia.sdk.ble.no_bt_adapter";
    public static final String BLE_DEVICE_FOUND = "com.landatia.sdk.ble.device_found";
    public static final String BLE_GATT_CONNECTED = "com.landatia.sdk.ble.gatt_connected";
    public static final String BLE_GATT_DISCONNECTED = "com.landatia.sdk.ble.gatt_disconnected";
    public static final String BLE_SERVICE_DISCOVERED = "com.landatia.sdk.ble.service_discovered";
    public static final String BLE_CHARACTERISTIC_READ = "com.landatia.sdk.ble.characteristic_read";
    public static final String BLE_CHARACTERISTIC_CHANGED = "com.landatia.sdk.ble.characteristic_changed";
    public static final String BLE_CHARACTERISTIC_NOTIFICATION = "com.landatia.sdk.ble.characteristic_notification";
    public static final String BLE_CHARACTERISTIC_INDICATION = "com.landatia.sdk.ble.characteristic_indication";
    public static final String BLE_CHARACTERISTIC_WRITE = "com.landatia.sdk.ble.characteristic_write";
    public static final String BLE_REQUEST_FAILED = "com.landatia.sdk.ble.request_failed";

    public static final String EXTRA_DEVICE = "DEVICE";
    public static final String EXTRA_RSSI = "RSSI";
    public static final String EXTRA_SCAN_RECORD = "SCAN_RECORD";
    public static final String EXTRA_ADDR = "ADDRESS";
    public static final String EXTRA_UUID = "UUID";
    public static final String EXTRA_VALUE = "VALUE";
    public static final String EXTRA_REMARK = "REMARK";

    /**
     * Descriptor looked up on a characteristic when a notification request runs; writing an enable
     * value to it is what asks the remote device to start sending values.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final IBinder mBinder = new LocalBinder();
    private BluetoothAdapter mAdapter;
    /**
     * Open connection per device address; enqueue accepts requests only for addresses present
     * here. Guarded by the service's monitor, like mQueues and mCurrent.
     */
    private final Map<String, BluetoothGatt> mGatts = new HashMap<>();
    /**
     * Pending requests per address, in the order they were enqueued; a queue is created on the
     * first request for an address.
     */
    private final Map<String, LinkedList<Request>> mQueues = new HashMap<>();
    /**
     * The request in flight per address; when there is no entry, enqueue may start the next
     * request at once.
     */
    private final Map<String, Request> mCurrent = new HashMap<>();
    private IBle mBle;

    public class LocalBinder extends Binder {
        public BleService getService() {
            return BleService.this;
        }
    }

    /**
     * Lists every action this service broadcasts, so a receiver registered with this filter sees
     * all of them; a new action constant must be added here too, or receivers will not get it.
     */
    public static IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BLE_NOT_SUPPORTED);
        filter.addAction(BLE_NO_BT_ADAPTER);
        filter.addAction(BLE_DEVICE_FOUND);
        filter.addAction(BLE_GATT_CONNECTED);
        filter.addAction(BLE_GATT_DISCONNECTED);
        filter.addAction(BLE_SERVICE_DISCOVERED);
        filter.addAction(BLE_CHARACTERISTIC_READ);
        filter.addAction(BLE_CHARACTERISTIC_CHANGED);
        filter.addAction(BLE_CHARACTERISTIC_NOTIFICATION);
        filter.addAction(BLE_CHARACTERISTIC_INDICATION);
        filter.addAction(BLE_CHARACTERISTIC_WRITE);
        filter.addAction(BLE_REQUEST_FAILED);
        return filter;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // Uses the system BluetoothManager's adapter, and falls back to the default adapter only
        // when that manager is unavailable.
        mAdapter = manager != null ? manager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
        // Without an adapter mBle is never created, and a single BLE_NO_BT_ADAPTER broadcast goes
        // out with an empty address.
        if (mAdapter == null) {
            broadcast(BLE_NO_BT_ADAPTER, "", null);
        } else {
            mBle = new AndroidBle();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        // mBle is null when onCreate found no adapter, so scanning is only stopped when an adapter
        // exists.
        if (mBle != null) {
            mBle.stopScan();
        }
        // Closes every connection still held; connections that reported a disconnect were already
        // removed and closed by the callback.
        for (BluetoothGatt gatt : mGatts.values()) {
            gatt.close();
        }
        mGatts.clear();
        super.onDestroy();
    }

    // 没有蓝牙适配器时为null
    public IBle getBle() {
        return mBle;
    }

    /**
     * Every broadcast carries EXTRA_ADDR, and a null address becomes an empty string so receivers
     * can always read it. The extras are merged in after the address.
     */
    private void broadcast(String action, String address, Bundle extras) {
        Intent intent = new Intent(action);
        intent.putExtra(EXTRA_ADDR, address == null ? "" : address);
        if (extras != null) {
            intent.putExtras(extras);
        }
        sendBroadcast(intent);
    }

    /**
     * Sends the characteristic's UUID string and the value it holds at callback time. The remark
     * is added only when it is non-null, and only the write path passes one.
     */
    private void characteristicEvent(String action, BluetoothGatt gatt, BluetoothGattCharacteristic c, String remark) {
        Bundle b = new Bundle();
        b.putString(EXTRA_UUID, c.getUuid().toString());
        b.putByteArray(EXTRA_VALUE, c.getValue());
        if (remark != null) {
            b.putString(EXTRA_REMARK, remark);
        }
        broadcast(action, gatt.getDevice().getAddress(), b);
    }

    /**
     * Request kinds; next treats any type other than READ and WRITE as a notification request.
     */
    private static final int READ = 1, WRITE = 2, NOTIFY = 3;

    /**
     * One queued GATT operation: its kind, the platform characteristic it targets and, for writes,
     * the caller's remark, which is echoed in BLE_CHARACTERISTIC_WRITE. A write sends whatever
     * value is already set on the characteristic object.
     */
    private static class Request {
        final int type;
        final BluetoothGattCharacteristic characteristic;
        final String remark;

        Request(int type, BluetoothGattCharacteristic characteristic, String remark) {
            this.type = type;
            this.characteristic = characteristic;
            this.remark = remark;
        }
    }

    /**
     * Returns false for an address with no connection in mGatts. Otherwise the request is
     * appended; if nothing is in flight for that address, next starts it right away. If something
     * is in flight, the request waits until that request's callback calls next. Synchronized so
     * callers and GATT callbacks see a consistent queue.
     */
    private synchronized boolean enqueue(String address, Request request) {
        if (!mGatts.containsKey(address)) {
            return false;
        }
        LinkedList<Request> queue = mQueues.get(address);
        if (queue == null) {
            queue = new LinkedList<>();
            mQueues.put(address, queue);
        }
        queue.add(request);
        if (mCurrent.get(address) == null) {
            next(address);
        }
        return true;
    }

    /**
     * Clears the finished request, then polls until the platform accepts one; that request becomes
     * current, and its callback resumes the queue. A refused request is broadcast as
     * BLE_REQUEST_FAILED with its UUID, and the loop moves on, so one refusal does not stall the
     * rest. Stops when the queue is empty or the connection has been removed.
     */
    private synchronized void next(String address) {
        mCurrent.remove(address);
        LinkedList<Request> queue = mQueues.get(address);
        BluetoothGatt gatt = mGatts.get(address);
        while (queue != null && !queue.isEmpty() && gatt != null) {
            Request r = queue.poll();
            boolean started;
            if (r.type == READ) {
                started = gatt.readCharacteristic(r.characteristic);
            } else if (r.type == WRITE) {
                started = gatt.writeCharacteristic(r.characteristic);
            } else {
                // Enables local delivery of changes first; the device starts sending only after
                // the descriptor write below completes.
                gatt.setCharacteristicNotification(r.characteristic, true);
                BluetoothGattDescriptor d = r.characteristic.getDescriptor(CLIENT_CONFIG);
                // Without the configuration descriptor the request is reported as done at once.
                // The loop then continues, leaving no request in flight for it.
                if (d == null) {
                    broadcastNotify(address, r.characteristic);
                    continue;
                }
                // Indication is chosen only when the characteristic has the indicate flag and
                // lacks the notify flag; with both set (properties 0x30) notification is used.
                boolean indicate = (r.characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0
                        && (r.characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0;
                d.setValue(indicate ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                        : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                started = gatt.writeDescriptor(d);
            }
            // Only an accepted request ends the loop, because its completion callback calls next
            // again.
            if (started) {
                mCurrent.put(address, r);
                return;
            }
            Bundle b = new Bundle();
            b.putString(EXTRA_UUID, r.characteristic.getUuid().toString());
            broadcast(BLE_REQUEST_FAILED, address, b);
        }
    }

    /**
     * Picks INDICATION when the characteristic lacks the notify flag and NOTIFICATION otherwise.
     * Carries only the UUID and no value.
     */
    private void broadcastNotify(String address, BluetoothGattCharacteristic c) {
        Bundle b = new Bundle();
        b.putString(EXTRA_UUID, c.getUuid().toString());
        boolean indicate = (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0;
        broadcast(indicate ? BLE_CHARACTERISTIC_INDICATION : BLE_CHARACTERISTIC_NOTIFICATION, address, b);
    }

    /**
     * Synchronized read of the in-flight request, so the write callback gets the remark of the
     * write that just completed.
     */
    private synchronized Request current(String address) {
        return mCurrent.get(address);
    }

    /**
     * Sends one broadcast per scan report, with no deduplication here. Each carries the device,
     * its signal strength and the raw scan record.
     */
    private final BluetoothAdapter.LeScanCallback mScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            Bundle b = new Bundle();
            b.putParcelable(EXTRA_DEVICE, device);
            b.putInt(EXTRA_RSSI, rssi);
            b.putByteArray(EXTRA_SCAN_RECORD, scanRecord);
            broadcast(BLE_DEVICE_FOUND, device.getAddress(), b);
        }
    };

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            String address = gatt.getDevice().getAddress();
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                broadcast(BLE_GATT_CONNECTED, address, null);
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                synchronized (BleService.this) {
                    mGatts.remove(address);
                    mQueues.remove(address);
                    mCurrent.remove(address);
                }
                gatt.close();
                broadcast(BLE_GATT_DISCONNECTED, address, null);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // A failed discovery sends no broadcast at all.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcast(BLE_SERVICE_DISCOVERED, gatt.getDevice().getAddress(), null);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            String address = gatt.getDevice().getAddress();
            // Only a successful read is broadcast, but next runs either way, so a failed read
            // still lets the queue advance.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                characteristicEvent(BLE_CHARACTERISTIC_READ, gatt, characteristic, null);
            }
            next(address);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            String address = gatt.getDevice().getAddress();
            // Read before next clears mCurrent, so the completed write's remark can be echoed.
            Request r = current(address);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                characteristicEvent(BLE_CHARACTERISTIC_WRITE, gatt, characteristic, r != null ? r.remark : null);
            }
            next(address);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Value pushes after notification or indication was enabled; they are not queued
            // requests, so next is not called.
            characteristicEvent(BLE_CHARACTERISTIC_CHANGED, gatt, characteristic, null);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            String address = gatt.getDevice().getAddress();
            // Success is broadcast as notification or indication enabled; on failure nothing is
            // broadcast, but the queue still advances.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastNotify(address, descriptor.getCharacteristic());
            }
            next(address);
        }
    };

    /**
     * IBle implementation backed by the enclosing service's maps and callbacks; it is created only
     * when an adapter exists.
     */
    private class AndroidBle implements IBle {
        private boolean scanning;

        @Override
        public boolean adapterEnabled() {
            // True when the adapter is already on. Otherwise it returns whether the enable request
            // was accepted, which the platform reports before the adapter has finished turning on.
            if (mAdapter == null) {
                return false;
            }
            if (!mAdapter.isEnabled()) {
                return mAdapter.enable();
            }
            return true;
        }

        @Override
        public void startScan() {
            // A running scan is stopped first so the same callback is not started twice; scanning
            // records whether the new scan started.
            if (scanning) {
                mAdapter.stopLeScan(mScanCallback);
            }
            scanning = mAdapter.startLeScan(mScanCallback);
        }

        @Override
        public void stopScan() {
            scanning = false;
            mAdapter.stopLeScan(mScanCallback);
        }

        @Override
        public boolean requestConnect(String address) {
            // Null or malformed addresses are rejected before the adapter is touched.
            if (address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
                return false;
            }
            synchronized (BleService.this) {
                // While a gatt object is still held for the address, it reconnects that object
                // instead of opening a second connection.
                BluetoothGatt old = mGatts.get(address);
                if (old != null) {
                    return old.connect();
                }
            }
            BluetoothDevice device = mAdapter.getRemoteDevice(address);
            // autoConnect is false, so this makes a direct connection attempt; all results arrive
            // in mGattCallback.
            BluetoothGatt gatt = device.connectGatt(BleService.this, false, mGattCallback);
            if (gatt == null) {
                return false;
            }
            synchronized (BleService.this) {
                // Stored before the connection completes, so disconnect can reach an attempt that
                // is still pending.
                mGatts.put(address, gatt);
            }
            return true;
        }

        @Override
        public void disconnect(String address) {
            // Only requests the disconnect; removal from the maps and close happen in the
            // disconnect callback.
            BluetoothGatt gatt;
            synchronized (BleService.this) {
                gatt = mGatts.get(address);
            }
            if (gatt != null) {
                gatt.disconnect();
            }
        }

        @Override
        public List<BleGattService> getServices(String address) {
            // Null for an address with no connection; otherwise each service the connection
            // currently knows is wrapped in a BleGattService.
            BluetoothGatt gatt;
            synchronized (BleService.this) {
                gatt = mGatts.get(address);
            }
            if (gatt == null) {
                return null;
            }
            List<BleGattService> list = new ArrayList<>();
            for (BluetoothGattService s : gatt.getServices()) {
                list.add(new BleGattService(s));
            }
            return list;
        }

        /**
         * The request methods only queue work. false means there is no connection for the address,
         * and true does not mean the operation succeeded; outcomes arrive later as broadcasts.
         */
        @Override
        public boolean requestCharacteristicNotification(String address, BleGattCharacteristic characteristic) {
            return enqueue(address, new Request(NOTIFY, characteristic.getGattCharacteristic(), null));
        }

        @Override
        public boolean requestReadCharacteristic(String address, BleGattCharacteristic characteristic) {
            return enqueue(address, new Request(READ, characteristic.getGattCharacteristic(), null));
        }

        @Override
        public boolean requestWriteCharacteristic(String address, BleGattCharacteristic characteristic, String remark) {
            return enqueue(address, new Request(WRITE, characteristic.getGattCharacteristic(), remark));
        }
    }
}
