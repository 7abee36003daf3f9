/*
 * Single-method callback that hands the implementer an int state value.
 */
package app.ble.callback;

public interface NotifyStateListener {

    public void notifyState(int state);
}
