/*
 * A runnable exchange: it builds a request, tests replies with matches, takes packets through
 * addData, and has hooks for start, timeout and failure.
 */
package com.zalvelio.sportwatch.ble.sync;

import com.zalvelio.sportwatch.ble.Transport;

public interface Task<T> extends Runnable {
    void addData(byte[] data);

    byte[] buildRequest();

    int getType();

    boolean isLooping();

    boolean matches(byte[] response);

    void onFail();

    void onSecondTimeout();

    void onStart();

    void setTransport(Transport transport);

    void start();
}
