/*
 * Ends a scan round when its delayed message arrives. With devices still queued, or no retries
 * left, it reports the search finished with success; otherwise it decrements retriesLeft and
 * starts another search through performSearch.
 */
package com.zalvelio.sportwatch.ble;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalvelio.sportwatch.ble.util.Log;

final class ScanTimeoutHandler extends Handler
{
    final BleSearcher searcher;

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        Log.debug("stopScan");
        // Nothing happens once searching has been disabled.
        if(this.searcher.searchEnabled) {
            searcher.stopScan();
            if(this.searcher.foundDevices.size() > 0) {
                searcher.finishSearch(true);
            } else
            if(searcher.retriesLeft <= 0) {
                searcher.finishSearch(true);
            } else {
                BleSearcher current = searcher;
                current.retriesLeft = current.retriesLeft - 1;
                this.searcher.performSearch();
            }
        }
    }

    ScanTimeoutHandler(final BleSearcher k, Looper loopers) {
        super(loopers);
        searcher = k;
    }
}
