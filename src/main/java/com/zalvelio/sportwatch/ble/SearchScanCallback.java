/*
 * Filters scan hits by the searcher's minRssi and forwards the rest to its handler as message 1,
 * with the RSSI in both int arguments and the device as the object.
 */
package com.zalvelio.sportwatch.ble;

import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

import java.util.List;

/**
 * Passes every scan hit strong enough for the searcher to its handler (message 1).
 */
final class SearchScanCallback extends ScanCallback {
    final BleSearcher searcher;

    SearchScanCallback(BleSearcher searcher) {
        this.searcher = searcher;
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        // A hit exactly at minRssi is kept; only weaker ones are dropped.
        if (result == null || result.getDevice() == null || result.getRssi() < searcher.minRssi) {
            return;
        }
        searcher.searchHandler.obtainMessage(1, result.getRssi(), result.getRssi(), result.getDevice()).sendToTarget();
    }

    /** The searcher scans with a report delay, so its hits come in batches: each one as a single hit. */
    @Override
    public void onBatchScanResults(List<ScanResult> results) {
        // An empty batch sends nothing, and each hit in a batch goes through the same null and
        // RSSI checks as a single hit.
        for (ScanResult result : results) {
            onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }
}
