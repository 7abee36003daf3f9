/*
 * Receives a command failure: negative codes from BleManager2, or library error codes.
 */
package com.landicorp.ble;

public interface CommandCallback {
	
	public void onFailure(int errorCode, String errorMsg);

}
