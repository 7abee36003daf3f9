/*
 * Stops the LE scan only if one is still marked running, clearing isScanning first so that
 * repeated runs do nothing.
 */
package com.realsil.android.blehub.dfu;

class StopScanTask implements Runnable
{
    final DfuService service;

    StopScanTask(DfuService service)
    {
        this.service = service;
    }

    @Override
    public void run()
    {
        if (this.service.isScanning)
        {
            this.service.isScanning = false;
            this.service.bluetoothAdapter.stopLeScan(this.service.leScanCallback);
        }
    }
}
