package com.cysavia.band.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * File download for firmware updates.
 */
public class AbFileUtil {
    /**
     * Downloads url into the app cache directory under fileName (where UpdateFileUtil looks).
     *
     * @param overwrite false keeps an existing file and reports it as downloaded
     * @return the number of bytes in the file, or -1 on failure
     */
    public static int downloadUpdateFile(String url, String fileName, Context context, boolean overwrite) {
        File target = new File(context.getCacheDir(), fileName);
        // An existing empty file is always downloaded again, even when overwrite is false.
        if (target.exists() && !overwrite && target.length() > 0) {
            return (int) target.length();
        }
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // 15 s to connect and 30 s per read, so a stalled server ends in an IOException and
            // -1.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // On a non-200 answer the target is not opened, so an existing file is left untouched.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return -1;
            }
            in = connection.getInputStream();
            // The stream truncates any existing file before the new bytes are written.
            out = new FileOutputStream(target);
            byte[] buf = new byte[4096];
            int total = 0;
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                total += n;
            }
            return total;
        } catch (IOException e) {
            // A partial file is removed so that a later call without overwrite does not report it
            // as downloaded.
            target.delete();
            return -1;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
