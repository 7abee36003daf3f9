package com.pelrerex.sdk.manager;

/**
 * Link state reported to the DeviceCallback of a device manager.
 */
public enum CONNECTION_STATE {
	/**
	 * A link starts in DISCONNECT, and only a change of state is reported.
	 */
	DISCONNECT,
	CONNECTING,
	CONNECTED
}
