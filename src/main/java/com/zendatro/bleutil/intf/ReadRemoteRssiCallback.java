/*
 * Single callback carrying a remote RSSI value and whether reading it succeeded.
 */
package com.zendatro.bleutil.intf;

/**
 * Result of LtThermometerApi.readRssi.
 */
public interface ReadRemoteRssiCallback {

	void onReadRemoteRssi(int rssi, boolean success);
}
