/*
 * Writes a byte array to a new timestamped .bin file in a megaBle folder on external storage; each
 * failure is logged or skipped, and none is thrown to the caller.
 */
package io.mega.megablelib;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Debug helper: keeps a copy of a completed data transfer on external storage.
 */
class UtilsFile {
    private static final String TAG = UtilsFile.class.getSimpleName();

    static void savaFileToSD(byte[] data) {
        // Null data or unmounted external storage means nothing is written and nothing is logged.
        if (data == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), "megaBle");
        // mkdirs is tried only when the folder is missing, and a failed create ends the save.
        if (!dir.exists() && !dir.mkdirs()) {
            MLog.e(TAG, "cannot create " + dir);
            return;
        }
        // Names have one-second resolution, so two saves within the same second target the same
        // file and the later one replaces the earlier.
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".bin";
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(dir, name));
            out.write(data);
        } catch (IOException e) {
            MLog.e(TAG, "save failed: " + e);
        } finally {
            // out stays null when the stream could not be opened, so only an opened stream is
            // closed; a failing close is ignored.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
