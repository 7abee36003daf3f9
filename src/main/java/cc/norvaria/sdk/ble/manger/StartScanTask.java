/*
 * Starts the discovery scan with ScanCallback2 on its own thread; StopScanReportTask later stops
 * that same callback.
 */
package cc.norvaria.sdk.ble.manger;

final class StartScanTask implements Runnable {

    private BleService service;

    StartScanTask(BleService service) {
        this.service = service;
    }

    public final void run() {
        service.bluetoothAdapter.startLeScan(service.scanCallback);
    }

}
