package cc.norvaria.sdk.ble.utils;

import android.bluetooth.BluetoothGattDescriptor;

/**
 * One queued GATT operation of BleGattManager. type: 1 command frame on the write
 * characteristic, 5 descriptor write (descriptor), 7 write on the name characteristic.
 */
public class BleCommand {
    /**
     * WriteTask sends every type other than 5 and 7 on the write characteristic. Only type 1 waits
     * for a reply.
     */
    public static final int TYPE_COMMAND = 1;
    public static final int TYPE_DESCRIPTOR = 5;
    public static final int TYPE_NAME = 7;

    public int type;
    public byte[] data;
    public BluetoothGattDescriptor descriptor;
}
