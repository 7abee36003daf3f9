/*
 * Reports scan progress: status changes through ScannerStatus, each found device through
 * onScanSuccess, and failures as a message.
 */
package com.android.mltcode.blecorelib.listener;

import app.ble.scan.ScannedDevice;

public interface WristScannerListener {

    enum ScannerStatus{
        NONE,
        SCANNING,
        SCANS_COMPLETION
    }

    /**
     * Scanner status change callback
     * @param status:ScannerStatus status
     */
    void onScannerStatus(ScannerStatus status);

    void onScanSuccess(ScannedDevice result);

    void onScanFailure(String message);
}
