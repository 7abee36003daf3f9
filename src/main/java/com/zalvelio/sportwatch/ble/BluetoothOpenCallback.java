package com.zalvelio.sportwatch.ble;

/**
 * Resumes a search once the adapter has been switched on.
 */
final class BluetoothOpenCallback {
    final BleSearcher searcher;

    BluetoothOpenCallback(BleSearcher searcher) {
        this.searcher = searcher;
    }

    /**
     * Called with the adapter's state after asking to switch it on. A refusal ends the search as
     * unsuccessful instead of scanning.
     */
    void onOpen(boolean enabled) {
        if (enabled) {
            searcher.startScan();
        } else {
            searcher.finishSearch(false);
        }
    }
}
