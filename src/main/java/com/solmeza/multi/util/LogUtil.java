/*
 * Appends text log lines under external-storage folders, mostly from background threads. writeInfo
 * appends to a fixed file, writeTimeInfo to a file whose name starts with today's date, and
 * writeLogInfotoFile writes on the caller's thread without a timestamp. Each public write method
 * only chooses a folder and file name for one of these three. Some wrappers first call
 * deleteOldFile to prune files older than ten days in their folder. The two SimpleDateFormat
 * fields are used by every thread that writeInfo and writeTimeInfo start.
 */
package com.solmeza.multi.util;

import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LogUtil {

    /**
     * These folders are built from Constant.APP_ROOT_PATH, while the public paths below use this
     * class's own APP_ROOT_PATH.
     */
    private static String MYLOG_PATH_SDCARD_DIR = Constant.APP_ROOT_PATH + "/xy";
    private static String MYLOG_PATH_BLE_SERVICE = Constant.APP_ROOT_PATH + "/ble";

    private static String NEW_FUNTION_LOG = Constant.APP_ROOT_PATH + "/night";
    private static String MYLOG_PATH_BLE_SYN = Constant.APP_ROOT_PATH + "/bleSyn";
    private static String MYLOG_PATH_RECEIVER_DIR = Constant.APP_ROOT_PATH + "/bleData.txt";


    /**
     * Root of the public log paths: a folder on the primary external storage, evaluated once when
     * the class loads.
     */
    public static final String APP_ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/solmeza2.2";

    public static final String LOG_PATH = APP_ROOT_PATH + "/log";
    public static final String LOG_PATH_APP_SPORT = APP_ROOT_PATH + "/log/app_start_sport";
    public static final String LOG_PATH_BLE_SPORT = APP_ROOT_PATH + "/log/ble_start_sport";

    public static final String deviceSynFileName = "deviceSyn.txt";

    public static final String bleLogFileName = "ble_connect_log.txt";
    public static final String deviceLogFileName = "band_function_log.txt";
    /**
     * This is the same file name as band_text_log, so both constants address one file.
     */
    public static final String deviceStrLogFileName = "band_text_log.txt";
    /**
     * This is the same file name as app_start_sport_log.
     */
    public static final String LOG_GPS_FILE_NAME = "app_start_sport_log.txt";
    public static final String LOG_GPS_FILE_NAME2 = "band_start_sport_log.txt";

    public static final String bleServiceEnable_log = "ble_service.txt";
    public static final String app_bind_band_log = "app_bind_band_log.txt";
    public static final String more_language_log = "more_language_log.txt";
    public static final String weather_log = "weather_log.txt";
    public static final String sync_log = "sync_log.txt";
    public static final String ota_log = "ota_log.txt";
    public static final String band_text_log = "band_text_log.txt";
    public static final String bp_measure_log = "bp_measure_log.txt";
    public static final String app_start_sport_log = "app_start_sport_log.txt";
    /**
     * format2 stamps each line as [yyyy-MM-dd HH:mm:ss], and format3 forms the yyyy-MM-dd prefix
     * of daily file names.
     */
    private static SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static SimpleDateFormat format3 = new SimpleDateFormat("yyyy-MM-dd");

    public static final String COMMON_CALL_BACK = "common_call_back.txt";
    public static final String JSON_CALL_BACK = "json_call_back.txt";
    public static final String SYS_EVT_CALL_BACK = "sys_evt_call_back.txt";
    public static final String C_LIBRARY_REQUEST = "c_library_request.txt";

    public static final String BleReceiveSendLog = "BleReceiveSendLog.txt";
    public static final String BleReceiveSendLogPath = LOG_PATH + "/BleReceiveSendLog";
    public static final String BleConnectLog = "BleConnectLog.txt";
    public static final String BleBusinessLog = "BleBusinessLog.txt";

    private static final String DEVICE_LOG_PATH = LOG_PATH + "/device";
    public static final String BleConnectLogPath = LOG_PATH + "/BleConnectLog";
    public static final String BleBusinessPath = LOG_PATH + "/BleBusiness";

    /**
     * Deletes the direct children of path whose last change is more than 10 days back by
     * daysOfTwo. It runs on the caller's thread, before the write thread starts, and File.delete
     * only removes subfolders that are empty.
     */
    private static void deleteOldFile(String path) {
        int deleteDays = 10;
        File rootFile = new File(path);
        if (!rootFile.exists()) {
            return;
        }
        File[] files = rootFile.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File file1 = files[i];
                // Example: today's file gives 0 and is kept, while a file from 11 day-of-year
                // values earlier gives 11 and is deleted.
                if (daysOfTwo(file1.lastModified()) > deleteDays) {
                    DebugLog.d("file1.getAbsolutePath():" + file1.getAbsolutePath());
                    DebugLog.d("file1.delete():" + file1.delete());
                }
            }
        }
    }

    /**
     * Each call starts its own thread, so lines from separate calls may land out of call order.
     */
    private static void writeInfo(final String loginfo, final String filePath, final String fileName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File fileDir = new File(filePath);
                // mkdirs also creates missing parents; if it fails, the failure surfaces as an
                // IOException when the file is opened.
                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }

                File loginfoFile = new File(fileDir, fileName);
                BufferedWriter bw = null;
                try {
                    // The true flag opens the file in append mode, so earlier lines stay.
                    bw = new BufferedWriter(new FileWriter(loginfoFile, true));
                    String fulllog = "[" + format2.format(new Date()) + "]" + loginfo;
                    bw.write("" + fulllog);
                    bw.newLine();
                    bw.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // The writer is closed even when writing failed; errors are only printed.
                    closeWrite(bw);
                }
            }
        }).start();
    }

    /**
     * 打印新功能调试日志
     */
    public static void writeNightSynch(String logInfo) {
        // Pruning and writing both use the night folder, which holds one file per day named with
        // the date and _night.txt.
        deleteOldFile(NEW_FUNTION_LOG);
        writeTimeInfo(NEW_FUNTION_LOG, logInfo, "night.txt");
    }


    /**
     * Writes to a fixed file directly under LOG_PATH; these files are never pruned.
     */
    private static void writeInfo(final String loginfo, final String fileName) {
        writeInfo(loginfo, LOG_PATH, fileName);
    }

    public static void writeGps(String logInfo) {
        writeAppSportInfo(logInfo, LOG_GPS_FILE_NAME);
    }

    public static void writeGpsBle(String logInfo) {
        writeBleSportInfo(logInfo, LOG_GPS_FILE_NAME2);
    }

    public static void writeBleService(String logInfo) {
        // The ble folder is pruned first, then today's ble_service.txt file is appended.
        deleteOldFile(MYLOG_PATH_BLE_SERVICE);
        writeTimeInfo(MYLOG_PATH_BLE_SERVICE, logInfo, bleServiceEnable_log);
    }

    public static void writeBindBandLog(String logInfo) {
        writeInfo(logInfo, app_bind_band_log);
    }

    public static void writeMoreLanguageLog(String logInfo) {
        writeInfo(logInfo, more_language_log);
    }

    public static void writeWeatherLog(String logInfo) {
        writeInfo(logInfo, weather_log);
    }

    public static void writeSyncLog(String logInfo) {
        writeInfo(logInfo, sync_log);
    }

    public static void writeBleConnectionInfo(String logInfo) {
        writeInfo(logInfo, bleLogFileName);
    }

    public static void writeDeviceLogInfo(String logInfo) {
        writeInfo(logInfo, deviceLogFileName);
    }

    public static void writeStrDeviceLog(String logInfo) {
        writeInfo(logInfo, deviceStrLogFileName);
    }

    /**
     * Writes to the device subfolder of LOG_PATH instead of LOG_PATH itself.
     */
    public static void writeDeviceRebootLog(String logInfo) {
        writeInfo(logInfo, DEVICE_LOG_PATH, "device_reboot_log.txt");
    }

    public static void writeAppSportInfo(String logInfo, String logName) {
        // Prunes the folder, then appends to today's file; called through writeGps this is the
        // dated app_start_sport_log.txt.
        deleteOldFile(LOG_PATH_APP_SPORT);
        writeTimeInfo(LOG_PATH_APP_SPORT, logInfo, logName);
    }

    public static void writeBleSportInfo(String logInfo, String logName) {
        deleteOldFile(LOG_PATH_BLE_SPORT);
        writeTimeInfo(LOG_PATH_BLE_SPORT, logInfo, logName);
    }

    /**
     * Works like the private writeInfo, but the file name is prefixed with today's date and an
     * underscore, giving one file per day; this method does not prune.
     */
    public static void writeTimeInfo(final String filePath, final String loginfo, final String fileName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File fileDir = new File(filePath);
                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }
                File loginfoFile = new File(fileDir, format3.format(new Date()) + "_" + fileName);
                BufferedWriter bw = null;
                try {
                    bw = new BufferedWriter(new FileWriter(loginfoFile, true));
                    String fulllog = "[" + format2.format(new Date()) + "]" + loginfo;
                    bw.write("" + fulllog);
                    bw.newLine();
                    bw.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    closeWrite(bw);
                }
            }
        }).start();
    }


    public static void writeInfo(String loginfo) {
        // Only removes the file at MYLOG_PATH_RECEIVER_DIR through deleteFile.
        deleteFile(MYLOG_PATH_RECEIVER_DIR);
    }

    public static void deleteFile(String filePath) {
        // filePath is resolved as a child of APP_ROOT_PATH; a missing file is left alone and the
        // result of delete is ignored.
        File file = new File(APP_ROOT_PATH, filePath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Unlike the other writers, this runs on the caller's thread and adds no timestamp; a null or
     * empty path falls back to MYLOG_PATH_SDCARD_DIR.
     */
    public static void writeLogInfotoFile(String path, String loginfo, String fileName) {
        File fileDir = null;
        if (TextUtils.isEmpty(path)) {
            fileDir = new File(MYLOG_PATH_SDCARD_DIR);
        } else {
            fileDir = new File(path);
        }

        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        // ".txt" is always appended, so writeBleReceiveSendLogInfo ends up writing
        // BleReceiveSendLog.txt.txt.
        File loginfoFile = new File(fileDir, fileName + ".txt");
        BufferedWriter bw = null;
        // An IOException here is dropped without any output.
        try {
            bw = new BufferedWriter(new FileWriter(loginfoFile, true));
            bw.write(loginfo);
            bw.newLine();
            bw.flush();
        } catch (IOException e) {
        } finally {
            closeWrite(bw);
        }
    }
    /**
     * A null-safe close shared by all writers; a failing close is only printed.
     */
    public static void closeWrite(BufferedWriter bw) {
        try {
            if (bw != null) {
                bw.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns today's day of year minus that of fDate. The year is not compared, so a date late in
     * the previous year gives a negative value; for example, today at day 40 and fDate at day 25
     * gives 15.
     */
    public static int daysOfTwo(Date fDate) {
        Calendar aCalendar = Calendar.getInstance();
        int day1 = aCalendar.get(Calendar.DAY_OF_YEAR);
        aCalendar.setTime(fDate);
        int day2 = aCalendar.get(Calendar.DAY_OF_YEAR);
        return day1 - day2;
    }

    /**
     * lastTime is in epoch milliseconds, as returned by File.lastModified.
     */
    public static int daysOfTwo(long lastTime) {
        return daysOfTwo(new Date(lastTime));
    }

    public static void writeCRequestLog(String logInfo) {
        writeInfo(logInfo, C_LIBRARY_REQUEST);
    }

    public static void writeJsonCallBackLog(String logInfo) {
        writeInfo(logInfo, JSON_CALL_BACK);
    }

    public static void writeCommonCallBackLog(String logInfo) {
        writeInfo(logInfo, COMMON_CALL_BACK);
    }

    public static void writeSysEvtCallBackLog(String logInfo) {
        writeInfo(logInfo, SYS_EVT_CALL_BACK);
    }

    public static void writeBpMeasureLog(String logInfo) {
        writeInfo(logInfo, bp_measure_log);
    }

    public static void writeBleConnectInfo(String logInfo) {
        // Writes a daily file under LOG_PATH/BleConnectLog, with no pruning.
        writeTimeInfo(BleConnectLogPath, logInfo, BleConnectLog);
    }

    public static void writeBleReceiveSendLogInfo(String logInfo) {
        // Appends synchronously, with no timestamp, under LOG_PATH/BleReceiveSendLog.
        writeLogInfotoFile(BleReceiveSendLogPath, logInfo, BleReceiveSendLog);
    }
}
