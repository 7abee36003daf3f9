/*
 * Static logging helpers that forward each message to an optional LogListener and, through
 * writeToFile, may append it to a log file on external storage. Messages built from several
 * arguments are joined by joinArgs with a space after each argument. The debugEnabled,
 * fileLogEnabled and logListener fields are shared static state read on every call.
 */
package app.scale;

import android.os.Environment;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.callback.LogListener;

public class Logger {

    private static boolean debugEnabled;
    private static boolean fileLogEnabled;
    private static LogListener logListener;

    /**
     * Computed once when the class loads, from the external storage root.
     */
    static String logFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/qn_ble_sdk.log";

    /**
     * Notifies the listener before checking the file flag, so listeners see the message even with
     * file logging off. Each call opens the file in append mode, writes one line of timestamp,
     * colon and message, then closes it; IO failures are printed and swallowed.
     */
    public static void writeToFile(String msg) {
        if (logListener != null) {
            logListener.onLog(msg);
        }
        if (!fileLogEnabled) {
            return;
        }
        try {
            FileWriter fileWriter = new FileWriter(logFilePath, true);
            String strDateFormat = "yyyy-MM-dd HH:mm:ss";
            // A fixed locale keeps the timestamp format independent of the device locale.
            SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat, Locale.CHINA);
            String dateString = sdf.format(new Date());
            fileWriter.write(dateString + ":" + msg + "\n");
            fileWriter.flush();
            fileWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void logInfo(Object... args) {
        if (logListener != null) {
            logListener.onLog(joinArgs(args));
        }
    }

    public static void logDebug(Object... args) {
        if (logListener != null) {
            logListener.onLog(joinArgs(args));
        }
        if (!debugEnabled) {
            return;
        }
        String joined = joinArgs(args);
    }

    public static void logAndSave(Object... args) {
        if (logListener != null) {
            logListener.onLog(joinArgs(args));
        }
        String joined = joinArgs(args);
        writeToFile(joined);
    }

    public static void logError(Object... args) {
        if (logListener != null) {
            logListener.onLog(joinArgs(args));
        }
        if (!debugEnabled) {
            return;
        }
        // Splits off a trailing Throwable only when at least one argument precedes it; e.g.
        // ("failed", ex) gives messages ["failed"], while a lone Throwable is joined like any
        // other argument.
        if (args.length >= 2 && args[args.length - 1] instanceof Throwable) {
            Throwable throwable = (Throwable) args[args.length - 1];

            Object[] messages = new Object[args.length - 1];
            System.arraycopy(args, 0, messages, 0, messages.length);
            String joined = joinArgs(messages);
        } else {
            String joined = joinArgs(args);
        }
    }

    /**
     * Appends each argument's string form followed by a space, so ("a", 1, null) gives "a 1 null "
     * with a trailing space; an empty array gives an empty string.
     */
    private static String joinArgs(Object[] args) {
        StringBuilder builder = new StringBuilder();
        for (Object s : args) {
            builder.append(s);
            builder.append(' ');
        }
        return builder.toString();
    }

}
