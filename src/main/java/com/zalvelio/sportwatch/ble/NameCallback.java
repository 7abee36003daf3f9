/*
 * Handles the name-suffix read for SearchThread: on success with a non-empty suffix it appends "_"
 * and the suffix to pendingName, and in every case it wakes the thread so its wait ends.
 */
package com.zalvelio.sportwatch.ble;

import android.text.TextUtils;

import com.zalvelio.sportwatch.ble.callback.ResultCallback;

final class NameCallback implements
        ResultCallback {
    final BleSearcher.SearchThread thread;

    NameCallback(final BleSearcher.SearchThread thread) {
        this.thread = thread;
    }

    @Override
    public final void onCallback(final int errorCode, final Object data) {
        final String s = (String) data;
        if (errorCode == 0 && !TextUtils.isEmpty((CharSequence) s)) {
            final BleSearcher.SearchThread searchThread = this.thread;
            searchThread.pendingName += "_" + s;
        }
        this.thread.wakeUp();
    }
}
