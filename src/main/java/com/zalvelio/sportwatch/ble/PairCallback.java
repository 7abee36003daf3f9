package com.zalvelio.sportwatch.ble;

import com.zalvelio.sportwatch.ble.callback.ResultCallback;

/**
 * Result of the ident handshake during a search; a failed handshake drops the device.
 */
final class PairCallback implements ResultCallback<String> {
    final BleSearcher.SearchThread thread;

    PairCallback(BleSearcher.SearchThread thread) {
        this.thread = thread;
    }

    @Override
    public void onCallback(int state, String ident) {
        // The ident is not used. Success keeps the name set by ConnectCallback and failure clears
        // it.
        if (state != 0) {
            thread.pendingName = null;
        }
        thread.wakeUp();
    }
}
