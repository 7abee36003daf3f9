/*
 * Callback that receives raw bytes arriving from a device.
 */
package app.device.callback;

public interface DataListener {

	void onDataReceived(byte[] data);
}
