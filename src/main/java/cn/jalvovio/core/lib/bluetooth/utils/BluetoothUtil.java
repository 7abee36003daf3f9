/*
 * Dumps a device's GATT table to the log: services at info level, and characteristics and
 * descriptors at debug level, each value as hex. It reads only the locally cached values and sends
 * nothing to the device.
 */
package cn.jalvovio.core.lib.bluetooth.utils;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import cn.jalvovio.core.lib.bluetooth.log.BleLog;

/**
 * Bluetooth helpers.
 */
public class BluetoothUtil {

    private static final String TAG = "BluetoothUtil";

    /**
     * Logs the services, characteristics and descriptors the device offers.
     */
    public static void printServices(BluetoothGatt gatt) {
        if (gatt == null) {
            return;
        }
        // getServices holds only what the last service discovery found, so before discovery the
        // loop logs nothing.
        for (BluetoothGattService service : gatt.getServices()) {
            BleLog.i(TAG, "service: " + service.getUuid());
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                // A characteristic that was never read has a null value, which encodeHexStr turns
                // into an empty string; properties is logged as the raw bit mask.
                BleLog.d(TAG, "  characteristic: " + characteristic.getUuid() + " value: "
                        + HexUtil.encodeHexStr(characteristic.getValue()) + " properties: " + characteristic.getProperties());
                for (BluetoothGattDescriptor descriptor : characteristic.getDescriptors()) {
                    BleLog.d(TAG, "        descriptor: " + descriptor.getUuid() + " value: "
                            + HexUtil.encodeHexStr(descriptor.getValue()));
                }
            }
        }
    }
}
