/*
 * Delivers characteristic bytes with the device address; the default onReceive throws, so
 * receivers override it.
 */
package com.ixlevia.ble.callback;

public class CharacteristicCallback extends BaseCallback {

    public void onReceive(String blueToothAddress, byte[] data) {
        throw null;}
}
