package com.cysavia.band.util;

import android.content.Context;

import java.io.File;

/**
 * Where the SDK keeps sync logs, sync data files and downloaded firmware.
 */
public class AppConfig {
    public static final String DOWNLOAD_DIR_NAME = "ictband";

    /** The SDK's download directory in the app cache, created when missing. */
    public static String getCacheDownloadDir(Context context) {
        // This is under the app cache, which the system may clear when storage runs low.
        File dir = new File(context.getCacheDir(), DOWNLOAD_DIR_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
