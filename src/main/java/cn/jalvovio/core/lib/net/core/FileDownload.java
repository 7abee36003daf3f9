/*
 * Downloads a URL into a local file. The inherited run loop opens a GET connection through
 * createHttpConnection and, on a 200 status, passes it to handleResponse. handleResponse streams
 * the body into filePath and reports the saved path, not the body text, to the listener. Both
 * constructors use priority 0, mark 0 and a 5000 ms timeout.
 */
package cn.jalvovio.core.lib.net.core;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: FileDownload.java
 * @Description: 文件下载
 */
public class FileDownload extends HttpUtil {

    /**
     * Destination path. FileOutputStream creates the file or truncates an existing one, so a
     * second download to the same path replaces the first.
     */
    String filePath;


    public FileDownload(int mAPIId, String mUrl, String filePath, OnHttpResponseListener mOnHttpResponseListener, boolean mNeedCache) {
        super(mAPIId, mUrl, 0, 5000, 0, mOnHttpResponseListener, null, mNeedCache, null);
        this.filePath = filePath;
    }

    /**
     * No listener is set, and the urlPath slot gets null. With caching on, a failed download is
     * therefore recorded by saveFailUrl and no directory is deleted on success.
     */
    public FileDownload(int mAPIId, String mUrl, String filePath, boolean mNeedCache) {
        super(mAPIId, mUrl, 0, 5000, 0, null, mNeedCache, null);
        this.filePath = filePath;
    }


    @Override
    protected java.net.HttpURLConnection createHttpConnection()
            throws IOException {

        HttpURLConnection httpURLConnection = super.createHttpConnection();

        httpURLConnection.setRequestMethod("GET");

        // Nothing is written to the request; only the response body is read.
        httpURLConnection.setDoOutput(false);

        return httpURLConnection;
    }

    @Override
    protected void handleResponse(HttpURLConnection httpURLConnection) {
        try {
            JSONObject responseData = new JSONObject();
            if (null != httpURLConnection) {
                responseData.put("stateCode", httpURLConnection.getResponseCode());
                InputStream is = httpURLConnection.getInputStream();//文件流
                FileOutputStream fos = new FileOutputStream(filePath);//文件输出流

                // The body is copied in 1024-byte chunks. read returns -1 at end of stream, and
                // each write uses len, so a final short read of 300 bytes writes only those 300
                // bytes.
                byte[] bytes = new byte[1024];

                int len;
                while ((len = is.read(bytes)) != -1) {
                    fos.write(bytes, 0, len);
                }
                is.close();
                fos.close();

                // The listener finds the saved file path under "response", the key where the base
                // class puts the body text.
                responseData.put("response", filePath);

                if (null != mOnHttpResponseListener) {
                    mOnHttpResponseListener.onHttpResponseSuccess(mAPIId, mMark,
                            responseData, mDataListener);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            handleException(HTTP_RESPONSE_FAIL_STATECODE_JSONEXCEPTION,
                    "http:"
                            + new Throwable().getStackTrace()[0]
                            .getLineNumber() + ":" + e.toString(),
                    mDataListener);
        } catch (IOException e) {
            e.printStackTrace();
            handleException(HTTP_RESPONSE_FAIL_STATECODE_IOEXCEPTION,
                    "http:"
                            + new Throwable().getStackTrace()[0]
                            .getLineNumber() + ":" + e.toString(),
                    mDataListener);
        }
    }
}
