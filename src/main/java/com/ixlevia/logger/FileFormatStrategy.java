/*
 * Builds the format strategy for file logging: the builder collects settings, and build fills in a
 * default timestamp format and, if no LogStrategy was given, starts a HandlerThread and wraps a
 * FileLogHandler on its looper in a HandlerLogAdapter, so file writes run on that thread rather
 * than the caller's.
 */
package com.ixlevia.logger;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.orhanobut.logger.LogStrategy;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class FileFormatStrategy implements com.orhanobut.logger.FormatStrategy {

    private static final String NEW_LINE = System.getProperty("line.separator");

    @NonNull
    private final SimpleDateFormat dateFormat;
    @NonNull
    private final LogStrategy logHandler;
    @Nullable
    private final String tag;

    boolean logToFile;

    /**
     * 检验非空
     * @param obj 需要检验的对象
     * @param <T> T
     * @return T
     */
    @NonNull
    static <T> T checkNotNull(@Nullable T obj) {
        // Throws a NullPointerException with no message and otherwise returns the argument
        // unchanged; the logger package's constructors use it to reject null arguments.
        if (obj == null) {
            throw new NullPointerException();
        }
        return obj;
    }
    @NonNull
    public static FileFormatStrategy.FormatStrategyBuilder newBuilder() {
        return new FormatStrategyBuilder();
    }

    private FileFormatStrategy(@NonNull FormatStrategyBuilder builder) {
        FileFormatStrategy.checkNotNull(builder);
        dateFormat = builder.dateFormat;
        logHandler = builder.logHandler;
        tag = builder.tag;
        logToFile = builder.logToFile;
    }

    public final static class FormatStrategyBuilder {
        SimpleDateFormat dateFormat;
        /**
         * Formats the name of the per-day folder FileLogHandler writes into; LoggerSetup replaces
         * it with its own config date format.
         */
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat fileDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        /**
         * Size limit in bytes handed to FileLogHandler, 1024 * 1024 = 1048576 by default.
         */
        int maxFileSize = 1024 * 1024;
        LogStrategy logHandler;
        String tag;
        boolean logToFile;
        Context context;
        String folder;
        private FormatStrategyBuilder() {
            // Tag used when setTag is never called.
            tag = "PRETTY_LOGGER";
        }
        @NonNull
        FileFormatStrategy build() {
            if (dateFormat == null) {
                dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            }

            // Each build without a supplied handler starts a new thread named after the log path;
            // context and folder must be set beforehand because they choose that path.
            if (logHandler == null) {
                String path = LoggerSetup.getLogDirectory(context,folder);
                HandlerThread ht = new HandlerThread("AndroidFileLogger." + path);
                ht.start();
                Handler handler = new HandlerLogAdapter.FileLogHandler(ht.getLooper(), path,fileDateFormat,maxFileSize);
                logHandler = new HandlerLogAdapter(handler);
            }
            return new FileFormatStrategy(this);
        }

        @NonNull
        FileFormatStrategy.FormatStrategyBuilder setContext(@Nullable Context context) {
            this.context = context;
            return this;
        }

        @NonNull
        FileFormatStrategy.FormatStrategyBuilder setFileDateFormat(@Nullable SimpleDateFormat dateFormat) {
            this.fileDateFormat = dateFormat;
            return this;
        }

        FileFormatStrategy.FormatStrategyBuilder setFolder(String directory) {
            this.folder = directory;
            return this;
        }

        @NonNull
        FileFormatStrategy.FormatStrategyBuilder setMaxFileSize(int maxSize) {
            this.maxFileSize = maxSize;
            return this;
        }

        FormatStrategyBuilder setLogToFile(boolean logToFile) {
            this.logToFile = logToFile;
            return this;
        }

        @NonNull
        FileFormatStrategy.FormatStrategyBuilder setTag(@Nullable String tag) {
            this.tag = tag;
            return this;
        }

    }
}
