package sdk.core.common.util;

/**
 * The scale SDK's log as the measurement services name it: the same switch and calls as
 * {@link vendor.tools.util.log.Logger}.
 */
public class Logger extends vendor.tools.util.log.Logger {
}
