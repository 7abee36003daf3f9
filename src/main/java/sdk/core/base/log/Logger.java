package sdk.core.base.log;

/**
 * The scale SDK's log as the measurement models name it: the same switch and calls as
 * {@link vendor.tools.util.log.Logger}.
 */
public class Logger extends vendor.tools.util.log.Logger {
}
