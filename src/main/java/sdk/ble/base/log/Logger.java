package sdk.ble.base.log;

/**
 * The scale SDK's log as the frame decoders name it: the same switch and calls as
 * {@link vendor.tools.util.log.Logger}.
 */
public class Logger extends vendor.tools.util.log.Logger {
}
