/*
 * Posts encrypted parameters to a fixed HTTPS base address and returns the raw response text.
 * initSdk builds the init endpoint and parameters; post opens the connection, writes the encrypted
 * JSON body produced by encryptParams and reads the reply with readFully. Every step is blocking
 * network IO, so on Android these calls must run off the main thread.
 */
package app.scale;

import app.ble.log.BleLogger;

import com.kitnew.ble.utils.EncryptUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetUtils2 {
    private static String baseUrl = "https://sdk.scale-cloud.example/";


    /**
     * Sends the app id with a fixed version string; the returned body is not parsed here, and IO
     * failures propagate to the caller.
     */
    public static String initSdk(String appId) throws IOException {
        String url = buildUrl("/open_api/sdk/init");
        Map<String, Object> params = new HashMap<>();
        params.put("business_app_id", appId);
        params.put("current_sdk_version", "0.1.0");
        BleLogger.info("QNNetUtils", "请求参数:", appId + ";0.1.0");
        return post(url, params);
    }

    /**
     * Uses 5000 ms connect and read timeouts; the request body is the encrypted JSON as UTF-8 and
     * the response is decoded as UTF-8. Any exception is printed and rethrown unchanged.
     */
    public static String post(String address, Map<String, Object> params) throws IOException {
        try {
            URL url = new URL(address);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-type", "text/plain");
            OutputStream out = connection.getOutputStream();
            String json = encryptParams(params);
            BleLogger.debug("QNNetUtils", "请求参数加密:", json);
            out.write(json.getBytes("UTF-8"));
            out.flush();
            out.close();
            // Fetching the input stream waits for the response; an HTTP error status surfaces as
            // an IOException from this call.
            InputStream input = connection.getInputStream();
            return new String(readFully(input), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * 对数据进行加密
     *
     * @param params 需要加密的参数
     * @return 加密后的字符串
     */
    static String encryptParams(Map<String, Object> params) {
        // Entries with null values are dropped and every other value is stored as its toString
        // text, e.g. a value 5 becomes "5"; the JSON text is then passed to EncryptUtils.encrypt.
        JSONObject jsonObject = new JSONObject();
        Iterator<Map.Entry<String, Object>> iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            if (entry.getValue() != null) {
                try {
                    jsonObject.put(entry.getKey(), entry.getValue().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return EncryptUtils.encrypt(jsonObject.toString());
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, then closes the input stream too, so
     * callers must not reuse it.
     */
    static byte[] readFully(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int read;
        while ((read = input.read(buffer)) != -1) {
            output.write(buffer, 0, read);
        }
        byte[] result = output.toByteArray();
        output.close();
        input.close();

        return result;
    }


    private static String buildUrl(String path) {
        return baseUrl + path;
    }
}
