/*
 * Installs logging once from a LoggerConfig built through newBuilder: install calls
 * createInstance, whose first successful construction does all the work. The constructor acts only
 * when the config is non-null and prettyPrint is set; it clears the LogManager, prunes old date
 * folders in the log directory, optionally wipes it, then adds a pretty-print adapter and, if
 * writeToFile is set, a file adapter built by FileFormatStrategy. getLogDirectory is shared with
 * FileFormatStrategy, so pruning and writing use the same root.
 */
package com.ixlevia.logger;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.orhanobut.logger.FormatStrategyAdapter;
import com.orhanobut.logger.FormatStrategyWrapper;
import com.orhanobut.logger.LogManager;
import com.orhanobut.logger.PrettyFormatStrategy;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;

/**
 * 初始化logger。添加相关的适配器
 */
public class LoggerSetup {
    /**
     * Stays null if construction throws, so a later install tries again; once set, later installs
     * and their configs are ignored.
     */
    private static LoggerSetup instance;

    private LoggerSetup(LoggerConfig config) {
        if (config == null){
            return;
        }

        // prettyPrint defaults to false, so without setPrettyPrint(true) nothing is installed,
        // file output included.
        if (!config.prettyPrint){
            return;
        }
        LogManager.clear();
        Context context = config.context;
        //清除多余的日志文件夹
        File logDir = new File(getLogDirectory(context,config.directory));
        if (config.maxLogFiles>0 && !TextUtils.isEmpty(logDir.getAbsolutePath()) && logDir.exists()) {
            String[] files = logDir.list();
            if (files != null && files.length>0) {
                try {
                    // Each entry name is parsed with dateFormat, the same format FileLogHandler
                    // uses for its folders, and the oldest are deleted by formatting their times
                    // back into names. With 9 folders and maxLogFiles 7, the two oldest go. One
                    // name that fails to parse throws ParseException before any deletion, so
                    // nothing is pruned.
                    long times[] = new long[files.length];
                    for (int i = 0; i < files.length; i++) {
                        times[i] = (config.dateFormat.parse(files[i]).getTime());
                    }
                    Arrays.sort(times);
                    if (times.length > config.maxLogFiles) {
                        for (int i = 0; i < times.length-config.maxLogFiles; i++) {
                            File file = new File(logDir + File.separator + config.dateFormat.format(times[i]));
                            deleteRecursive(file);
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }

        //每次启动程序清除文件
        if (config.clearOnStart&& config.writeToFile) {
            // Runs after pruning and removes the whole logger directory, including the folders
            // pruning kept.
            deleteRecursive(logDir);
        }
        //初始化完成后就添加各种打印的组建。
        PrettyFormatStrategy prettyStrategy = PrettyFormatStrategy.newBuilder()
                .setShowThreadInfo(config.showThreadInfo)
                .setMethodCount(config.methodCount)
                .setMethodOffset(config.methodOffset)
                .setTag(config.tag)
                .build();
        LogManager.addAdapter(new FormatStrategyAdapter(prettyStrategy) {});
        //添加文件打印组建
        if (config.writeToFile) {
            // Reuses directory, context and dateFormat so the file adapter writes under the same
            // root and folder names that pruning reads.
            FileFormatStrategy csv = FileFormatStrategy.newBuilder()
                    .setTag(config.tag)
                    .setFolder(config.directory)
                    .setContext(context)
                    .setFileDateFormat(config.dateFormat)
                    .setLogToFile(config.showThreadInfo)
                    .setMaxFileSize(config.maxFileSize)
                    .build();
            LogManager.addAdapter(new FormatStrategyWrapper(csv) {});
        }

    }

    private static boolean deleteRecursive(File file) {
        // Deletes children depth-first and stops at the first failure, returning false; callers
        // ignore the result, so a partial delete goes unreported.
        if (file.isDirectory()) {
            for (String child : file.list()) {
                boolean success = deleteRecursive(new File(file, child));
                if (!success) {
                    return false;
                }
            }
        }
        return file.delete();
    }

    private static LoggerSetup createInstance(LoggerConfig config) {
        if (instance == null) {
            // Exceptions from construction are printed and swallowed, and the returned instance is
            // then null.
            try {
                instance = new LoggerSetup(config);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return instance;
    }

    /**
     * @return the appropriate directory from which to save log file belong to app
     */
    static String getLogDirectory(Context context,String directory) {
        // A non-empty directory is used as given; otherwise the app's external files directory, or
        // the external storage root when there is no context or that directory is null. Either way
        // logger is appended, so directory d gives d + separator + logger.
        String rootPath;
        //优先使用应用的外部文件目录，没有则使用外部存储根目录
        if (TextUtils.isEmpty(directory)) {
            if (context != null) {
                File externalFilesDir = context.getExternalFilesDir(null);
                if (externalFilesDir != null) {
                    rootPath = externalFilesDir.getAbsolutePath();
                }else {
                    rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                }
            }else {
                rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            }
        }else {
            rootPath = directory;
        }
        rootPath = rootPath + File.separatorChar + "logger";
        return rootPath;
    }

    @NonNull
    public static LoggerConfig newBuilder() {
        return new LoggerConfig();
    }

    public static class LoggerConfig{
        Context context;
        boolean writeToFile;
        boolean prettyPrint;
        String tag;
        String directory;
        int methodCount;
        /**
         * 方法偏移量
         */
        int methodOffset;
        boolean showThreadInfo;
        /**
         * 保留的日志文件夹数量
         */
        int maxLogFiles;
        boolean clearOnStart;

        int maxFileSize;

        /**
         * 文件名时间
         */
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat dateFormat;

        /**
         * writeToFile and clearOnStart start false and context and directory null; directory,
         * maxLogFiles, maxFileSize and dateFormat keep these defaults unless assigned within the
         * package.
         */
        private LoggerConfig() {
            this.tag = "WMS_LOGGER";
            this.prettyPrint = false;
            this.methodCount = 0;
            this.methodOffset = 5;
            this.showThreadInfo = false;
            this.maxLogFiles = 7;
            this.dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            //设置最大文件大小 1m
            this.maxFileSize = 1024 * 1024;
        }

        public void install(){
            // Returns nothing to the caller; the instance built on the first call is kept by
            // LoggerSetup.
            LoggerSetup.createInstance(this);
        }

        public LoggerConfig setContext(Context context) {
            this.context = context;
            return this;
        }

        public LoggerConfig setClearOnStart(boolean clearOnStart) {
            this.clearOnStart = clearOnStart;
            return this;
        }

        public LoggerConfig setPrettyPrint(boolean prettyPrint) {
            this.prettyPrint = prettyPrint;
            return this;
        }

        public LoggerConfig setMethodCount(int methodCount) {
            this.methodCount = methodCount;
            return this;
        }

        public LoggerConfig setMethodOffset(int methodOffset) {
            this.methodOffset = methodOffset;
            return this;
        }

        public LoggerConfig setWriteToFile(boolean writeToFile) {
            this.writeToFile = writeToFile;
            return this;
        }

        public LoggerConfig setShowThreadInfo(boolean showThreadInfo) {
            this.showThreadInfo = showThreadInfo;
            return this;
        }

        public LoggerConfig setTag(String tag) {
            this.tag = tag;
            return this;
        }
    }
}
