/*
 * Records the command as the manager's current one, then tries the write with 50 ms pauses between
 * attempts. A success only increments sentCount. finishCommand is called here only for a null
 * command or after every attempt has failed, so in that case the queue advances without the
 * command being sent.
 */
package cc.norvaria.sdk.ble.manger;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.SystemClock;

import cc.norvaria.sdk.ble.utils.BleCommand;

/**
 * Performs one queued GATT operation on BleGattManager's write thread. A write the stack refuses
 * is tried again up to three times; then the queue moves on.
 */
final class WriteTask implements Runnable {
    private static final int MAX_RETRY = 3;
    private final BleGattManager manager;
    private final BleCommand command;

    WriteTask(BleGattManager manager, BleCommand command) {
        this.manager = manager;
        this.command = command;
    }

    @Override
    public void run() {
        if (command == null) {
            manager.finishCommand();
            return;
        }
        manager.currentCommand = command;
        // i runs from 0 to 3, giving four attempts. If all fail, that costs four 50 ms sleeps,
        // about 200 ms, before finishCommand.
        for (int i = 0; i <= MAX_RETRY; i++) {
            if (write()) {
                manager.sentCount++;
                return;
            }
            SystemClock.sleep(50);
        }
        manager.finishCommand();
    }

    private boolean write() {
        // Read fresh on each attempt, so a closed GATT counts as a refused write.
        BluetoothGatt gatt = manager.gatt;
        if (gatt == null) {
            return false;
        }
        switch (command.type) {
            case BleCommand.TYPE_DESCRIPTOR:
                return command.descriptor != null && gatt.writeDescriptor(command.descriptor);
            case BleCommand.TYPE_NAME:
                // Name commands use the name characteristic; every other non-descriptor type goes
                // to the write characteristic.
                return write(gatt, manager.nameCharacteristic);
            default:
                return write(gatt, manager.writeCharacteristic);
        }
    }

    private boolean write(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        if (characteristic == null) {
            return false;
        }
        // The default write type asks for a write with response.
        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        characteristic.setValue(command.data);
        return gatt.writeCharacteristic(characteristic);
    }
}
