/*
 * Requests a read of the function-list characteristic on the given GATT through
 * service.readCharacteristic. The result arrives in BleGattCallback.onCharacteristicRead, which
 * stores the parsed function list, sets the feature flags and schedules time sync.
 */
package com.yc.pedometer.sdk;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.yc.pedometer.utils.BleUuids;

class ReadCharacteristicTask implements Runnable
{

    final BluetoothLeService service;

	private final BluetoothGatt gatt;

	ReadCharacteristicTask(BluetoothLeService service, BluetoothGatt gatt)
    {
        this.service = service;
        this.gatt = gatt;
    }

    @Override
    public void run() {
        // getService returns null when the device lacks this service, and the read is then
        // skipped.
        BluetoothGattService hrPpgService = gatt.getService( BleUuids.FUNCTION_LIST_SERVICE_UUID);
        if (hrPpgService == null) {
            return;
        }
        BluetoothGattCharacteristic hrPpgcharacteristic = hrPpgService.getCharacteristic(BleUuids.FUNCTION_LIST_CHARACTERISTIC_UUID);
        service.readCharacteristic(hrPpgcharacteristic);
    }
}
