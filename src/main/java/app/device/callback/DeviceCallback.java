/*
 * Joins connection-state and result callbacks into one listener type.
 */
package app.device.callback;

public interface DeviceCallback extends ConnectionListener, ResultCallback {
}
