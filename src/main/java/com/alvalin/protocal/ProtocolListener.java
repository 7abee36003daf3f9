/*
 * Receiver for device events: connection changes, device version, battery, steps and sleep
 * updates, decoded and raw packets, acks by sequence number, error codes, message flags, and
 * storage sync progress.
 */
package com.alvalin.protocal;

import org.msgpack.value.Value;

public interface ProtocolListener {
	public void onDisconnected();

	public void onConnected();

	public void onComplete();
	public void onReset();
	public void onDeviceVersion(String name, int ver);
	public void onBatteryLevel(int level);
	public void onStepsUpdated(int steps);
	public void onSleepUpdated(int minutes);
	public void onPacket(Value obj);

	public void onRawData(byte[] data);

	public void onAck(int sn);

	public void onErrorCode(int errorCode);

	public void onMessageFlag(String msg, boolean status);

	public void onSyncStateChanged(IPaceProtocal.StoragySyncType type, int state);

	public void onSyncStarted(int type);

	public void onSyncFinished(int type);
}
