/*
 * Runs getSupportDevice on the services of the static GATT stored by onServicesDiscovered, which
 * posts this runnable 1 s later on the RK platform. It does nothing when that GATT is null, and
 * then drops pending posts of itself.
 */
package com.yc.pedometer.sdk;

import android.bluetooth.BluetoothGatt;

class ServiceDiscoverRetryTask implements Runnable {

    final BluetoothLeService service;

    ServiceDiscoverRetryTask(BluetoothLeService service) {
        this.service = service;
    }

    @Override
    public void run() {
        BluetoothGatt mBluetoothGatt = BluetoothLeService.mBluetoothGatt;
        if (mBluetoothGatt != null) {
            service.getSupportDevice(mBluetoothGatt.getServices(), BluetoothLeService.mBluetoothGatt);
        }

        service.mHandler.removeCallbacks(service.serviceDiscoverRetryRunnable);
    }
}
