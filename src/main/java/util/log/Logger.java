package util.log;

/**
 * The scale SDK's log as the user and record models name it: the same switch and calls as
 * {@link vendor.tools.util.log.Logger}.
 */
public class Logger extends vendor.tools.util.log.Logger {
}
