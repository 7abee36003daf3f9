/*
 * Holds the Handler that receives log text for file output; its FileLogHandler subclass runs on
 * the given looper and appends each message's String obj to a numbered file under a folder named
 * by the current time in dateFormat, moving to the next number once the newest file has reached
 * maxFileSize bytes.
 */
package com.ixlevia.logger;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.orhanobut.logger.LogStrategy;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;

/**
 * 写日志的具体实现类
 */
public class HandlerLogAdapter implements LogStrategy {

    @NonNull
    private final Handler handler;



    public HandlerLogAdapter(@NonNull Handler handler) {
        this.handler = FileFormatStrategy.checkNotNull(handler);
    }

    static class FileLogHandler extends Handler {

        private final int maxFileSize;
        @NonNull
        private final String folder;
        @SuppressLint("SimpleDateFormat")
        private SimpleDateFormat dateFormat;
        FileLogHandler(@NonNull Looper looper, @NonNull String folder, SimpleDateFormat dateFormat, int maxFileSize) {
            super(FileFormatStrategy.checkNotNull(looper));
            this.folder = FileFormatStrategy.checkNotNull(folder);
            this.dateFormat = dateFormat;
            this.maxFileSize = maxFileSize;
        }

        //根据文件名判断写那个文件
        private File getLogFile(@NonNull String folderName) {
            FileFormatStrategy.checkNotNull(folderName);
            File dateDir = new File(folderName,dateFormat.format(System.currentTimeMillis()));
            // If mkdirs fails, the FileWriter in handleMessage throws and that message is dropped.
            if (!dateDir.exists()) {
                //noinspection ResultOfMethodCallIgnored
                dateDir.mkdirs();
            }
            // Probes log_1.txt, log_2.txt and so on until a name is missing. With log_1 and log_2
            // present, lastFile is log_2 and unfullFile log_3; log_2 is returned while its length
            // is below maxFileSize, else log_3. An empty folder gives log_1, and a gap such as a
            // missing log_1 stops the probe there.
            File lastFile = null;
            int start = 1;
            File unfullFile = new File(dateDir, String.format("log_%s.txt", start));
            while (unfullFile.exists()) {
                start++;
                lastFile = unfullFile;
                unfullFile = new File(dateDir,String.format("log_%s.txt",start));
            }
            // The size is checked before writing, so a file can pass maxFileSize by up to one
            // message.
            if (lastFile != null) {
                //if文件夹中最后一个文件没满， 就返回这个 没存满的文件
                if (lastFile.length() < maxFileSize) {
                    return lastFile;
                }
                return unfullFile;
            }
            //if没有日志可以现有的 日志都存满， 则需要创建新文件
            return unfullFile;
        }

        /**
         * 写入日志 使用 FileWriter
         * @param fileWriter 文件写入属性
         * @param content 文件内容
         * @throws IOException IOException
         */
        private void writeLog(@NonNull FileWriter fileWriter, @NonNull String content)throws IOException{
            FileFormatStrategy.checkNotNull(fileWriter);
            FileFormatStrategy.checkNotNull(content);
            fileWriter.append(content);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            String content = (String) msg.obj;
            File logFile = getLogFile(folder);
            FileWriter fileWriter = null;
            try {
                // Opened in append mode and closed after each message, so no file handle is kept
                // between messages; an IOException drops that message after a best-effort close.
                fileWriter = new FileWriter(logFile, true);
                writeLog(fileWriter, content);
                fileWriter.flush();
                fileWriter.close();
            } catch (IOException e) {
                if (fileWriter != null) {
                    try {
                        fileWriter.flush();
                        fileWriter.close();
                    } catch (IOException ioException) {
                        /* fail silently */
                    }
                }
            }
        }
    }
}
