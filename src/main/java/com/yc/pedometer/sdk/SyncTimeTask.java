/*
 * Syncs the device time only when a GATT is stored and canSyncTime is set; onServicesDiscovered
 * clears canSyncTime on the RK platform. Each run then drops pending posts of syncTimeRunnable.
 */
package com.yc.pedometer.sdk;

class SyncTimeTask implements Runnable
{
    final BluetoothLeService service;

	SyncTimeTask(BluetoothLeService service)
    {
        this.service = service;
    }

    public void run() {
        if (BluetoothLeService.mBluetoothGatt != null && service.canSyncTime) {
            service.mWriteChara.syncBLETime();
        }
        service.mHandler.removeCallbacks(service.syncTimeRunnable);
    }
}
