package app.net;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Minimal HTTP client of the watch SDK: posts form parameters to a path under the SDK server and
 * reports the HTTP status code (or -1 when the request could not be made). The call blocks, so
 * callers run it on their own thread.
 */
public class HttpClient2 {
    /** Base URL of the SDK server while the setting (system property "watch.sdk.baseUrl") is unset. */
    public static final String DEFAULT_BASE_URL = "https://watch-sdk.example/";
    /**
     * Used for both connect and read, so one request can block for about 30 seconds before
     * failing.
     */
    private static final int TIMEOUT = 15000;

    public interface ResultListener {
        void onResponse(int code);
    }

    public void post(String path, Map<String, String> params, ResultListener listener) {
        int code = -1;
        HttpURLConnection connection = null;
        try {
            StringBuilder body = new StringBuilder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    // A null value is sent as an empty string. Form encoding turns a space into
                    // '+', so "a b" goes as "a+b".
                    body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
                }
            }
            // The property is read on every call, so a change applies to the next post.
            String baseUrl = System.getProperty("watch.sdk.baseUrl", DEFAULT_BASE_URL);
            // A slash is added when missing, so path should not start with '/' or the URL gets a
            // double slash.
            String base = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
            connection = (HttpURLConnection) new URL(base + path).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            code = connection.getResponseCode();
            // Only the status code is used. The body is never read and the stream is just closed.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in != null) {
                in.close();
            }
        } catch (Exception e) {
            code = -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Called on the caller's thread after the connection is closed. An exception thrown by the
        // listener reaches the caller.
        if (listener != null) {
            listener.onResponse(code);
        }
    }
}
