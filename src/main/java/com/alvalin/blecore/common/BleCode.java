/*
 * Holds two numeric codes, one for connect timeouts and one for disconnect timeouts.
 */
package com.alvalin.blecore.common;

public class BleCode {
    public static int CONNECT_TIMEOUT = 1000;
    public static int DISCONNECT_TIMEOUT = 1002;
}
