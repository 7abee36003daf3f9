package cc.norvaria.sdk.ble.manger;

import android.os.Message;

import cc.norvaria.sdk.ble.utils.DeviceInfo;

/**
 * Client side callbacks, fed by ManagerHandler from messages the service sends back.
 */
public interface BleCallback
{
	public void bleReConnectDevice(cc.norvaria.sdk.ble.utils.DeviceInfo p0);
	public void bleCoreModule(byte p0);
	public void blePowerLevel(byte p0);
	public void bleHeartDataError();
	public void bleDeviceDisconnect();
	public void bleDispatchMessage(Message p0);
	/**
	 * Called only on the main callback, through BleManager2.dispatchDataCallBack.
	 */
	public void bleDataCallBack(int i,int j);
}
