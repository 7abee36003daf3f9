/*
 * Fetches a text body from a URL on a background thread and hands it to an Android Handler.
 * getInstance lazily creates one shared IpFetcher. fetchIp wraps an IpFetchTask in a FutureTask
 * and runs it on a new single-thread executor. Each call also replaces the stored task. When the
 * task finishes, done() posts the body as the obj of a Message. Failures such as a non-200 status
 * or a network error are printed, and no message is sent.
 */
package com.aliyun.sls.android.sdk.util;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public class IpFetcher {
    private static IpFetcher handler = null;
    private FutureTask<String> task = null;
    private String serviceName = "IPService";

    private IpFetcher() {
    }

    /**
     * Joins the lines without their separators, so "a\nb" comes back as "ab". The stream is closed
     * after the last line is read.
     */
    private String readStream(InputStream is) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(is));

        String body = "";
        String line = "";

        while ((line = in.readLine()) != null) {
            body += line;
        }

        if (is != null)
            is.close();

        return body;
    }

    public static IpFetcher getInstance() {
        if (handler == null) {
            handler = new IpFetcher();
        }

        return handler;
    }

    public void fetchIp(String ipService, final Handler handler) {
        ExecutorService excutor = Executors.newSingleThreadExecutor();
        IpFetchTask ipFetchTask = new IpFetchTask(ipService);
        // done() runs on the executor thread once call() returns or throws. get() then either
        // yields the body or rethrows the failure as an exception, which the catch below swallows.
        task = new FutureTask<String>(ipFetchTask) {
            @Override
            protected void done() {
                try {
                    String result = get();
                    if (handler != null) {
                        Message msg = Message.obtain(handler);
                        // Receivers tell this result apart from other messages by this what code.
                        msg.what = 1530101;
                        msg.obj = result;
                        msg.sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        excutor.execute(task);
    }


    public class IpFetchTask implements Callable<String> {
        private String url = null;

        public IpFetchTask(String url) {
            this.url = url;
        }

        @Override
        public String call() throws Exception {
            HttpURLConnection conn;

            InputStream is;

            try {
                URL t = new URL(url);
                conn = (HttpURLConnection) t.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(15 * 1000);

                int code = conn.getResponseCode();

                // Only 200 counts as success. Any other code throws, for example 404 gives
                // "statusCode : 404", and that reaches done() as a failure.
                if (code == HttpURLConnection.HTTP_OK) {
                    is = new BufferedInputStream(conn.getInputStream());
                    String result = readStream(is);
                    return result;
                } else {
                    throw new Exception("statusCode : " + code);
                }
            } catch (Exception e) {
                throw e;
            }
        }
    }


}
