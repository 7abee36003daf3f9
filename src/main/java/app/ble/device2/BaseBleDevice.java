/*
 * Turns each Command into one android.bluetooth GATT request and matches the asynchronous GATT
 * result back to the listener that asked for it. Every request is recorded by characteristic UUID
 * in one of four maps before it is issued. The handle* methods remove that record when the GATT
 * result for it arrives, and report success or error. Write completions and failed writes advance
 * commandQueue, so the next framed packet can be sent. Each map is locked on its own around every
 * access.
 */
package app.ble.device2;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.android.mltcode.blecorelib.cmd.Command;
import com.android.mltcode.blecorelib.listener.CommandListener;
import com.android.mltcode.blecorelib.manager.IBleDevice;
import com.android.mltcode.blecorelib.manager.WristCallback;

import app.ble.command.CharacteristicChannel;
import app.ble.util.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * GATT plumbing under GattDeviceController: runs Commands (read, write, enable notify) on the
 * open BluetoothGatt, keeps the listener of each pending operation and of each notify
 * subscription, and hands the results back to them. Device events are reported to the
 * WristCallback set through setWristCallback.
 */
public abstract class BaseBleDevice {
    /**
     * The standard Client Characteristic Configuration descriptor (0x2902). Writing
     * ENABLE_NOTIFICATION_VALUE to it makes the peripheral send notifications;
     * setCharacteristicNotification alone does not.
     */
    public static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Simple name of the runtime subclass, so log lines name the concrete device class.
     */
    protected final String tag = getClass().getSimpleName();
    /**
     * Starts at NONE, and nothing in this class changes it, so only subclasses move it to other
     * states.
     */
    protected IBleDevice.DeviceStatus status = IBleDevice.DeviceStatus.NONE;
    /**
     * Null until a subclass assigns a connection. While it is null, every dispatched command fails
     * at once with "gatt is null".
     */
    protected BluetoothGatt gatt;
    public CharacteristicChannel channel;
    /** Framed packets are sent one at a time through this queue. */
    public final CommandQueue commandQueue = new CommandQueue(this);
    /**
     * Shared relay for connection events. Each of its methods checks wristCallback for null, so
     * events that arrive before setWristCallback are dropped; only the log in onDisconnecting
     * still happens.
     */
    protected final DeviceEvents listener = new DeviceEvents();

    private WristCallback wristCallback;
    /**
     * Each of these maps holds one entry per characteristic UUID. A second read or write on the
     * same characteristic, issued before the first completes, replaces the earlier entry, and the
     * earlier listener is never called.
     */
    private final Map<UUID, Pending> pendingWrites = new HashMap<>();
    private final Map<UUID, Pending> pendingReads = new HashMap<>();
    private final Map<UUID, Pending> pendingDescriptors = new HashMap<>();
    /**
     * Unlike the pending maps, a callback reads entries here but never removes them. Every later
     * notification of the characteristic goes to the same listener until another ENABLE_NOTIFY
     * replaces it.
     */
    private final Map<UUID, Pending> subscriptions = new HashMap<>();

    /**
     * Pairs a listener with the command it issued, so the completion can hand that command back.
     */
    private static final class Pending {
        final CommandListener listener;
        final Command command;

        Pending(CommandListener listener, Command command) {
            this.listener = listener;
            this.command = command;
        }
    }

    /**
     * Forwards the controller's connection events to the WristCallback, when one is set.
     */
    protected final class DeviceEvents {
        public void onDisconnected() {
            if (wristCallback != null) {
                wristCallback.onDisconnected();
            }
        }

        /** The link dropped without being asked to; reported as a disconnect. */
        public void onConnectionLost() {
            if (wristCallback != null) {
                wristCallback.onDisconnected();
            }
        }

        public void onDisconnecting() {
            Logger.debug(tag, "disconnecting");
        }

        public void onError(String message, int code) {
            if (wristCallback != null) {
                wristCallback.onError(message, code);
            }
        }

        /**
         * Both callbacks fire in this order: services discovered first, then device ready with its
         * channel.
         */
        public void onChannelReady(CharacteristicChannel channel) {
            if (wristCallback != null) {
                wristCallback.onServicesDiscovered();
                wristCallback.onDeviceReady(channel);
            }
        }
    }

    public void setWristCallback(WristCallback callback) {
        this.wristCallback = callback;
    }

    public IBleDevice.DeviceStatus getStatus() {
        return status;
    }

    /**
     * Returns null instead of throwing when there is no connection, when a UUID is null, or when
     * the service or characteristic is not on the device, so callers test a single value.
     */
    private BluetoothGattCharacteristic findCharacteristic(UUID service, UUID characteristic) {
        if (gatt == null || service == null || characteristic == null) {
            return null;
        }
        BluetoothGattService gattService = gatt.getService(service);
        return gattService != null ? gattService.getCharacteristic(characteristic) : null;
    }

    /**
     * Untyped commands count as writes, as in dispatchCommand. A failed READ or ENABLE_NOTIFY
     * leaves commandQueue untouched.
     */
    private void fail(CommandListener commandListener, Command command, String message) {
        Logger.error(tag, message + " " + command);
        if (commandListener != null) {
            commandListener.error(this, command, message);
        }
        if (command != null && (command.type == null || command.type == Command.CommandType.WRITE)) {
            commandQueue.onCommandCompleted();
        }
    }

    /**
     * Runs one command on the open connection; the listener hears the outcome from the GATT
     * callbacks (and, for ENABLE_NOTIFY, every later notification of that characteristic).
     */
    public void dispatchCommand(CommandListener commandListener, Command command) {
        // A null command is dropped silently: no listener call and no queue advance.
        if (command == null) {
            return;
        }
        if (gatt == null) {
            fail(commandListener, command, "gatt is null");
            return;
        }
        // A command without a type is sent as a write.
        Command.CommandType type = command.type == null ? Command.CommandType.WRITE : command.type;
        try {
            switch (type) {
                case WRITE: {
                    // Writes target writeUuid, while reads and notifications use
                    // characteristicUuid.
                    BluetoothGattCharacteristic ch = findCharacteristic(command.serviceUuid, command.writeUuid);
                    if (ch == null || command.data == null) {
                        fail(commandListener, command, "write characteristic not found");
                        return;
                    }
                    // The entry is registered before the request, so a completion arriving before
                    // writeCharacteristic returns still finds its listener. It is removed again if
                    // the stack refuses the request, so no stale entry is left.
                    synchronized (pendingWrites) {
                        pendingWrites.put(ch.getUuid(), new Pending(commandListener, command));
                    }
                    // The payload is set on the characteristic object that writeCharacteristic
                    // then sends.
                    ch.setValue(command.data);
                    if (!gatt.writeCharacteristic(ch)) {
                        synchronized (pendingWrites) {
                            pendingWrites.remove(ch.getUuid());
                        }
                        fail(commandListener, command, "write failed");
                    }
                    break;
                }
                case READ: {
                    BluetoothGattCharacteristic ch = findCharacteristic(command.serviceUuid, command.characteristicUuid);
                    if (ch == null) {
                        fail(commandListener, command, "read characteristic not found");
                        return;
                    }
                    // Same register-then-undo pattern as the write. A refused read reports "read
                    // failed" but does not advance commandQueue.
                    synchronized (pendingReads) {
                        pendingReads.put(ch.getUuid(), new Pending(commandListener, command));
                    }
                    if (!gatt.readCharacteristic(ch)) {
                        synchronized (pendingReads) {
                            pendingReads.remove(ch.getUuid());
                        }
                        fail(commandListener, command, "read failed");
                    }
                    break;
                }
                case ENABLE_NOTIFY: {
                    BluetoothGattCharacteristic ch = findCharacteristic(command.serviceUuid, command.characteristicUuid);
                    // setCharacteristicNotification only makes the local stack deliver
                    // notifications. A false return is reported with the same message as a missing
                    // characteristic.
                    if (ch == null || !gatt.setCharacteristicNotification(ch, true)) {
                        fail(commandListener, command, "notify characteristic not found");
                        return;
                    }
                    synchronized (subscriptions) {
                        subscriptions.put(ch.getUuid(), new Pending(commandListener, command));
                    }
                    // If the characteristic has no configuration descriptor, nothing more is
                    // written and no descriptor callback follows. The listener then only hears
                    // notifications.
                    BluetoothGattDescriptor descriptor = ch.getDescriptor(CLIENT_CONFIG_UUID);
                    if (descriptor != null) {
                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        synchronized (pendingDescriptors) {
                            pendingDescriptors.put(ch.getUuid(), new Pending(commandListener, command));
                        }
                        // Only a refused or failed descriptor write reaches the listener; a
                        // successful one produces no listener call (see handleDescriptorWrite).
                        if (!gatt.writeDescriptor(descriptor)) {
                            synchronized (pendingDescriptors) {
                                pendingDescriptors.remove(ch.getUuid());
                            }
                            fail(commandListener, command, "enable notify failed");
                        }
                    }
                    break;
                }
            }
        } catch (SecurityException e) {
            // The GATT calls throw SecurityException when the app lacks the runtime Bluetooth
            // permission. It is reported like any other failure, including the queue advance for
            // writes.
            fail(commandListener, command, "no bluetooth permission");
        }
    }

    protected void handleCharacteristicRead(BluetoothGattCharacteristic characteristic, int gattStatus) {
        Pending pending;
        synchronized (pendingReads) {
            pending = pendingReads.remove(characteristic.getUuid());
        }
        // A read completion with no pending entry, because it was replaced or cleared, is ignored.
        // On success the listener gets the characteristic, whose value holds the bytes read.
        if (pending != null && pending.listener != null) {
            if (gattStatus == BluetoothGatt.GATT_SUCCESS) {
                pending.listener.success(this, pending.command, characteristic);
            } else {
                pending.listener.error(this, pending.command, "read status " + gattStatus);
            }
        }
    }

    protected void handleCharacteristicWrite(BluetoothGattCharacteristic characteristic, int gattStatus) {
        Pending pending;
        synchronized (pendingWrites) {
            pending = pendingWrites.remove(characteristic.getUuid());
        }
        if (pending != null && pending.listener != null) {
            if (gattStatus == BluetoothGatt.GATT_SUCCESS) {
                // Writes report success with a null payload.
                pending.listener.success(this, pending.command, null);
            } else {
                pending.listener.error(this, pending.command, "write status " + gattStatus);
            }
        }
        // Runs on every write completion, whether it was matched or not and whether it succeeded
        // or not.
        commandQueue.onCommandCompleted();
    }

    protected void handleCharacteristicChanged(BluetoothGattCharacteristic characteristic) {
        Pending subscription;
        synchronized (subscriptions) {
            // Uses get, not remove, so the subscription stays for the next notification.
            subscription = subscriptions.get(characteristic.getUuid());
        }
        if (subscription != null && subscription.listener != null) {
            subscription.listener.success(this, subscription.command, characteristic);
        }
    }

    protected void handleDescriptorWrite(BluetoothGattDescriptor descriptor, int gattStatus) {
        // Descriptors are looked up by the UUID of their characteristic, the same key
        // dispatchCommand used. A descriptor without a characteristic matches nothing.
        UUID characteristic = descriptor.getCharacteristic() != null ? descriptor.getCharacteristic().getUuid() : null;
        Pending pending;
        synchronized (pendingDescriptors) {
            pending = characteristic != null ? pendingDescriptors.remove(characteristic) : null;
        }
        // Success is silent; only a status other than GATT_SUCCESS reaches the listener, as an
        // error.
        if (pending != null && pending.listener != null && gattStatus != BluetoothGatt.GATT_SUCCESS) {
            pending.listener.error(this, pending.command, "descriptor status " + gattStatus);
        }
    }

    /** Drops the operations still waiting for a GATT callback (the link changed state). */
    protected void clearPendingOperations() {
        // The subscriptions map is not cleared here, so notify listeners stay registered across
        // this call.
        synchronized (pendingWrites) {
            pendingWrites.clear();
        }
        synchronized (pendingReads) {
            pendingReads.clear();
        }
        synchronized (pendingDescriptors) {
            pendingDescriptors.clear();
        }
    }
}
