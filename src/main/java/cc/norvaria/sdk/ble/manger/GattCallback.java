/*
 * Drives the session of one BleGattManager from the GATT callbacks, writing straight into the
 * manager's fields. A connect triggers service discovery. A successful discovery caches the
 * services and characteristics on the manager, then enables notifications, sends the session
 * opener, calls drainQueue and starts the heartbeat, in that order. Write and descriptor
 * completions decide when the manager's current command is finished or retried. Each notification
 * is handed to the BleGattManager handler chosen by its characteristic UUID.
 */
package cc.norvaria.sdk.ble.manger;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Message;

import cc.norvaria.sdk.ble.utils.BleCommand;
import cc.norvaria.sdk.ble.utils.BleUuids;

import java.util.UUID;

/**
 * GATT events of one BleGattManager. After discovery the notifications are switched on and the
 * session starts: bind (0x30) for a bond, handshake (0x04) for a reconnect; the heartbeat then
 * runs for the life of the link. Notifications are routed by characteristic.
 */
final class GattCallback extends BluetoothGattCallback {
    /**
     * Message code posted to the manager when discovery fails or the command service is missing,
     * just before it disconnects.
     */
    static final int MSG_SERVICE_NOT_FOUND = 121;
    private final BleGattManager manager;

    GattCallback(BleGattManager manager) {
        this.manager = manager;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            // Discovery starts as soon as the link is up; everything else waits for
            // onServicesDiscovered.
            gatt.discoverServices();
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            // Released only while the manager still holds a connection, so a repeated disconnect
            // report does nothing.
            if (manager.gatt != null) {
                BleGattManager.releaseGatt(manager);
            }
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        if (status != BluetoothGatt.GATT_SUCCESS) {
            manager.dispatchMessage(Message.obtain(null, MSG_SERVICE_NOT_FOUND));
            manager.disconnect();
            return;
        }
        // Only the command service is required. The data and device services may be absent, and
        // then their characteristics are not looked up.
        manager.primaryService = gatt.getService(BleUuids.SERVICE_COMMAND);
        manager.secondaryService = gatt.getService(BleUuids.SERVICE_DATA);
        manager.tertiaryService = gatt.getService(BleUuids.SERVICE_DEVICE);
        if (manager.primaryService == null) {
            manager.dispatchMessage(Message.obtain(null, MSG_SERVICE_NOT_FOUND));
            manager.disconnect();
            return;
        }
        manager.writeCharacteristic = manager.primaryService.getCharacteristic(BleUuids.CHAR_WRITE);
        manager.commandCharacteristic = manager.primaryService.getCharacteristic(BleUuids.CHAR_COMMAND_NOTIFY);
        if (manager.secondaryService != null) {
            manager.dataCharacteristic = manager.secondaryService.getCharacteristic(BleUuids.CHAR_DATA);
            manager.indicateCharacteristic = manager.secondaryService.getCharacteristic(BleUuids.CHAR_INDICATE);
        }
        BluetoothGattService device = manager.tertiaryService;
        if (device != null) {
            manager.nameCharacteristic = device.getCharacteristic(BleUuids.CHAR_NAME);
            manager.configCharacteristic = device.getCharacteristic(BleUuids.CHAR_CONFIG);
            manager.statusCharacteristic = device.getCharacteristic(BleUuids.CHAR_STATUS);
            manager.versionCharacteristic = device.getCharacteristic(BleUuids.CHAR_VERSION);
            manager.otaCharacteristic = device.getCharacteristic(BleUuids.CHAR_OTA);
        }
        // Notifications are enabled before the bind or handshake is written, so the reply on the
        // command channel can be received.
        BleGattManager.enableNotification(manager, true, gatt, manager.commandCharacteristic);
        BleGattManager.enableNotification(manager, true, gatt, manager.dataCharacteristic);
        BleGattManager.enableNotification(manager, true, gatt, manager.indicateCharacteristic);
        BleGattManager.enableNotification(manager, true, gatt, manager.configCharacteristic);
        BleGattManager.enableNotification(manager, true, gatt, manager.statusCharacteristic);
        // bondRequested picks the opener: bind for a new bond, handshake otherwise.
        if (manager.bondRequested) {
            BleGattManager.sendBind(manager);
        } else {
            manager.sendHandshake();
        }
        // drainQueue and the heartbeat start only after the opener has been issued.
        manager.drainQueue();
        BleGattManager.startHeartbeat(manager);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        // Any descriptor write, successful or not, finishes the current command.
        manager.finishCommand();
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        BleCommand current = manager.currentCommand;
        if (status != BluetoothGatt.GATT_SUCCESS) {
            // A failed write is resent while retryCount is below 3. With retryCount at 2, the
            // command is sent again and the count becomes 3; the next failure then finishes it.
            if (current != null && manager.retryCount < 3) {
                manager.retryCount++;
                manager.executeCommand(current);
            } else {
                manager.finishCommand();
            }
            return;
        }
        // Command frames wait for their reply on the command channel; the other writes are done.
        if (current == null || current.type != BleCommand.TYPE_COMMAND) {
            manager.finishCommand();
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // Only successful reads of the version characteristic are handled. Other reads are ignored
        // and finish no command here.
        if (status == BluetoothGatt.GATT_SUCCESS && BleUuids.CHAR_VERSION.equals(characteristic.getUuid())) {
            BleGattManager.handleVersionReply(manager, characteristic.getValue());
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        UUID uuid = characteristic.getUuid();
        byte[] value = characteristic.getValue();
        // A notification without a value is dropped before routing.
        if (value == null) {
            return;
        }
        if (BleUuids.CHAR_COMMAND_NOTIFY.equals(uuid)) {
            BleGattManager.handleCommandReply(manager, value);
        } else if (BleUuids.CHAR_DATA.equals(uuid)) {
            BleGattManager.handleDataPacket(manager, value);
        } else if (BleUuids.CHAR_INDICATE.equals(uuid)) {
            BleGattManager.handleExtPacket(manager, value);
        } else if (BleUuids.CHAR_CONFIG.equals(uuid)) {
            BleGattManager.postConfigData(manager, value);
        } else if (BleUuids.CHAR_STATUS.equals(uuid)) {
            // Status bytes go straight to the manager's listener without parsing.
            manager.listener.onStatus(value);
        } else if (BleUuids.CHAR_VERSION.equals(uuid)) {
            BleGattManager.handleVersionReply(manager, value);
        }
    }
}
