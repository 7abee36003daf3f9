/*
 * Sends each POST on its own background thread and hands the outcome to a listener on the main
 * thread. onStart is posted to the main looper before the worker starts, so it runs before the
 * result. The result runnable then calls onSuccess or onFailure, and after either one it calls
 * onFinish. One shared instance is created on first use from the application context.
 */
package com.cysavia.band.util.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs HTTP requests on a worker thread and reports on the main thread.
 */
public class AbHttpUtil {
    private static AbHttpUtil instance;
    /**
     * Bound to the main looper, so every listener call lands on the UI thread no matter which
     * thread calls post.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private AbHttpUtil(Context context) {
    }

    public static synchronized AbHttpUtil getInstance(Context context) {
        if (instance == null) {
            instance = new AbHttpUtil(context.getApplicationContext());
        }
        return instance;
    }

    public void post(final String url, final AbRequestParams params, final AbStringHttpResponseListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = -1;
                String content = null;
                Throwable error = null;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(30000);
                    connection.setDoOutput(true);
                    // Without params or an entity, no body is written and no content type is set.
                    StringEntity entity = params == null ? null : params.getmStringEntity();
                    if (entity != null) {
                        Header type = entity.getContentType();
                        if (type != null) {
                            connection.setRequestProperty("Content-Type", type.getValue());
                        }
                        OutputStream out = connection.getOutputStream();
                        entity.writeTo(out);
                        out.close();
                    }
                    // Sends the request if it has not been sent yet. An IOException here or
                    // earlier leaves code at -1 and content null.
                    code = connection.getResponseCode();
                    // A status of 400 or above is read from the error stream, which may be null;
                    // then content stays null.
                    InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
                    content = in == null ? null : read(in);
                } catch (IOException e) {
                    error = e;
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                final int statusCode = code;
                final String body = content;
                final Throwable failure = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only a 2xx status with no exception counts as success. For example, a
                        // 404 with body text reaches onFailure(404, text, null), and a refused
                        // connection reaches onFailure(-1, null, exception).
                        if (failure == null && statusCode >= 200 && statusCode < 300) {
                            listener.onSuccess(statusCode, body);
                        } else {
                            listener.onFailure(statusCode, body, failure);
                        }
                        listener.onFinish();
                    }
                });
            }
        }).start();
    }

    /**
     * Reads the stream to its end, closes it and decodes the bytes as UTF-8.
     */
    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
