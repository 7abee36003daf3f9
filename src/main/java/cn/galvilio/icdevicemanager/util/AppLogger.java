/*
 * Sets up file logging through ICLogger and forwards leveled log calls to it, tagged with the
 * caller's file, method and line. initLogger picks a log root once, stores it under the preference
 * key log_path and reuses it afterwards, creating dmlogs and cache subdirectories beneath it. The
 * log methods rely on AppContext holding a Context; without one they drop the message.
 */
package cn.galvilio.icdevicemanager.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import com.galvilio.logger.ICLogLevel;
import com.galvilio.logger.ICLogger;

import java.io.File;

public class AppLogger {
    private static String logRoot = File.separator + "galvilio" + File.separator;
    private static String logDirSuffix = File.separator + "dmlogs";
    private static String cacheDirSuffix = File.separator + "cache";
    private static String logTag = "ICDeviceManager";

    public static void initLogger(Context context) {
        // PreferenceCache returns an empty string, not null, when no path was stored yet, so the
        // length check is what detects the first run.
        String logRootPath = PreferenceCache.getInstance().getString("log_path");
        if (logRootPath == null || logRootPath.length() == 0) {
            // Appends a random 12-character directory name under the galvilio folder; storing the
            // full path below keeps later calls on that same directory.
            logRoot = logRoot + DataUtil.randomString(12);
            String state = Environment.getExternalStorageState();
            // External storage is used only when it is mounted and write permission is granted;
            // otherwise the app's cache directory is used.
            if (state.equals(Environment.MEDIA_MOUNTED)
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                logRootPath = Environment.getExternalStorageDirectory() + logRoot;
            } else {
                logRootPath = context.getCacheDir() + logRoot;
            }
            PreferenceCache.getInstance().putString("log_path", logRootPath);
        }
        ensureDir(logRootPath + logDirSuffix);
        ensureDir(logRootPath + cacheDirSuffix);
        ICLogger.initOnce(logRootPath + logDirSuffix, logRootPath + cacheDirSuffix, "ICLog", ICLogLevel.kLogLevelInfo, 10366976, false);
    }

    private static boolean ensureDir(String path) {
        boolean result = false;
        File dir = new File(path);
        if (!dir.exists()) {
            result = dir.mkdirs();
        } else {
            result = true;
        }
        return result;
    }

    private static void writeLog(String title, String threadName, ICLogLevel logLevel, String function, String file, Integer line, String log, Object... parameterValues) {
        Context context = AppContext.getInstance().getContext();
        if (context == null) return;
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        // Frame 4 is taken as the caller of the public log method. This holds only while writeLog
        // is reached directly from logDebug, logError, logInfo or logWarn; an extra wrapper in
        // between would shift the reported location. The file, line and function arguments are
        // overwritten here, so the null and 0 the log methods pass are never used.
        StackTraceElement element = stackTrace[4];
        file = element.getFileName().replace(".java","");
        line = element.getLineNumber();
        function = element.getMethodName();
        ICLogger.logData(AppLogger.logTag, title, threadName, logLevel, file, function, line, log, parameterValues);
    }


    public static void logDebug(String title, String log, Object... parameterValues) {
        writeLog(title, Thread.currentThread().getName(), ICLogLevel.kLogLevelDebug, null, null, 0, log, parameterValues);
    }

    public static void logError(String title, String log, Object... parameterValues) {
        writeLog(title, Thread.currentThread().getName(), ICLogLevel.kLogLevelError, null, null, 0, log, parameterValues);
    }

    public static void logInfo(String title, String log, Object... parameterValues) {
        writeLog(title, Thread.currentThread().getName(), ICLogLevel.kLogLevelInfo, null, null, 0, log, parameterValues);
    }

    public static void logWarn(String title, String log, Object... parameterValues) {
        writeLog(title, Thread.currentThread().getName(), ICLogLevel.kLogLevelWarn, null, null, 0, log, parameterValues);
    }


}
