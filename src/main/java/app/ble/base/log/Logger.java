package app.ble.base.log;

/**
 * The scale SDK's log as the BLE scan and broadcast helpers name it: the same switch and calls as
 * {@link vendor.tools.util.log.Logger}.
 */
public class Logger extends vendor.tools.util.log.Logger {
}
