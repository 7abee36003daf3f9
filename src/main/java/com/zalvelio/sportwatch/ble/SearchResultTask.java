/*
 * Carries one search event (its type and an optional device) and, when run, fans it out to the
 * searcher's listener list.
 */
package com.zalvelio.sportwatch.ble;

import com.zalvelio.sportwatch.ble.callback.BleDeviceInfo;
import com.zalvelio.sportwatch.ble.callback.SearchCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands one search event to every listener, on the main thread.
 */
final class SearchResultTask implements Runnable {
    final BleSearcher searcher;
    final int type;
    final BleDeviceInfo device;

    SearchResultTask(BleSearcher searcher, int type, BleDeviceInfo device) {
        this.searcher = searcher;
        this.type = type;
        this.device = device;
    }

    @Override
    public void run() {
        List<SearchCallback> copy;
        // The list is copied under its lock so listeners can add or remove themselves during
        // onSearch without disturbing the loop, and the lock is not held while the callbacks run.
        synchronized (searcher.listeners) {
            copy = new ArrayList<>(searcher.listeners);
        }
        for (SearchCallback listener : copy) {
            listener.onSearch(type, device);
        }
    }
}
