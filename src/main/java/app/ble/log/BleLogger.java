package app.ble.log;

/**
 * The scale SDK's log as the BLE device and network helpers name it: the same switch and calls as
 * {@link vendor.tools.util.log.Logger}.
 */
public class BleLogger extends vendor.tools.util.log.Logger {
}
