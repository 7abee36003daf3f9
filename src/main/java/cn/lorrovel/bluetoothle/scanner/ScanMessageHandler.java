/*
 * Dispatches the scanner's two message kinds on the looper it was given, which DeviceScanner sets
 * to the main looper. A timed stop calls stop(). A scan result goes to the listeners first and is
 * then reported to the crash resolver.
 */
package cn.lorrovel.bluetoothle.scanner;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ScanMessageHandler extends Handler {

    final DeviceScanner scanner;

    public ScanMessageHandler(DeviceScanner scanner, Looper looper) {
        super(looper);
        this.scanner = scanner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case DeviceScanner.MSG_STOP_SCAN:
                scanner.stop();
                break;
            case DeviceScanner.MSG_SCAN_RESULT:
                ScanDeviceWrapper scanDeviceWrapper = (ScanDeviceWrapper) msg.obj;
                // Messages without a wrapper object are ignored.
                if (scanDeviceWrapper != null) {
                    scanner.notifyScan(scanDeviceWrapper);
                    scanner.crashResolver.onDeviceScanned(scanDeviceWrapper.getDevice(), scanner);
                }
                break;
        }
    }

}
