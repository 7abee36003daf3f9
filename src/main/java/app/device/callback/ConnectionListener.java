/*
 * Callback for a device's connection state changes, with its handle.
 */
package app.device.callback;

import com.pelrerex.sdk.manager.CONNECTION_STATE;

public interface ConnectionListener {

	void onConnectionStateChange(DeviceHandle device, CONNECTION_STATE state);
}
