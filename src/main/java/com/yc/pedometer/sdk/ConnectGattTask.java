/*
 * Runnable that opens a GATT connection to the stored device with autoConnect false, sending every
 * callback to the service's mGattCallback.
 */
package com.yc.pedometer.sdk;

import android.bluetooth.BluetoothDevice;

class ConnectGattTask implements Runnable
{
	private final BluetoothDevice device;
    final BluetoothLeService service;

	ConnectGattTask(BluetoothLeService service,BluetoothDevice device)
    {
        this.service = service;
        this.device = device;
    }

    @Override
    public void run() {
        String toastInfo = "postDelayed,device =" + device;
        device.connectGatt(service.mContext, false, service.mGattCallback);
    }
}
