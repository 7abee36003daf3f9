/*
 * Drops adapter scan callbacks once the scanner has stopped; otherwise wraps device, signal
 * strength and record and posts them to the scanner's handler.
 */
package cn.lorrovel.bluetoothle.scanner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Message;

/**
 * ScanCallbackForwarder forward callback onLeScan process on Main Thread.
 */
class ScanCallbackForwarder implements BluetoothAdapter.LeScanCallback {

    final DeviceScanner scanner;

    ScanCallbackForwarder(DeviceScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (!scanner.scanning) {
            return;
        }
        // The obtained Message is already targeted at the handler, so sendToTarget queues it
        // there.
        Message msg = scanner.handler.obtainMessage(DeviceScanner.MSG_SCAN_RESULT);
        msg.obj = new ScanDeviceWrapper(device, rssi, scanRecord);
        msg.sendToTarget();
    }
}
