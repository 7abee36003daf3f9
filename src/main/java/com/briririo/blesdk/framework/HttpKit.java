/*
 * Sends one POST request with optional query parameters, headers and a UTF-8 text body, and
 * returns the response body decoded as UTF-8. post builds the full address through
 * buildUrlWithQueryString, writes the body, then reads whichever stream the status code selects.
 * The finally block disconnects whenever a connection object was created, including when an
 * exception is thrown.
 */
package com.briririo.blesdk.framework;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Minimal HTTP client over HttpURLConnection.
 */
public class HttpKit {
    private static final String CHARSET = "UTF-8";

    /**
     * timeout is in milliseconds and is used for both connecting and reading; 0 means no limit.
     */
    public static String post(String url, Map<String, String> queryParas, String data, Map<String, String> headers,
                              String contentType, int timeout) throws IOException {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(buildUrlWithQueryString(url, queryParas)).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            if (contentType != null) {
                conn.setRequestProperty("Content-Type", contentType);
            }
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            // The output stream is opened and closed even when data is null, so a body-less POST
            // still sends an empty body before the status is read.
            OutputStream out = conn.getOutputStream();
            if (data != null) {
                out.write(data.getBytes(CHARSET));
            }
            out.flush();
            out.close();
            int code = conn.getResponseCode();
            // A status of 400 or above reads the error stream, which can be null; in that case
            // only the code is reported, as "http 500".
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in == null) {
                throw new IOException("http " + code);
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            while ((n = in.read(b)) != -1) {
                buf.write(b, 0, n);
            }
            in.close();
            // When an error body exists it is read in full first, so the exception carries it, for
            // example "http 404: not found".
            if (code >= 400) {
                throw new IOException("http " + code + ": " + buf.toString(CHARSET));
            }
            return buf.toString(CHARSET);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String buildUrlWithQueryString(String url, Map<String, String> queryParas) throws UnsupportedEncodingException {
        if (queryParas == null || queryParas.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        boolean first = url.indexOf('?') == -1;
        for (Map.Entry<String, String> entry : queryParas.entrySet()) {
            sb.append(first ? '?' : '&');
            first = false;
            sb.append(entry.getKey()).append('=');
            if (entry.getValue() != null) {
                sb.append(URLEncoder.encode(entry.getValue(), CHARSET));
            }
        }
        return sb.toString();
    }
}
