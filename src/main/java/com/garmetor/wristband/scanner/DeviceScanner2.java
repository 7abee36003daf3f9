package com.garmetor.wristband.scanner;

import cn.lorrovel.bluetoothle.scanner.ScannerListener;

/**
 * The BLE scanner as the wristband SDK exposes it.
 */
public interface DeviceScanner2 {
    void addListener(ScannerListener listener);

    /** Length of one scan in ms. */
    void setScanPeriod(int period);

    /**
     * The returned boolean tells whether the scan could start.
     */
    boolean start();

    void stop();
}
