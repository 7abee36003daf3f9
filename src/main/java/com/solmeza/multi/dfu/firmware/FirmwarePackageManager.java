/*
 * Two static entry points each start a new thread per call and do blocking HttpURLConnection work
 * on it. Every result goes back through one main-looper Handler, and each posted runnable checks
 * the listener for null first. Any Exception, including a non-200 status, ends the call and
 * becomes the listener's failure reason. Nothing is cached or cancelled between calls, so
 * concurrent calls run independently.
 */
package com.solmeza.multi.dfu.firmware;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Looks up and downloads firmware packages over HTTP on a background thread; results are
 * reported on the main thread.
 *
 * The version check asks checkUrl?device_id=..&version=.. and expects a JSON object with
 * "version" (int), "url" and "description"; a version above the device's one is a new version.
 */
public class FirmwarePackageManager {

    /**
     * Created once when the class loads and bound to the main looper, so every callback runs on
     * the main thread whichever worker posted it.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void checkNewVersion(final CheckNewVersionPara para,
                                       final FirmwareListener.ICheckNewVersionListener listener) {
        // An invalid para is reported by posting too, not by a direct call, so the listener is
        // never invoked before checkNewVersion returns.
        if (para == null || TextUtils.isEmpty(para.checkUrl)) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onFailed("invalid para");
                }
            });
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Parameters go after "&" when checkUrl already holds a "?", otherwise after
                    // "?". For example, deviceId "A B" and version 12 append
                    // device_id=A+B&version=12. A null deviceId is encoded as the text "null".
                    String url = para.checkUrl + (para.checkUrl.contains("?") ? "&" : "?")
                            + "device_id=" + URLEncoder.encode(String.valueOf(para.deviceId), "UTF-8")
                            + "&version=" + para.firmwareVersion;
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15 * 1000);
                    conn.setReadTimeout(15 * 1000);
                    // Any status other than 200 becomes an exception whose message, for example
                    // "statusCode : 404", reaches onFailed.
                    int code = conn.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        throw new Exception("statusCode : " + code);
                    }
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) != -1) out.write(buf, 0, len);
                    in.close();
                    conn.disconnect();
                    final JSONObject json = new JSONObject(out.toString("UTF-8"));
                    // A reply without "version" counts as 0, which gives onNoNewVersion for any
                    // device version of 0 or more.
                    final int version = json.optInt("version", 0);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener == null) return;
                            // Only a strictly higher version is new. A server version of 13
                            // against a device version of 12 gives onNewVersion("13", url,
                            // description), while 12 against 12 gives onNoNewVersion. Missing
                            // "url" or "description" arrive as empty strings from optString.
                            if (version > para.firmwareVersion) {
                                listener.onNewVersion(String.valueOf(version), json.optString("url"), json.optString("description"));
                            } else {
                                listener.onNoNewVersion();
                            }
                        }
                    });
                } catch (final Exception e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // String.valueOf makes a null exception message arrive as the text
                            // "null" rather than as null.
                            if (listener != null) listener.onFailed(String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Downloads url into the folder dir under the name fileName.
     */
    public static void downloadFirmwarePackage(final String url, final String dir, final String fileName,
                                               final FirmwareListener.IDownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // onStart is posted before any file or network work. The handler runs posts in
                // order, so onStart always precedes the progress, success or failure callbacks.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onStart();
                    }
                });
                // Created outside the try so the catch block can delete a partly written file.
                File target = new File(dir, fileName);
                try {
                    File folder = new File(dir);
                    // The folder is created with its parents when missing. If creation fails, the
                    // download ends before any connection is opened.
                    if (!folder.exists() && !folder.mkdirs()) {
                        throw new Exception("cannot create " + dir);
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15 * 1000);
                    conn.setReadTimeout(30 * 1000);
                    int code = conn.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        throw new Exception("statusCode : " + code);
                    }
                    // getContentLength is -1 when the server sends no length, and then no progress
                    // is reported at all before onSuccess.
                    int total = conn.getContentLength();
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(target);
                    byte[] buf = new byte[4096];
                    int len;
                    long done = 0;
                    int lastProgress = -1;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                        done += len;
                        if (total > 0) {
                            // done is a long, so done * 100 does not overflow for large files.
                            // With 2048 of 8192 bytes written, progress is 25. A value is posted
                            // only when it changes, so at most 101 progress posts occur.
                            final int progress = (int) (done * 100 / total);
                            if (progress != lastProgress) {
                                lastProgress = progress;
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (listener != null) listener.onProgress(progress);
                                    }
                                });
                            }
                        }
                    }
                    out.close();
                    in.close();
                    conn.disconnect();
                    final String path = target.getAbsolutePath();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) listener.onSuccess(path);
                        }
                    });
                } catch (final Exception e) {
                    // The target is deleted on any failure, so a failed download leaves no partial
                    // file under fileName.
                    target.delete();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) listener.onFailed(String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        }).start();
    }

    private static void post(Runnable r) {
        mainHandler.post(r);
    }
}
