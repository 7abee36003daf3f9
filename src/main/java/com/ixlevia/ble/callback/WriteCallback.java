/*
 * Adds nothing to BaseCallback; writeCharacteristic calls accept it for its start and stop hooks.
 */
package com.ixlevia.ble.callback;

public class WriteCallback extends BaseCallback {
}
