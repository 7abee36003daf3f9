/*
 * Receives the events that ManagerHandler fans out from the service's replies to each registered
 * listener; bleDataCallBack instead reaches only the main callback.
 */
package cc.norvaria.sdk.ble.manger;

import android.os.Message;

import cc.norvaria.sdk.ble.utils.DeviceInfo;

public interface BleCallback
{
	public void bleReConnectDevice(DeviceInfo device);
	public void bleCoreModule(byte module);
	public void blePowerLevel(byte level);
	public void bleHeartDataError();
	public void bleDeviceDisconnect();
	public void bleDispatchMessage(Message msg);
	public void bleDataCallBack(int code,int value);
}
