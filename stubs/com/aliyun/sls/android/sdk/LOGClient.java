// Stand-in for the Aliyun SLS Android SDK (not served): posts a log group as JSON to
// http://<project>.<endpoint>/logstores/<logStore>/shards/lb on a background thread.
package com.aliyun.sls.android.sdk;

import com.aliyun.sls.android.sdk.core.auth.PlainTextAKSKCredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.model.PostLogResult;
import com.aliyun.sls.android.sdk.request.PostLogRequest;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LOGClient {
    private final String endpoint;
    private final PlainTextAKSKCredentialProvider credentialProvider;
    private final ClientConfiguration conf;
    private final ExecutorService executor;

    public LOGClient(String endpoint, PlainTextAKSKCredentialProvider credentialProvider, ClientConfiguration conf) {
        this.endpoint = endpoint;
        this.credentialProvider = credentialProvider;
        this.conf = conf != null ? conf : new ClientConfiguration();
        this.executor = Executors.newFixedThreadPool(Math.max(1, this.conf.getMaxConcurrentRequest()));
    }

    public void asyncPostLog(final PostLogRequest request,
                             final CompletedCallback<PostLogRequest, PostLogResult> callback) throws LogException {
        if (request == null || request.logGroup == null) {
            throw new LogException("empty request");
        }
        final byte[] body;
        try {
            body = request.logGroup.toJson().getBytes("UTF-8");
        } catch (Exception e) {
            throw new LogException("cannot encode log group", e);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                LogException last = null;
                for (int attempt = 0; attempt <= conf.getMaxErrorRetry(); attempt++) {
                    try {
                        URL url = new URL("http://" + request.url + "." + endpoint + "/logstores/" + request.resource + "/shards/lb");
                        HttpURLConnection c = (HttpURLConnection) url.openConnection();
                        c.setConnectTimeout(conf.getConnectionTimeout());
                        c.setReadTimeout(conf.getSocketTimeout());
                        c.setRequestMethod("POST");
                        c.setDoOutput(true);
                        c.setRequestProperty("Content-Type", request.contentType);
                        c.setRequestProperty("x-log-apiversion", "0.6.0");
                        // Only the access key id goes into a header, and the secret is never read,
                        // so each request is posted without a signature. The Aliyun SLS SDK signs
                        // each request with the secret in an Authorization header.
                        c.setRequestProperty("x-acs-security-token-id", credentialProvider.getAccessKeyId());
                        OutputStream out = c.getOutputStream();
                        out.write(body);
                        out.close();
                        int code = c.getResponseCode();
                        c.disconnect();
                        if (code / 100 == 2) {
                            if (callback != null) callback.onSuccess(request, new PostLogResult(code));
                            return;
                        }
                        last = new LogException("statusCode : " + code);
                    } catch (Exception e) {
                        last = new LogException(e.getMessage(), e);
                    }
                }
                if (callback != null) callback.onFailure(request, last);
            }
        });
    }
}
