package com.zalvelio.sportwatch.ble;

import e.a.a.a.a.a.u;

/**
 * Passes every scan hit strong enough for the searcher to its handler (message 1).
 */
final class SearchScanCallback extends e.a.a.a.a.a.p {
    final BleSearcher searcher;

    SearchScanCallback(BleSearcher searcher) {
        this.searcher = searcher;
    }

    @Override
    public void onScanResult(int callbackType, u result) {
        if (result == null || result.a() == null || result.b() < searcher.minRssi) {
            return;
        }
        // The same value goes into arg1 and arg2; SearchHandler reads only arg1.
        searcher.searchHandler.obtainMessage(1, result.b(), result.b(), result.a()).sendToTarget();
    }
}
