/*
 * Static front end to a native logging library. initOnce loads the library and configures it on
 * its first call only, so it must run before logData, which formats a message in Java and passes
 * it as bytes to the native writer.
 */
package com.galvilio.logger;

import java.util.HashMap;

public class ICLogger {
    private static Boolean initialized = false;
    protected static HashMap<String,?> options = new HashMap<>();
    protected static boolean enabled = false;

    private static native void init_native_ex(String append_msg,String modulePrefix,
                                              String logFormat, int debugLevel,
                                              int log_fd_limit, boolean log_append);

    private static native void log_data_native(String tag,String subTag, int priority,
                                               String file, String function, int line,
                                               String className, int flags,
                                               byte[] content, int len);

    /**
     * Later calls return without effect. The arguments go in order to the native initializer, with
     * the level passed as its ordinal.
     */
    public static void initOnce(String modulePrefix, String logPath,
                                String cacheLogsDir, ICLogLevel defaultLevel,
                                Integer totalDays, boolean showConsole) {
        synchronized (ICLogger.initialized) {
            if (!initialized) {
                initialized = true;
                System.loadLibrary("ICLogger");
                ICLogger.init_native_ex(modulePrefix, logPath, cacheLogsDir,
                        defaultLevel.ordinal(), totalDays, showConsole);
            }
        }
    }

    public static void logData(String tag,String subTag,
                               String clazz, ICLogLevel level,
                               String className, String function,
                               Integer line, String format, Object... args) {
        // Uses String.format, so the format specifiers must match args, or an exception is thrown
        // before anything is logged.
        String msg = String.format(format, args);
        // The bytes come from the platform default charset, and len is the byte count, not the
        // character count.
        byte[] content = msg.getBytes();
        // Positional mapping: className fills the native file slot and clazz fills the native
        // class slot. flags is always 0, and a null line fails on unboxing.
        log_data_native(tag, subTag, level.ordinal(), className, function, line, clazz, 0,
                content, content.length);
    }
}
