package cn.lorrovel.bluetoothle.connector.listener;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import cn.lorrovel.bluetoothle.connector.Command;

/**
 * Results of GATT operations. Each kind can be switched off with needCallback(index, false):
 * 0 characteristic changed, 1 characteristic written, 2 descriptor read, 3 descriptor written,
 * 4 characteristic read, 5 command result.
 */
public interface OnOperationListener {
    /**
     * The needCallback indexes follow the order in the type comment, not the order of these
     * methods; for example, 1 is the characteristic write.
     */
    void onCharacteristicChanged(BluetoothGattCharacteristic characteristic, byte[] data);

    void onCharacteristicRead(BluetoothGattCharacteristic characteristic);

    void onDescriptorRead(BluetoothGattDescriptor descriptor);

    void onCharacteristicWrite(BluetoothGattCharacteristic characteristic);

    void onDescriptorWrite(BluetoothGattDescriptor descriptor);

    /** status 0 = done, otherwise a GATT status or one of the AutoDeviceConnector.GATT_ codes. */
    void onCommandResult(int status, Command command);
}
