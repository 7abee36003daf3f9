/*
 * Marker type for a device handle; it declares no methods.
 */
package app.device.callback;

public interface DeviceHandle {
	
}
