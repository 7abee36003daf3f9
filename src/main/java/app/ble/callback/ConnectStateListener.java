/*
 * Callback receiving an int state, a BleGattProfile and a success flag together.
 */
package app.ble.callback;

public interface ConnectStateListener {
    public void connectState(int state, com.inuker.bluetooth.library.k.BleGattProfile profile, boolean isSuccess);
}
