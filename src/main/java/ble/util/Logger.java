package ble.util;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Logger {

    private static boolean debugEnabled;

    private static boolean fileEnabled;
    /**
     * The path of the log file.
     */
    static String logPath = getDefaultLogPath();

    /**
     * Every byte is followed by a space, including the last: {1, -1} gives "01 FF ".
     */
    public static String formatBytes(final byte[] data) {
        if (data == null || data.length == 0)
            return "";
        final StringBuilder stringBuilder = new StringBuilder();
        for (byte byteChar : data)
            stringBuilder.append(String.format("%02X ", byteChar));
        return stringBuilder.toString();
    }

    public static void debug(final Object... args) {

    }

    /**
     * Builds an error message when debug mode is enabled; a trailing Throwable is left out of it.
     *
     * @param args The content of log.
     */
    public static void logError(final Object... args) {
        if (!debugEnabled)
            return;
        // A Throwable is split off only when it follows at least one other argument; a lone
        // Throwable stays in the message.
        if (args.length >= 2 && args[args.length - 1] instanceof Throwable) {
            final Throwable t = (Throwable) args[args.length - 1];
            final Object[] args2 = new Object[args.length - 1];
            System.arraycopy(args, 0, args2, 0, args2.length);
            Logger.joinMessage(args2);
        } else {
            Logger.joinMessage(args);
        }
    }

    /**
     * Returns the default log file path on the external storage.
     *
     * @return The default log file.
     */
    public static String getDefaultLogPath() {
        // Evaluated once at class load, when logPath is initialised.
        final File sd = Environment.getExternalStorageDirectory();
        return sd.getAbsolutePath() + "/qn_ble_sdk.log";
    }

    private static String joinMessage(final Object[] args) {
        StringBuilder str = new StringBuilder();

        for (Object arg : args) {
            // Null arguments print as "null"; every argument is followed by a space.
            str.append(arg).append(' ');
        }
        return str.toString();
    }

    /**
     * Builds a message when debug mode is enabled.
     *
     * @param args The content of log.
     */
    public static void logMessage(final Object... args) {
        if (!debugEnabled)
            return;

        final String message = Logger.joinMessage(args);
    }

    /**
     * Logs a message to the log file.
     *
     * @param args The content of log.
     */
    public static void logToFile(final Object... args) {
        // Not gated by debugEnabled; only fileEnabled in writeToFile decides.
        final String message = Logger.joinMessage(args);
        final boolean debug = debugEnabled;
        Logger.writeToFile(message);
    }

    /**
     * Appends a message with a timestamp to the log file at {@link #logPath}.
     *
     * @param message message string
     */
    public static void writeToFile(final String message) {

        // nothing is written unless file logging is enabled
        if (!fileEnabled)
            return;

        try {

            // true opens the file in append mode; it is opened and closed on every call.
            final FileWriter fw = new FileWriter(logPath, true);
            // A new formatter is built per call; the timestamp uses the default time zone with
            // this pattern.
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            fw.write(sdf.format(new Date()) + ":" + message + "\n");
            fw.flush();
            fw.close();
        } catch (final IOException e) {
            // Write errors are printed and swallowed, never thrown to the caller.
            e.printStackTrace();
        }
    }

    /**
     * Enables or disables debug logs.
     *
     * @param enable True to enable debug mode, false otherwise.
     */
    public static void setDebugEnabled(final boolean enable) {
        // Gates logError and logMessage; file writing is controlled separately by fileEnabled.
        Logger.debugEnabled = enable;
    }

}
