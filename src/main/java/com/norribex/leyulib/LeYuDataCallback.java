package com.norribex.leyulib;

/**
 * Receives each decoded frame: a LeYuRealData for a live reading, a LeYuDataLog for a stored
 * record.
 */
public interface LeYuDataCallback {
    void onData(Object o);
}
