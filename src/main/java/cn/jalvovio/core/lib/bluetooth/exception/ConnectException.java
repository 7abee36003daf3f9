/*
 * Reports a GATT failure with code ERROR_CODE_GATT, together with the status integer and the
 * connection object, which may be null.
 */
package cn.jalvovio.core.lib.bluetooth.exception;

import android.bluetooth.BluetoothGatt;

/**
 * The GATT connection failed or dropped; gatt may be null when no connection was made.
 */
public class ConnectException extends BleException {

    private BluetoothGatt bluetoothGatt;
    /**
     * Kept exactly as passed in; it is not mapped into the code or the description.
     */
    private int gattStatus;

    public ConnectException(BluetoothGatt bluetoothGatt, int gattStatus) {
        super(ERROR_CODE_GATT, "Gatt Exception Occurred! ");
        this.bluetoothGatt = bluetoothGatt;
        this.gattStatus = gattStatus;
    }

    public int getGattStatus() {
        return gattStatus;
    }

    public BluetoothGatt getBluetoothGatt() {
        return bluetoothGatt;
    }

    @Override
    public String toString() {
        // Appends the base string, so code and description follow the GATT status.
        return "ConnectException{gattStatus=" + gattStatus + ", bluetoothGatt=" + bluetoothGatt + "} " + super.toString();
    }
}
