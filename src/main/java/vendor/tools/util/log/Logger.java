package vendor.tools.util.log;

import android.util.Log;

/**
 * The switch and log of the scale SDK, as the app turns it on: each call writes one line to the Android log while logging is
 * enabled. With two or more arguments the first is the tag and the rest are joined as the
 * message; a single argument is logged under the default tag.
 */
public class Logger {
    private static final String DEFAULT_TAG = "QNBleSdk";
    /**
     * Volatile, so switching logging on or off on one thread takes effect on all others. Logging
     * starts enabled.
     */
    private static volatile boolean enabled = true;

    public static void setLogEnabled(boolean enable) {
        enabled = enable;
    }

    public static boolean isLogEnabled() {
        return enabled;
    }

    /** Same as info: logs one line at info level. */
    public static void log(Object... args) {
        if (enabled) {
            Log.i(tagOf(args), messageOf(args));
        }
    }

    public static void debug(Object... args) {
        if (enabled) {
            Log.d(tagOf(args), messageOf(args));
        }
    }

    public static void info(Object... args) {
        if (enabled) {
            Log.i(tagOf(args), messageOf(args));
        }
    }

    public static void warn(Object... args) {
        if (enabled) {
            Log.w(tagOf(args), messageOf(args));
        }
    }

    public static void error(Object... args) {
        if (enabled) {
            Log.e(tagOf(args), messageOf(args));
        }
    }

    /** Same as warn: the first argument is the tag. */
    public static void warnWithTag(Object... args) {
        if (enabled) {
            Log.w(tagOf(args), messageOf(args));
        }
    }

    /**
     * A tag is taken only with two or more arguments. A null first argument falls back to the
     * default tag and is still left out of the message.
     */
    private static String tagOf(Object[] args) {
        return args != null && args.length >= 2 && args[0] != null ? String.valueOf(args[0]) : DEFAULT_TAG;
    }

    /**
     * Parts are joined with no separator and nulls print as "null". Example: error("T", "a", 1)
     * logs "a1" under tag T.
     */
    private static String messageOf(Object[] args) {
        if (args == null || args.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = args.length >= 2 ? 1 : 0; i < args.length; i++) {
            sb.append(args[i]);
        }
        return sb.toString();
    }
}
