/*
 * An empty marker interface with no methods, adding no behavior.
 */
package com.landicorp.ble2;

public interface BluetoothTransportMarker {
    
}
