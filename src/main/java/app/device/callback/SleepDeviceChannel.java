/*
 * Receives connection changes and data for the device it exposes.
 */
package app.device.callback;

public interface SleepDeviceChannel extends ConnectionListener, DataListener {

	DeviceHandle getDevice();
	
	
}
