/*
 * Appends timestamped lines to text files on a background thread pool. Each tag and each period
 * set by the pattern gets its own file. Nothing is queued while enabled is false.
 */
package app.ble.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint("SimpleDateFormat")
public class FileLogger {
    private static boolean enabled;
    private static String logDir;//log文件存储路径
    /**
     * Tasks run on up to 10 threads, so lines queued close together may reach the file in a
     * different order.
     */
    static ExecutorService executor = Executors.newFixedThreadPool(10);

    public static void log(String tag, String msg) {
        // The pattern gives one file per tag per day.
        writeToFile(tag, msg, "yyyy-MM-dd");
    }

    public static void writeToFile(final String tag, final String message, final String pattern) {
        if (enabled) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // An empty message is dropped inside the task, after it has been queued.
                        if (TextUtils.isEmpty(message)) return;
                        SimpleDateFormat format = new SimpleDateFormat(pattern);
                        Date date = new Date();
                        String strMonth = format.format(date);
                        File dir = new File(logDir);
                        // The file name is logDir followed directly by the tag, the formatted date
                        // and ".txt", so whether the file lands inside the directory depends on
                        // logDir ending with a separator.
                        File file = new File(logDir + tag + strMonth + ".txt");
                        if (!dir.exists()) dir.mkdirs();
                        if (!file.exists()) file.createNewFile();
                        // hh is a 12-hour clock with no AM/PM marker.
                        SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                        String strDate = formatDate.format(date);
                        StringBuffer msg = new StringBuffer(strDate).append("  |  ").append(message).append("\n");
                        // Each message opens the file in append mode, writes its line using the
                        // platform default charset, and closes the file.
                        FileOutputStream fostream = new FileOutputStream(file, true);
                        fostream.write(msg.toString().getBytes());
                        fostream.close();
                    } catch (Exception ex) {
                        // On any failure the stack trace is printed and that message is not
                        // written.
                        ex.printStackTrace();
                    }
                }
            });
        }

    }
}
