/*
 * Owns one BluetoothGatt connection and runs its requests one at a time. connect opens the link
 * under a timeout; a failed attempt is retried after an interval until the configured count is
 * used up, and then both listeners are told. After discovery, the UUID set is chosen, an MTU may
 * be requested, and onConnected follows either at once or after the MTU result. Reads and writes
 * wait in a FIFO queue with at most one pending; a reply, a timeout or a disconnect ends it and
 * starts the next. Callbacks are posted to the main looper and ignored unless they come from the
 * current BluetoothGatt.
 */
package com.alvalin.blecore.gatt;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.alvalin.blecore.command.Command2;
import com.alvalin.blecore.common.BleConfig;
import com.alvalin.blecore.common.BleUuids;
import com.alvalin.blecore.exception.ConnectException2;
import com.alvalin.future.Promise;
import com.alvalin.protocal.log.LogUtil;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.UUID;
import java.util.concurrent.TimeoutException;

/**
 * One GATT link to a device. Connects with retries and a timeout (BleConfig), discovers services,
 * picks the UUID set (BleUuids) and runs reads, writes and descriptor writes one at a time. All
 * GATT callbacks are moved to the main thread before they touch any state.
 */
public class GattDevice implements GattServiceLookup {
    private static final String TAG = "GattDevice";
    /**
     * The descriptor that enableNotify writes with the notification value to switch notifications
     * on at the device.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Told when connecting failed as many times in a row as BleConfig allows.
     */
    public interface HardToConnectListener {
        void onHardToConnect();
    }

    private final Context context;
    private final BluetoothDevice device;
    private final HardToConnectListener hardToConnectListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The GATT callbacks below post to the main looper before touching this state, so it stays on
     * one thread as long as the public methods are also called there.
     */
    private GattListener listener;
    private BluetoothGatt gatt;
    private boolean connected = false;
    /**
     * Consecutive failed attempts. Reset by a successful discovery and after the final failure has
     * been reported.
     */
    private int failedAttempts = 0;
    /**
     * Starts at 23, the default ATT MTU, and changes only on a successful MTU exchange.
     * writeCommand sizes its pieces from it.
     */
    private int mtu = 23;

    /**
     * current is the operation whose reply is awaited, and null when nothing is pending; enqueue
     * uses that to decide whether to start the queue.
     */
    private final LinkedList<Operation> operations = new LinkedList<>();
    private Operation current;

    /**
     * Treats a whole attempt, from connectGatt to a successful discovery, as one failure if it has
     * not finished in time.
     */
    private final Runnable connectTimeout = new Runnable() {
        @Override
        public void run() {
            LogUtil.w(TAG, "connect timeout");
            onConnectAttemptFailed(BluetoothGatt.GATT_FAILURE);
        }
    };

    private final Runnable retryConnect = new Runnable() {
        @Override
        public void run() {
            connect();
        }
    };

    /**
     * current is cleared before fail runs, so the next() that follows starts the following
     * operation.
     */
    private final Runnable operationTimeout = new Runnable() {
        @Override
        public void run() {
            Operation op = current;
            if (op != null) {
                current = null;
                op.fail(new TimeoutException("gatt operation timeout"));
                next();
            }
        }
    };

    public GattDevice(Context context, BluetoothDevice device, HardToConnectListener hardToConnectListener) {
        this.context = context;
        this.device = device;
        this.hardToConnectListener = hardToConnectListener;
    }

    public void setListener(GattListener listener) {
        this.listener = listener;
    }

    public void removeListener(GattListener listener) {
        // Only the listener currently set can remove itself, so an old owner cannot clear a newer
        // one's registration.
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public int getMtu() {
        return mtu;
    }

    public void connect() {
        // Any earlier BluetoothGatt is closed first, so its late callbacks fail the g != gatt
        // check.
        handler.removeCallbacks(connectTimeout);
        closeGatt();
        // Reset so that the first MTU result of this link is what triggers onConnected.
        mtuReported = false;
        // autoConnect false makes this a direct attempt, bounded by connectTimeout. The LE
        // transport is requested from Android M on, the first version whose connectGatt takes it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            gatt = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        } else {
            gatt = device.connectGatt(context, false, gattCallback);
        }
        handler.postDelayed(connectTimeout, BleConfig.getInstance().getConnectTimeout());
    }

    /**
     * Drops the link. The listener hears onDisconnected with the given reason at once.
     */
    public void disconnect(int reason) {
        handler.removeCallbacks(connectTimeout);
        handler.removeCallbacks(retryConnect);
        // The listener is told only if a BluetoothGatt existed, so a second call stays silent.
        // Because close follows at once, the stack's own disconnection event is dropped by the g
        // != gatt check, and the reason comes only from here.
        boolean wasOpen = gatt != null;
        failAll(new IllegalStateException("disconnected"));
        if (gatt != null) {
            gatt.disconnect();
        }
        closeGatt();
        connected = false;
        if (wasOpen && listener != null) {
            listener.onDisconnected(reason);
        }
    }

    @Override
    public boolean hasService(UUID serviceUuid) {
        // Answers from the last discovery: false before discovery or without a link.
        return gatt != null && gatt.getService(serviceUuid) != null;
    }

    public void enableNotify(final UUID serviceUuid, final UUID charUuid) {
        // Has no callback, so a failure is only logged by the default fail. A missing
        // characteristic or a refused local flag ends it at once, without a timeout.
        enqueue(new Operation() {
            @Override
            boolean start() {
                BluetoothGattCharacteristic ch = findCharacteristic(serviceUuid, charUuid);
                if (ch == null || !gatt.setCharacteristicNotification(ch, true)) {
                    return false;
                }
                BluetoothGattDescriptor descriptor = ch.getDescriptor(CLIENT_CONFIG);
                if (descriptor == null) {
                    // Nothing to write; local notification is on.
                    return false;
                }
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                return gatt.writeDescriptor(descriptor);
            }
        });
    }

    /**
     * Reads a characteristic and gives the value to the callback; the read is repeated while the
     * callback's onSuccess returns true.
     */
    public void readData(final UUID serviceUuid, final UUID charUuid, final GattResultCallback callback,
                         final String tag) {
        enqueue(new Operation() {
            @Override
            boolean start() {
                BluetoothGattCharacteristic ch = findCharacteristic(serviceUuid, charUuid);
                if (ch == null) {
                    // start reports its own errors and returns false, so next() moves on without
                    // arming the timeout.
                    fail(new IllegalStateException("characteristic not found: " + charUuid + " (" + tag + ")"));
                    return false;
                }
                if (!gatt.readCharacteristic(ch)) {
                    fail(new IllegalStateException("read not started: " + charUuid + " (" + tag + ")"));
                    return false;
                }
                return true;
            }

            @Override
            void onRead(byte[] value) {
                // The repeat is queued at the back, so other queued operations run between two
                // reads of a polled characteristic.
                if (callback.onSuccess(value)) {
                    readData(serviceUuid, charUuid, callback, tag);
                }
            }

            @Override
            void fail(Throwable e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Writes the command bytes to the write characteristic in pieces of at most MTU - 3 bytes.
     */
    public Promise<Void> writeCommand(Command2 command) {
        final Promise<Void> promise = new Promise<>();
        final byte[] value = command.getValue() == null ? new byte[0] : command.getValue();
        // Pieces are at least 20 bytes long. Example: mtu 23 gives 20 and mtu 185 gives 182; a
        // 50-byte command at mtu 23 is queued as pieces of 20, 20 and 10 bytes, and only the last
        // resolves.
        final int chunk = Math.max(20, mtu - 3);
        int offset = 0;
        // do-while, so an empty or null command still queues one empty write, whose reply resolves
        // the promise.
        do {
            final byte[] part = Arrays.copyOfRange(value, offset, Math.min(value.length, offset + chunk));
            offset += chunk;
            final boolean last = offset >= value.length;
            enqueue(new Operation() {
                @Override
                boolean start() {
                    // Once a piece has failed, the promise is done, and later pieces are skipped
                    // without being sent.
                    if (promise.isDone()) {
                        return false;
                    }
                    // Looked up when the piece starts, with the UUIDs BleUuids holds at that
                    // moment.
                    BluetoothGattCharacteristic ch = findCharacteristic(BleUuids.getServiceUuid(),
                            BleUuids.getWriteUuid());
                    if (ch == null) {
                        fail(new IllegalStateException("write characteristic not found"));
                        return false;
                    }
                    ch.setValue(part);
                    if (!gatt.writeCharacteristic(ch)) {
                        fail(new IllegalStateException("write not started"));
                        return false;
                    }
                    return true;
                }

                @Override
                void onWritten() {
                    if (last) {
                        promise.resolve(null);
                    }
                }

                @Override
                void fail(Throwable e) {
                    promise.reject(e);
                }
            });
        } while (offset < value.length);
        return promise;
    }

    public boolean requestMtu(int size) {
        if (gatt == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        // The result comes through onMtuChanged. After the first result of a link, it reaches the
        // listener as onMtuUpdated.
        return gatt.requestMtu(size);
    }

    private BluetoothGattCharacteristic findCharacteristic(UUID serviceUuid, UUID charUuid) {
        if (gatt == null) {
            return null;
        }
        BluetoothGattService service = gatt.getService(serviceUuid);
        return service == null ? null : service.getCharacteristic(charUuid);
    }

    private void closeGatt() {
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
    }

    private void onConnectAttemptFailed(int status) {
        handler.removeCallbacks(connectTimeout);
        closeGatt();
        connected = false;
        failedAttempts++;
        // With a retry count of 2, the first and second failures schedule retries and the third is
        // reported. failedAttempts then returns to 0, so a later connect starts a fresh count.
        if (failedAttempts <= BleConfig.getInstance().getRetryCount()) {
            LogUtil.i(TAG, "connect failed (" + status + "), retry " + failedAttempts);
            handler.postDelayed(retryConnect, BleConfig.getInstance().getRetryInterval());
            return;
        }
        failedAttempts = 0;
        if (listener != null) {
            listener.onConnectFailure(new ConnectException2(status));
        }
        if (hardToConnectListener != null) {
            hardToConnectListener.onHardToConnect();
        }
    }

    // ---- operation queue ----

    private abstract class Operation {
        /** Starts the GATT call; false means nothing is pending and the queue moves on. */
        abstract boolean start();

        void onRead(byte[] value) {
        }

        void onWritten() {
        }

        void fail(Throwable e) {
            LogUtil.w(TAG, "operation failed: " + e);
        }
    }

    private void enqueue(Operation op) {
        operations.add(op);
        // Starts at once only when nothing is pending; otherwise the reply to current leads to
        // next().
        if (current == null) {
            next();
        }
    }

    private void next() {
        handler.removeCallbacks(operationTimeout);
        // Drains in one pass every operation that ends without a pending reply. With no link, each
        // queued operation fails at once.
        while (current == null && !operations.isEmpty()) {
            Operation op = operations.poll();
            if (gatt == null) {
                op.fail(new IllegalStateException("not connected"));
                continue;
            }
            current = op;
            boolean pending;
            try {
                pending = op.start();
            } catch (RuntimeException e) {
                op.fail(e);
                pending = false;
            }
            // start can reach code that clears or replaces current, such as a fail callback that
            // disconnects. So the timeout is armed, or current cleared, only while op is still
            // current.
            if (pending && current == op) {
                handler.postDelayed(operationTimeout, BleConfig.getInstance().getOperateTimeout());
            } else if (current == op) {
                current = null;
            }
        }
    }

    /**
     * The reply is credited to whatever operation is current. A read value goes to onRead, any
     * write or descriptor-write reply to onWritten, and a non-success status to fail.
     */
    private void finish(int status, byte[] readValue, boolean isRead) {
        Operation op = current;
        if (op == null) {
            return;
        }
        current = null;
        handler.removeCallbacks(operationTimeout);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            if (isRead) {
                op.onRead(readValue);
            } else {
                op.onWritten();
            }
        } else {
            op.fail(new IllegalStateException("gatt status " + status));
        }
        next();
    }

    private void failAll(Throwable e) {
        // current is cleared before its fail runs, so anything that callback enqueues is not stuck
        // behind a dead operation.
        handler.removeCallbacks(operationTimeout);
        Operation op = current;
        current = null;
        if (op != null) {
            op.fail(e);
        }
        while (!operations.isEmpty()) {
            operations.poll().fail(e);
        }
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Events from an earlier, closed BluetoothGatt are ignored.
                    if (g != gatt) {
                        return;
                    }
                    if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                        // Set before discovery, so a drop that happens even before discovery ends
                        // is reported as onDisconnected rather than retried.
                        connected = true;
                        if (!g.discoverServices()) {
                            onConnectAttemptFailed(status);
                        }
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        // A drop before connecting counts as a failed attempt and may be retried;
                        // a drop after connecting is reported once to the listener.
                        boolean wasConnected = connected;
                        connected = false;
                        failAll(new IllegalStateException("disconnected, status " + status));
                        if (wasConnected) {
                            handler.removeCallbacks(connectTimeout);
                            closeGatt();
                            if (listener != null) {
                                listener.onDisconnected(status);
                            }
                        } else {
                            onConnectAttemptFailed(status);
                        }
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (g != gatt) {
                        return;
                    }
                    if (status != BluetoothGatt.GATT_SUCCESS) {
                        onConnectAttemptFailed(status);
                        return;
                    }
                    handler.removeCallbacks(connectTimeout);
                    failedAttempts = 0;
                    // The UUIDs are chosen before the listener hears of discovery, so operations
                    // it queues from there already use them.
                    BleUuids.selectUuids(GattDevice.this);
                    if (listener != null) {
                        listener.onServicesDiscovered();
                    }
                    // onConnected is deferred only when the stack accepted the MTU request. If it
                    // refused, onConnected is sent at once.
                    if (Boolean.TRUE.equals(GattConfig.featureEnabled)
                            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                            && g.requestMtu(GattConfig.requestedMtu)) {
                        // onConnected follows the MTU result.
                        return;
                    }
                    mtuReported = true;
                    if (listener != null) {
                        listener.onConnected();
                    }
                }
            });
        }

        @Override
        public void onMtuChanged(final BluetoothGatt g, final int newMtu, final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (g != gatt) {
                        return;
                    }
                    // The first result of a link reports onMtuChanged followed by onConnected, and
                    // later ones only onMtuUpdated. The listener gets newMtu even on a failed
                    // status, while mtu keeps its old value.
                    boolean first = !mtuReported;
                    mtuReported = true;
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        mtu = newMtu;
                    }
                    if (listener != null) {
                        if (first) {
                            listener.onMtuChanged(newMtu, status);
                            listener.onConnected();
                        } else {
                            listener.onMtuUpdated(newMtu, status);
                        }
                    }
                }
            });
        }

        @Override
        public void onCharacteristicRead(final BluetoothGatt g, BluetoothGattCharacteristic characteristic,
                                         final int status) {
            // The value is taken on the binder thread before posting, so the bytes passed on are
            // those of this reply.
            postFinish(g, status, characteristic.getValue(), true);
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt g, BluetoothGattCharacteristic characteristic,
                                          final int status) {
            postFinish(g, status, null, false);
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt g, BluetoothGattDescriptor descriptor, final int status) {
            postFinish(g, status, null, false);
        }

        /** Finishes the pending operation on the handler's thread, if the reply is from the current link. */
        private void postFinish(final BluetoothGatt g, final int status, final byte[] value, final boolean isRead) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (g == gatt) {
                        finish(status, value, isRead);
                    }
                }
            });
        }

        @Override
        public void onCharacteristicChanged(final BluetoothGatt g, final BluetoothGattCharacteristic characteristic) {
            final byte[] value = characteristic.getValue();
            // The service UUID is null when the characteristic has no service. The values are
            // captured before posting so the listener gets this event's data.
            final UUID serviceUuid = characteristic.getService() != null ? characteristic.getService().getUuid() : null;
            final UUID charUuid = characteristic.getUuid();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (g == gatt && listener != null) {
                        listener.onCharacteristicChanged(serviceUuid, charUuid, value);
                    }
                }
            });
        }
    };

    /**
     * True once this link has reported onConnected, or is about to. connect clears it.
     */
    private boolean mtuReported = false;
}
