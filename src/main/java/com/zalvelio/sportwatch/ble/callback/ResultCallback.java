package com.zalvelio.sportwatch.ble.callback;

/**
 * Result of one watch operation; state 0 is success, any other value a failure.
 */
public interface ResultCallback<T> {
    /**
     * The type of t depends on the operation; TimeSync receives a Boolean answer.
     */
    void onCallback(int state, T t);
}
