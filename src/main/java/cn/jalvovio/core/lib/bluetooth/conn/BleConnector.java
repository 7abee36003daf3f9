/*
 * Runs single GATT requests on the connection held by an MMBluetooth. withUUID resolves a service,
 * then a characteristic inside it, then a descriptor inside that, and the read, write and enable
 * methods act on whatever was last resolved. Each read or write is wrapped in a GattListener and
 * handed to enqueueOperation. When the queue runs it, the listener is registered with the
 * MMBluetooth and a timeout is posted on the main looper; the first matching answer removes both
 * and reports to the caller. Enabling notifications registers a listener this class never removes
 * and queues a write of the configuration descriptor.
 */
package cn.jalvovio.core.lib.bluetooth.conn;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.exception.BleException;
import cn.jalvovio.core.lib.bluetooth.exception.ConnectException;
import cn.jalvovio.core.lib.bluetooth.exception.TimeoutException;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import java.util.UUID;

/**
 * One GATT operation on the connection of an MMBluetooth: pick the service, characteristic and
 * descriptor with withUUIDString, then read, write or enable notifications. The answer of the
 * device comes back through the callback (read/write once, with a timeout; notifications for
 * every value until the connection is closed).
 */
public class BleConnector {

    private static final String TAG = "BleConnector";
    /**
     * Client Characteristic Configuration descriptor.
     */
    public static final String UUID_CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR = "00002902-0000-1000-8000-00805f9b34fb";
    /**
     * Default wait in milliseconds for the device's answer. The value in force when the queue
     * actually starts an operation is the one used, not the value when it was queued.
     */
    private static final int TIME_OUT_OPERATE = 5000;

    private final MMBluetooth mmBluetooth;
    /**
     * Taken once, at construction. If it was null then, withUUID finds nothing and every operation
     * fails with a ConnectException.
     */
    private final BluetoothGatt bluetoothGatt;
    /**
     * Timeouts are posted to the main looper, so every listener's timeout Runnable runs on the
     * main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by withUUID. characteristic and descriptor are only reassigned when their parent and
     * their UUID are non-null, so they can keep values from an earlier withUUID call.
     */
    private BluetoothGattService service;
    private BluetoothGattCharacteristic characteristic;
    private BluetoothGattDescriptor descriptor;
    private int timeOutMillis = TIME_OUT_OPERATE;

    public BleConnector(MMBluetooth mmBluetooth) {
        this.mmBluetooth = mmBluetooth;
        this.bluetoothGatt = mmBluetooth.getBluetoothGatt();
    }

    /**
     * Each non-null string must be a hyphenated UUID, or UUID.fromString throws
     * IllegalArgumentException. A null string skips that level of the lookup.
     */
    public BleConnector withUUIDString(String serviceUUID, String charactUUID, String descriptorUUID) {
        return withUUID(formUUID(serviceUUID), formUUID(charactUUID), formUUID(descriptorUUID));
    }

    /**
     * Resolves top-down, and only the levels actually looked up are overwritten. Example: with a
     * service already chosen, withUUID(null, c, null) looks c up in that service and leaves the
     * descriptor as it was. A service UUID that the connection lacks sets service to null, which
     * stops both lower lookups.
     */
    public BleConnector withUUID(UUID serviceUUID, UUID charactUUID, UUID descriptorUUID) {
        if (serviceUUID != null && bluetoothGatt != null) {
            service = bluetoothGatt.getService(serviceUUID);
        }
        if (service != null && charactUUID != null) {
            characteristic = service.getCharacteristic(charactUUID);
        }
        if (characteristic != null && descriptorUUID != null) {
            descriptor = characteristic.getDescriptor(descriptorUUID);
        }
        return this;
    }

    /**
     * Read by start's operation when it executes, so it also changes the wait of operations
     * already queued but not yet started.
     */
    public BleConnector setTimeOutMillis(int timeOutMillis) {
        this.timeOutMillis = timeOutMillis;
        return this;
    }

    private UUID formUUID(String uuid) {
        return uuid == null ? null : UUID.fromString(uuid);
    }

    public BluetoothGattCharacteristic getCharacteristic() {
        return characteristic;
    }

    public BluetoothGattDescriptor getDescriptor() {
        return descriptor;
    }

    // ---------------------------------------------------------------- characteristic

    public boolean writeCharacteristic(byte[] data, final BleCharactCallback bleCallback) {
        // Failures are reported through the callback rather than thrown. A false return means
        // nothing was queued.
        if (!checkCharacteristic(bleCallback)) {
            return false;
        }
        if (data == null) {
            failure(bleCallback, new BleException("the data to write is null"));
            return false;
        }
        // The target and the value are captured now, so a later withUUID on this connector does
        // not change what the queued write sends.
        final BluetoothGattCharacteristic target = characteristic;
        final byte[] value = data;
        final GattListener listener = new GattListener(bleCallback, null, characteristic.getUuid(), false) {
            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
                answer(gatt, c, status);
            }
        };
        // setValue runs only when the queue starts this write, just before writeCharacteristic.
        // Without that, another write queued on the same characteristic object could replace the
        // value before it is sent.
        return start(listener, () -> {
            target.setValue(value);
            return bluetoothGatt.writeCharacteristic(target);
        });
    }

    public boolean readCharacteristic(final BleCharactCallback bleCallback) {
        if (!checkCharacteristic(bleCallback)) {
            return false;
        }
        // Only reads are gated on the characteristic's properties; writes are sent without such a
        // check.
        if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) == 0) {
            failure(bleCallback, new BleException("this characteristic not support read!"));
            return false;
        }
        final GattListener listener = new GattListener(bleCallback, null, characteristic.getUuid(), false) {
            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
                answer(gatt, c, status);
            }
        };
        final BluetoothGattCharacteristic target = characteristic;
        return start(listener, () -> bluetoothGatt.readCharacteristic(target));
    }

    public boolean enableCharacteristicNotification(BleCharactCallback bleCallback) {
        return enableCharacteristic(bleCallback, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
    }

    /**
     * Indications of the characteristic charUUID (the one chosen by withUUIDString).
     */
    public boolean enableCharacteristicIndicate(BleCharactCallback bleCallback, String charUUID) {
        // charUUID is only used when no characteristic is chosen yet and a service is. Otherwise
        // indications are enabled on the characteristic that is already chosen, and charUUID is
        // ignored.
        if (characteristic == null && charUUID != null && service != null) {
            characteristic = service.getCharacteristic(formUUID(charUUID));
        }
        return enableCharacteristic(bleCallback, BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
    }

    private boolean enableCharacteristic(final BleCharactCallback bleCallback, byte[] cccdValue) {
        if (!checkCharacteristic(bleCallback)) {
            return false;
        }
        // Local routing is switched on first. If the stack refuses it, nothing is registered or
        // queued.
        if (!bluetoothGatt.setCharacteristicNotification(characteristic, true)) {
            failure(bleCallback, new BleException("setCharacteristicNotification failed"));
            return false;
        }
        // Values sent by the device stay routed to the callback while the connection lasts.
        GattListener listener = new GattListener(bleCallback, null, characteristic.getUuid(), true) {
            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic c) {
                if (matches(c)) {
                    charactCallback.onSuccess(c);
                }
            }
        };
        // The listener is registered directly, with no timeout and no removal here, so every later
        // change of a characteristic with this UUID reaches onSuccess. It is added before the
        // descriptor write is queued, so values sent right after the device accepts the write are
        // not missed.
        mmBluetooth.addGattCallback(listener);
        final BluetoothGattDescriptor cccd = characteristic.getDescriptor(formUUID(UUID_CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR));
        // Without the configuration descriptor, only local routing is on and the method still
        // returns true. The result of the descriptor write never reaches the callback; a write
        // that does not start is only logged.
        if (cccd != null) {
            final byte[] value = cccdValue;
            mmBluetooth.enqueueOperation(new MMBluetooth.GattOperation() {
                @Override
                public boolean execute() {
                    cccd.setValue(value);
                    return bluetoothGatt.writeDescriptor(cccd);
                }

                @Override
                public void onNotStarted() {
                    BleLog.e(TAG, "could not write the client characteristic configuration");
                }
            });
        }
        // true means notification routing was set up locally, not that the device acknowledged the
        // configuration write.
        return true;
    }

    // ---------------------------------------------------------------- descriptor

    public boolean writeDescriptor(byte[] data, final BleDescriptorCallback bleCallback) {
        if (!checkDescriptor(bleCallback)) {
            return false;
        }
        // Captured now and applied when the queue starts the write, as in writeCharacteristic.
        final BluetoothGattDescriptor target = descriptor;
        final byte[] value = data;
        final GattListener listener = new GattListener(null, bleCallback, descriptor.getUuid(), false) {
            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor d, int status) {
                answer(gatt, d, status);
            }
        };
        return start(listener, () -> {
            target.setValue(value);
            return bluetoothGatt.writeDescriptor(target);
        });
    }

    public boolean readDescriptor(final BleDescriptorCallback bleCallback) {
        if (!checkDescriptor(bleCallback)) {
            return false;
        }
        final GattListener listener = new GattListener(null, bleCallback, descriptor.getUuid(), false) {
            @Override
            public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor d, int status) {
                answer(gatt, d, status);
            }
        };
        final BluetoothGattDescriptor target = descriptor;
        return start(listener, () -> bluetoothGatt.readDescriptor(target));
    }

    /**
     * Turns notifications on through the chosen descriptor (written with the notification value).
     */
    public boolean enableDescriptorNotification(BleDescriptorCallback bleCallback) {
        if (!checkDescriptor(bleCallback)) {
            return false;
        }
        // Sets the flag on whatever characteristic is currently chosen. Its result is ignored, and
        // the descriptor write goes ahead even if the stack refuses.
        if (characteristic != null) {
            bluetoothGatt.setCharacteristicNotification(characteristic, true);
        }
        // Goes through writeDescriptor, so the callback hears the device's write status, or the
        // timeout.
        return writeDescriptor(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, bleCallback);
    }

    // ---------------------------------------------------------------- helpers

    private boolean checkCharacteristic(BleCharactCallback callback) {
        // A missing connection is reported before a missing characteristic, because nothing can
        // have been looked up without one.
        if (bluetoothGatt == null) {
            failure(callback, new ConnectException(null, 0));
            return false;
        }
        if (characteristic == null) {
            failure(callback, new BleException("characteristic not found"));
            return false;
        }
        return true;
    }

    private boolean checkDescriptor(BleDescriptorCallback callback) {
        if (bluetoothGatt == null) {
            // Reports straight to the callback without logging, unlike failure.
            if (callback != null) callback.onFailure(new ConnectException(null, 0));
            return false;
        }
        if (descriptor == null) {
            if (callback != null) callback.onFailure(new BleException("descriptor not found"));
            return false;
        }
        return true;
    }

    /**
     * Logs even when callback is null, so a failure with no listener still leaves a trace.
     */
    private void failure(BleCharactCallback callback, BleException e) {
        BleLog.e(TAG, String.valueOf(e));
        if (callback != null) {
            callback.onFailure(e);
        }
    }

    /** The GATT call of one operation; false when the stack did not start it. */
    private interface GattCall {
        boolean execute();
    }

    /**
     * Queues the operation; the listener waits for the device's answer (or the timeout).
     */
    private boolean start(final GattListener listener, final GattCall operation) {
        // Only the queue decides when the operation starts. Until then the listener is neither
        // registered nor timed.
        mmBluetooth.enqueueOperation(new MMBluetooth.GattOperation() {
            @Override
            public boolean execute() {
                // The listener starts waiting when its own operation starts, so it cannot take
                // the answer to an earlier operation on the same characteristic.
                mmBluetooth.addGattCallback(listener);
                // The timer is armed before the GATT call, so the wait is bounded from the moment
                // of the request. If the call does not start, onNotStarted cancels the timer
                // through finish.
                handler.postDelayed(listener.timeout, timeOutMillis);
                return operation.execute();
            }

            @Override
            public void onNotStarted() {
                notStarted(listener);
            }
        });
        // true only means queued. A failure to start, a timeout or the device's answer reaches the
        // callback later.
        return true;
    }

    private void notStarted(GattListener listener) {
        BleLog.e(TAG, "gatt operation not started");
        // finish runs before fail, so the listener is unregistered and its timer cancelled before
        // the caller hears of the failure.
        finish(listener);
        listener.fail(new BleException("gatt operation not started"));
    }

    /**
     * Both steps are needed. Removing only the callback would let the timeout report a failure
     * after an answer; cancelling only the timer would let a later matching event report again.
     */
    private void finish(GattListener listener) {
        handler.removeCallbacks(listener.timeout);
        mmBluetooth.removeGattCallback(listener);
    }

    /**
     * Gatt events of one operation; the MMBluetooth passes every event of its connection here.
     */
    private abstract class GattListener extends BluetoothGattCallback {
        /**
         * Each constructor call in this class sets exactly one of the two callbacks. uuid is
         * compared with incoming events, so events for other characteristics or descriptors are
         * passed over.
         */
        final BleCharactCallback charactCallback;
        final BleDescriptorCallback descriptorCallback;
        final UUID uuid;
        /**
         * Unregisters the listener and reports a TimeoutException. When the answer comes first,
         * finish removes this Runnable from the handler.
         */
        final Runnable timeout = new Runnable() {
            @Override
            public void run() {
                mmBluetooth.removeGattCallback(GattListener.this);
                fail(new TimeoutException());
            }
        };

        GattListener(BleCharactCallback charactCallback, BleDescriptorCallback descriptorCallback, UUID uuid, boolean keep) {
            this.charactCallback = charactCallback;
            this.descriptorCallback = descriptorCallback;
            this.uuid = uuid;
        }

        boolean matches(BluetoothGattCharacteristic c) {
            // Compares by UUID only. A null characteristic from the stack is ignored instead of
            // throwing.
            return c != null && c.getUuid().equals(uuid);
        }

        /** The answer to this listener's read or write of its characteristic: stop waiting, report it. */
        void answer(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
            // Events for other characteristics leave the listener waiting. The first matching one
            // ends the wait, whatever its status.
            if (matches(c)) {
                finish(this);
                // Cleanup has already happened, so a listener without a callback still stops
                // waiting.
                if (charactCallback == null) {
                    return;
                }
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    charactCallback.onSuccess(c);
                } else {
                    // The gatt and the raw status go into the ConnectException, so the caller can
                    // see the stack's error code.
                    charactCallback.onFailure(new ConnectException(gatt, status));
                }
            }
        }

        /** The answer to this listener's read or write of its descriptor: stop waiting, report it. */
        void answer(BluetoothGatt gatt, BluetoothGattDescriptor d, int status) {
            if (d != null && d.getUuid().equals(uuid)) {
                finish(this);
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    descriptorCallback.onSuccess(d);
                } else {
                    descriptorCallback.onFailure(new ConnectException(gatt, status));
                }
            }
        }

        /**
         * Used for timeouts and operations that never started. The characteristic callback is
         * chosen when both are set, and with neither set the failure is dropped.
         */
        void fail(BleException e) {
            if (charactCallback != null) {
                charactCallback.onFailure(e);
            } else if (descriptorCallback != null) {
                descriptorCallback.onFailure(e);
            }
        }
    }
}
