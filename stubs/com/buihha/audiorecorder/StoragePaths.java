// Stand-in for com.buihha.audiorecorder.StoragePaths (buihha audiorecorder library, not served).
package com.buihha.audiorecorder;

import android.os.Environment;

public class StoragePaths {
    public static String getBasePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
