package com.zalvelio.sportwatch.ble;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Message 0: look for watches that are already connected or bonded (they do not advertise).
 * Message 1: a device seen with rssi in arg1.
 */
final class SearchHandler extends Handler {
    final BleSearcher searcher;

    /**
     * Messages run on the given looper, so the searcher calls happen on that looper's thread.
     */
    SearchHandler(BleSearcher searcher, Looper looper) {
        super(looper);
        this.searcher = searcher;
    }

    @Override
    public void handleMessage(Message msg) {
        // Other codes, and message 1 without a BluetoothDevice, are ignored.
        if (msg.what == 0) {
            BleSearcher.searchConnectedDevices(searcher);
        } else if (msg.what == 1 && msg.obj instanceof BluetoothDevice) {
            BleSearcher.handleFoundDevice(searcher, (BluetoothDevice) msg.obj, msg.arg1);
        }
    }
}
