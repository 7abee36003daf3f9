/*
 * Every GATT operation goes through runOperation, which publishes a fresh latch under pendingLock,
 * starts the stack call and waits. The matching onCharacteristicRead/Write or
 * onDescriptorRead/Write override then passes the status to finishOperation, which stores it and
 * releases the latch. commandLock lets only one command per connector run at a time, so the chunks
 * of a write or the two steps of a notify switch are never mixed with another command's
 * operations. sendCommand queues onto a single-thread executor, so asynchronous commands run in
 * the order they were sent. Each listener callback is gated by one entry of flags.
 */
package cn.lorrovel.bluetoothle.connector;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Looper;

import cn.lorrovel.bluetoothle.connector.listener.OnOperationListener;

import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Runs Commands (read, write, notify on/off) over the GATT link one at a time. sendCommandSync
 * blocks the calling thread until the stack answers or the command's timeout passes; sendCommand
 * runs the same on a worker and reports through OnOperationListener.onCommandResult.
 */
abstract class CommandConnector extends GattConnector {
    /**
     * Standard Client Characteristic Configuration descriptor; writing it tells the peer to start
     * or stop notifications.
     */
    static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int MSG_COMMAND_TIMEOUT = 1;

    final CommandHandler commandHandler;
    volatile OnOperationListener commandCallback;
    /** Which OnOperationListener callbacks are wanted; see OnOperationListener for the indexes. */
    final boolean[] flags = new boolean[]{true, true, true, true, true, true};
    /**
     * Single worker: sendCommand calls wait in line behind each other instead of competing for
     * commandLock.
     */
    final ExecutorService executor = Executors.newSingleThreadExecutor();

    private final Object commandLock = new Object();
    private final Object pendingLock = new Object();
    /**
     * Latch of the operation now being waited on, or null when none is; finishOperation ignores
     * callbacks while it is null.
     */
    private CountDownLatch pendingLatch;
    /**
     * Status handed from the callback thread to the waiting thread; it is preset to GATT_TIMEOUT
     * so that an operation with no answer reports that.
     */
    private int pendingStatus;

    CommandConnector(Context context, BluetoothDevice device) {
        super(context, device);
        // Bound to the main looper, so the timeout message is delivered on the main thread.
        this.commandHandler = new CommandHandler(this, Looper.getMainLooper());
    }

    public void setOnOperationListener(OnOperationListener listener) {
        this.commandCallback = listener;
    }

    /**
     * Indexes outside 0..5 are silently ignored.
     */
    public void needCallback(int type, boolean callback) {
        if (type >= 0 && type < flags.length) {
            flags[type] = callback;
        }
    }

    /**
     * Null when there is no GATT yet or the service is not found.
     */
    public final BluetoothGattService getGattService(UUID serviceUUID) {
        BluetoothGatt gatt = getBluetoothGatt();
        return gatt == null ? null : gatt.getService(serviceUUID);
    }

    public final BluetoothGattCharacteristic getGattCharacteristic(UUID serviceUUID, UUID characteristicUUID) {
        BluetoothGattService service = getGattService(serviceUUID);
        return service == null ? null : service.getCharacteristic(characteristicUUID);
    }

    /**
     * Returns true once the command is queued, not when it finishes; the outcome, failures
     * included, arrives through onCommandResult.
     */
    public boolean sendCommand(final Command command) {
        if (command == null || !isReady()) {
            return false;
        }
        // Arms a watchdog at twice the command's timeout, e.g. a 3000 ms timeout arms a 6000 ms
        // message. The worker removes it when it finishes, so CommandHandler only gets it if the
        // command runs longer than that, which a multi-chunk write can do because each chunk may
        // wait the full timeout.
        commandHandler.sendMessageDelayed(commandHandler.obtainMessage(MSG_COMMAND_TIMEOUT, command),
                command.getTimeout() * 2L);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int status = sendCommandSync(command);
                commandHandler.removeMessages(MSG_COMMAND_TIMEOUT, command);
                OnOperationListener callback = commandCallback;
                if (callback != null && flags[5]) {
                    callback.onCommandResult(status, command);
                }
            }
        });
        return true;
    }

    /**
     * Returns 0 on success, otherwise a GATT status or an AutoDeviceConnector code; a null command
     * gives GATT_NULL and a link that is not ready gives GATT_DISCONNECT, both without touching
     * the stack.
     */
    public int sendCommandSync(Command command) {
        if (command == null) {
            return AutoDeviceConnector.GATT_NULL;
        }
        // Held for the whole command, so the chunks of one write are never interleaved with
        // another command's operations.
        synchronized (commandLock) {
            if (!isReady()) {
                return AutoDeviceConnector.GATT_DISCONNECT;
            }
            BluetoothGatt gatt = getBluetoothGatt();
            BluetoothGattCharacteristic ch = getGattCharacteristic(command.getServiceUUID(),
                    command.getCharacteristicUUID());
            if (gatt == null || ch == null) {
                return AutoDeviceConnector.GATT_NULL;
            }
            switch (command.getCommandType()) {
                case Command.READ_CHARACTERISTIC:
                    return runOperation(gatt, ch, null, null, command.getTimeout());
                case Command.WRITE_CHARACTERISTIC: {
                    // Null values are sent as an empty array, so the do-while below still performs
                    // one empty write.
                    byte[] values = command.getValues() == null ? new byte[0] : command.getValues();
                    // An MTU size of 0 or less is treated as 1 byte per chunk.
                    int mtu = Math.max(1, command.getMtuSize());
                    int offset = 0;
                    int status = 0;
                    // Splits the value into mtu-sized chunks and stops at the first non-zero
                    // status; e.g. 45 bytes with mtu 20 go out as bytes 0-20, 20-40 and 40-45, in
                    // three writes.
                    do {
                        byte[] part = Arrays.copyOfRange(values, offset, Math.min(values.length, offset + mtu));
                        status = runOperation(gatt, ch, part, null, command.getTimeout());
                        offset += mtu;
                    } while (status == 0 && offset < values.length);
                    return status;
                }
                case Command.READ_DESCRIPTOR:
                case Command.WRITE_DESCRIPTOR: {
                    // A command with no descriptor UUID, or one whose UUID is not on the
                    // characteristic, ends as GATT_NULL.
                    BluetoothGattDescriptor descriptor = command.getDescriptor() == null ? null
                            : ch.getDescriptor(command.getDescriptor());
                    if (descriptor == null) {
                        return AutoDeviceConnector.GATT_NULL;
                    }
                    // Descriptor writes send the command's values (empty when null); reads pass
                    // null, which runOperation takes as a read.
                    return runOperation(gatt, null, command.getCommandType() == Command.WRITE_DESCRIPTOR
                            ? (command.getValues() == null ? new byte[0] : command.getValues()) : null,
                            descriptor, command.getTimeout());
                }
                case Command.ENABLE_NOTIFY:
                case Command.DISABLE_NOTIFY: {
                    boolean enable = command.getCommandType() == Command.ENABLE_NOTIFY;
                    // Local notification routing is switched first; if the stack refuses, the
                    // descriptor is not written.
                    if (!gatt.setCharacteristicNotification(ch, enable)) {
                        return BluetoothGatt.GATT_FAILURE;
                    }
                    BluetoothGattDescriptor descriptor = ch.getDescriptor(CLIENT_CONFIG);
                    if (descriptor == null) {
                        // With no configuration descriptor, only the local switch is made and the
                        // command counts as done.
                        return 0;
                    }
                    byte[] value = enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                            : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;
                    return runOperation(gatt, null, value, descriptor, command.getTimeout());
                }
                default:
                    return AutoDeviceConnector.GATT_NULL;
            }
        }
    }

    /** Starts one GATT call and waits for its callback. value != null means a write. */
    private int runOperation(BluetoothGatt gatt, BluetoothGattCharacteristic ch, byte[] value,
                             BluetoothGattDescriptor descriptor, int timeoutMs) {
        // A new latch for each operation; it is published under pendingLock before the stack call,
        // so a callback that arrives at once still finds it.
        CountDownLatch latch = new CountDownLatch(1);
        synchronized (pendingLock) {
            pendingLatch = latch;
            pendingStatus = AutoDeviceConnector.GATT_TIMEOUT;
        }
        boolean started;
        if (descriptor != null) {
            if (value != null) {
                descriptor.setValue(value);
                started = gatt.writeDescriptor(descriptor);
            } else {
                started = gatt.readDescriptor(descriptor);
            }
        } else if (value != null) {
            ch.setValue(value);
            started = gatt.writeCharacteristic(ch);
        } else {
            started = gatt.readCharacteristic(ch);
        }
        // The stack rejected the call, so no callback will come; the latch is dropped and the
        // failure is returned at once.
        if (!started) {
            synchronized (pendingLock) {
                pendingLatch = null;
            }
            return BluetoothGatt.GATT_FAILURE;
        }
        try {
            // The result of await is not checked: on timeout pendingStatus still holds
            // GATT_TIMEOUT, otherwise it holds the callback's status. An interrupt sets the
            // thread's interrupt flag again and returns whatever status is recorded.
            latch.await(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Clearing the latch under the same lock means that a callback arriving after this point
        // is dropped and cannot change the returned status.
        synchronized (pendingLock) {
            pendingLatch = null;
            return pendingStatus;
        }
    }

    private void finishOperation(int status) {
        synchronized (pendingLock) {
            // Only an operation that is still waiting is completed; a callback with no pending
            // operation is dropped.
            if (pendingLatch != null) {
                pendingStatus = status;
                pendingLatch.countDown();
            }
        }
    }

    /** Ends the command in progress with GATT_CANCELED. */
    public void terminateCommandSend() {
        // Between two chunks of a write there is no pending latch, so a call at that moment has no
        // effect.
        finishOperation(AutoDeviceConnector.GATT_CANCELED);
    }

    @Deprecated
    public final int readCharacteristic(BluetoothGattCharacteristic characteristic) {
        BluetoothGatt gatt = getBluetoothGatt();
        if (gatt == null || characteristic == null) {
            return AutoDeviceConnector.GATT_NULL;
        }
        synchronized (commandLock) {
            return runOperation(gatt, characteristic, null, null, 3000);
        }
    }

    @Deprecated
    public final int writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] values) {
        BluetoothGatt gatt = getBluetoothGatt();
        if (gatt == null || characteristic == null) {
            return AutoDeviceConnector.GATT_NULL;
        }
        synchronized (commandLock) {
            return runOperation(gatt, characteristic, values == null ? new byte[0] : values, null, 3000);
        }
    }

    @Override
    public void close() {
        // Releases any thread waiting in runOperation with GATT_DISCONNECT before the link closes,
        // so it does not sit out its timeout.
        finishOperation(AutoDeviceConnector.GATT_DISCONNECT);
        super.close();
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        OnOperationListener callback = commandCallback;
        if (status == BluetoothGatt.GATT_SUCCESS && callback != null && flags[4]) {
            callback.onCharacteristicRead(characteristic);
        }
        finishOperation(status);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        OnOperationListener callback = commandCallback;
        if (status == BluetoothGatt.GATT_SUCCESS && callback != null && flags[1]) {
            callback.onCharacteristicWrite(characteristic);
        }
        finishOperation(status);
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        OnOperationListener callback = commandCallback;
        if (status == BluetoothGatt.GATT_SUCCESS && callback != null && flags[2]) {
            callback.onDescriptorRead(descriptor);
        }
        finishOperation(status);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        OnOperationListener callback = commandCallback;
        if (status == BluetoothGatt.GATT_SUCCESS && callback != null && flags[3]) {
            callback.onDescriptorWrite(descriptor);
        }
        finishOperation(status);
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        OnOperationListener callback = commandCallback;
        if (callback != null && flags[0]) {
            callback.onCharacteristicChanged(characteristic, characteristic.getValue());
        }
    }
}
