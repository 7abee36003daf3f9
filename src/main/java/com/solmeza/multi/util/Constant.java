package com.solmeza.multi.util;

import android.os.Environment;

/**
 * Paths of the SDK's log files.
 */
public class Constant {
    /**
     * Evaluated once at class load; the storage path is fixed from then on.
     */
    public static final String APP_ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/solmeza_multi";
}
