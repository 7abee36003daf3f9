/*
 * Collects log lines from p and e in a concurrent queue, and one background thread appends them to
 * a per-day file under external storage. Callers queue each line and signal mCondition under
 * mLock. The thread waits on that condition while the queue is empty and writes outside the lock.
 * Nothing is queued until checkPermission sees both storage permissions. On start, the thread
 * creates the log directory and deletes .log files dated more than seven days back.
 */
package com.solmeza.multi.util.log;

import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.solmeza.multi.nativeprotocol.ProtocolUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class LogTool {
    private static final String TAG = "[OLD_BLE_SDK] " + LogTool.class.getSimpleName();
    private static LogTool instance = new LogTool();
    private ConcurrentLinkedQueue<String> mLogQueue = new ConcurrentLinkedQueue<>();
    /**
     * volatile because callers write it and the writer thread reads it on each loop check without
     * the lock.
     */
    private volatile boolean mIsStopLog = false;
    private String LOG_PATH_SDCARD_DIR = "";
    private Lock mLock = new ReentrantLock();
    private Condition mCondition = mLock.newCondition();
    private LogListener mLogListener;

    private static final int SDCARD_LOG_FILE_SAVE_DAYS = 7; // sd卡中日志文件的最多保存天数
    private static final String FILE_TIMESTAMP_PATTERN = "yyyy-MM-dd HH:mm:ss.SSSZ";
    private static final String FILE_NAME_PATTERN = "yyyyMMdd";
    private static final String LINE_SEP = System.getProperty("line.separator");
    private static final String LOG_FILE_PREFIX_NAME = ".log";

    private Thread mLogThread;
    private static boolean isPermissionOk = false;

    private Runnable mLooperRunnable = new Runnable() {
        @Override
        public void run() {
            // This runs first because creating the directory also resolves LOG_PATH_SDCARD_DIR,
            // which deleteOutDateLog reads without resolving. If creation fails, the thread ends
            // without writing anything.
            if (!createLogFileDir()) {
                return;
            }
            deleteOutDateLog();
            while (!mIsStopLog) {
                mLock.lock();
                String logInfo = "";
                try {
                    if (mLogQueue.isEmpty()) {
                        // The thread waits only when the queue is empty; a signal from either a
                        // caller or stop wakes it.
                        mCondition.await();
                    }
                    // Checked again after waking because stop signals the condition to release the
                    // thread, which must then return instead of polling.
                    if (!mIsStopLog) {
                        logInfo = mLogQueue.poll();
                    } else {
                        return;
                    }
                }catch (InterruptedException e){
                    String log = e.getMessage();
                    Thread.currentThread().interrupt();
                }finally {
                    mLock.unlock();
                }

                // The write happens after unlocking, so callers adding lines are not held up by
                // file I/O.
                writeToFile(logInfo);
            }
        }
    };

    private LogTool() {
    }

    /**
     * Write and read permission must both be granted; if there is no context yet, the flag keeps
     * its previous value.
     */
    private static void checkPermission() {
        if (ProtocolUtils.getInstance().getContext() == null) {
            return;
        }
        int writePermission = ContextCompat.checkSelfPermission(ProtocolUtils.getInstance().getContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ContextCompat.checkSelfPermission(ProtocolUtils.getInstance().getContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE);
        if (writePermission == PackageManager.PERMISSION_GRANTED && readPermission == PackageManager.PERMISSION_GRANTED) {
            isPermissionOk = true;
        } else {
            isPermissionOk = false;
        }
    }

    public static void init() {
        checkPermission();
        if (isPermissionOk) {
            instance.start();
        }
    }

    public static void destroy() {
        if (isPermissionOk) {
            instance.stop();
        }
    }

    /**
     * 设置日志监听器
     */
    public static void setLogListenner(LogListener listener) {
        instance.mLogListener = listener;
    }

    /**
     * A thread that has finished cannot be restarted, so start() then throws
     * IllegalThreadStateException, which is caught here and a new thread is started instead.
     */
    private void start() {
        // Cleared before starting so a new loop does not exit on the flag left by stop.
        mIsStopLog = false;
        if (mLogThread == null) {
            mLogThread = new Thread(mLooperRunnable);
        }

        if(!mLogThread.isAlive()){
            try {
                mLogThread.start();
            }catch (IllegalThreadStateException e){
                mLogThread = new Thread(mLooperRunnable);
                mLogThread.start();
            }

        }
    }

    private void stop() {
        // Set before signalling so the woken thread sees it and returns rather than polling; lines
        // still queued are then dropped.
        mIsStopLog = true;
        if (mLogThread != null && mLogThread.isAlive()) {
            mLock.lock();
            mCondition.signal();
            mLock.unlock();
            mLogQueue.clear();
            mLogThread = null;
        }
    }

    public static void p(String tag, String msg) {
        instance.writeLogToBuffer("P", tag, msg);
    }

    public static void e(String tag, String msg) {
        instance.writeLogToBuffer("E", tag, msg);
    }

    /**
     * Synchronized on the instance, so callers format and queue one line at a time, and the
     * listener is called while this monitor is held.
     */
    private synchronized void writeLogToBuffer(String logType, String tag, String msg) {
        // A line that finds permission missing is dropped, even if the recheck now grants it;
        // later calls go through.
        if (!isPermissionOk) {
            checkPermission();
            return;
        }
        // Restarts the writer when it was never started, has ended or was stopped, so logging
        // after destroy starts it again.
        if (mLogThread == null || !mLogThread.isAlive()  ||  mIsStopLog) {
            start();
        }

        // While external storage is not mounted the path stays empty and the line is dropped.
        if (TextUtils.isEmpty(getLogPathSdcardDir())){
            return;
        }

        // Pads short tags with spaces to 20 characters so columns align. For example, a
        // 3-character tag gets 17 spaces, while empty, null or longer tags stay as they are.
        if (!TextUtils.isEmpty(tag) &&tag.length()<20) {
            for (int i = tag.length(); i < 20; i++) {
                tag += " ";
            }
        }
        String logTimeString = getLogTimeString();
        String log = logType + "    [" + logTimeString + "]        [" + tag + "]" + "    " + msg + LINE_SEP;
        if (mLogListener != null) {
            // The listener gets only the message and separator, on the caller's thread, before the
            // line is queued.
            mLogListener.onLog(msg + LINE_SEP);
        }
        mLock.lock();
        mLogQueue.add(log);
        mCondition.signal();
        mLock.unlock();
    }

    private void writeToFile(String content) {
        // The file name comes from the date at write time, so a line queued just before midnight
        // may land in the next day's file.
        String filePathLocal = getLogPathSdcardDir() + File.separator + getFileName();
        File localFile = new File(filePathLocal);
        boolean isFileCreateSuccess = true;
        if (!localFile.exists()) {
            try {
                isFileCreateSuccess = localFile.createNewFile();
            } catch (IOException e) {
                String eString = e.toString();
            }
        }
        if (!isFileCreateSuccess) {
            return;
        }

        BufferedWriter bufferedWriter = null;
        try {
            // The file is opened in append mode and closed after each line; any failure is
            // swallowed and that line is lost.
            bufferedWriter = new BufferedWriter(new FileWriter(localFile, true));
            bufferedWriter.write(content);
        } catch (Exception e) {
            String eString = e.toString();
        } finally {
            try {
                if (bufferedWriter != null) {
                    bufferedWriter.close();
                }
            } catch (IOException e2) {
                String e2String = e2.toString();
            }
        }
    }

    /**
     * 获取相对于当前日期的N天前日期
     */
    private Date getDateBefore() {
        // Sets the day of month back by SDCARD_LOG_FILE_SAVE_DAYS. The default lenient Calendar
        // rolls a result of zero or less into the previous month, so day 3 becomes the 26th of a
        // 30-day previous month.
        Calendar now = Calendar.getInstance();
        now.set(Calendar.DAY_OF_MONTH,
                now.get(Calendar.DAY_OF_MONTH) - SDCARD_LOG_FILE_SAVE_DAYS);
        now.set(Calendar.HOUR, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        return now.getTime();
    }

    /**
     * A new SimpleDateFormat is built on each call because that class is not thread-safe.
     */
    private synchronized String getFileName() {
        String fileName;
        Date nowDate = Calendar.getInstance().getTime();
        synchronized (LogTool.class) {
            SimpleDateFormat sdf = new SimpleDateFormat(FILE_NAME_PATTERN, Locale.getDefault());
            fileName = sdf.format(nowDate) + LOG_FILE_PREFIX_NAME;
        }
        return fileName;
    }

    /**
     * A name that does not parse as yyyyMMdd leaves the current time in place, so such a file is
     * never older than the cutoff and is kept.
     */
    private synchronized Date getFileDateByStr(String dateString) {
        Date date = Calendar.getInstance().getTime();
        synchronized (LogTool.class) {
            SimpleDateFormat sdf = new SimpleDateFormat(FILE_NAME_PATTERN, Locale.getDefault());
            try {
                date = sdf.parse(dateString);
            } catch (ParseException e) {
                String eString = e.getMessage();
            }
        }
        return date;
    }

    private synchronized String getLogTimeString() {
        String logTimeString;
        Date nowDate = Calendar.getInstance().getTime();
        synchronized (LogTool.class) {
            SimpleDateFormat sdf = new SimpleDateFormat(FILE_TIMESTAMP_PATTERN, Locale.getDefault());
            logTimeString = sdf.format(nowDate);
        }
        return logTimeString;
    }

    private boolean createLogFileDir() {
        File fileDir = new File(getLogPathSdcardDir());
        return fileDir.exists() || fileDir.mkdirs();
    }

    private void deleteOutDateLog() {
        File fileDir = new File(LOG_PATH_SDCARD_DIR);
        if (!fileDir.exists()) {
            return;
        }
        File[] files = fileDir.listFiles();
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if(file.isDirectory())
                continue;
            Date outDate = getDateBefore();
            if (file.getName().endsWith(LOG_FILE_PREFIX_NAME)) {
                String fileDateStr = file.getName().replace(LOG_FILE_PREFIX_NAME, "");
                Date fileDate = getFileDateByStr(fileDateStr);
                if (fileDate.before(outDate)) {
                    file.delete();
                }
            }

        }
    }

    private String getLogPathSdcardDir() {
        // The path is resolved only once, while storage is mounted. If storage is not mounted, the
        // empty value is returned and the check repeats on the next call.
        if (LOG_PATH_SDCARD_DIR.equals("")
                && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            LOG_PATH_SDCARD_DIR = Environment.getExternalStorageDirectory()
                    .getAbsolutePath()
                    + File.separator
                    + "solmeza2.2"
                    + File.separator
                    + "Log"
                    + File.separator
                    + "ble_sdk";
        }
        return LOG_PATH_SDCARD_DIR;
    }


    /**
     * Receives each message with a line separator but without the type, timestamp or tag; it is
     * set through setLogListenner.
     */
    public interface LogListener {
        void onLog(String log);

    }
}
