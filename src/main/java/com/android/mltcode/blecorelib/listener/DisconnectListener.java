/*
 * Single-method callback whose disconnect is invoked with no arguments.
 */
package com.android.mltcode.blecorelib.listener;

public interface DisconnectListener<C extends DeviceCallback>{
    public void disconnect();
}
