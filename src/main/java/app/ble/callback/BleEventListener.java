/*
 * Empty marker interface that many listener interfaces extend to share one supertype.
 */
package app.ble.callback;

public interface BleEventListener {
}
