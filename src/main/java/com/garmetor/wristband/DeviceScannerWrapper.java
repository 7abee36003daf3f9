/*
 * Adapts the Bluetooth library's DeviceScanner to DeviceScanner2 by forwarding each call
 * unchanged; start passes back the wrapped scanner's result.
 */
package com.garmetor.wristband;

import cn.lorrovel.bluetoothle.scanner.DeviceScanner;
import cn.lorrovel.bluetoothle.scanner.ScannerListener;

import com.garmetor.wristband.scanner.DeviceScanner2;

class DeviceScannerWrapper implements DeviceScanner2 {

    private DeviceScanner scanner;

    DeviceScannerWrapper(DeviceScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public void addListener(ScannerListener listener) {
        // The second argument is passed as null; registration otherwise goes straight to the
        // wrapped scanner.
        scanner.addScannerListener(listener, null);
    }

    @Override
    public void setScanPeriod(int period) {
        scanner.setScanPeriods(period);
    }

    @Override
    public boolean start() {
        return scanner.start();
    }

    @Override
    public void stop() {
        scanner.stop();
    }
}
