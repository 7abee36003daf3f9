// Stand-in for the Aliyun SLS Android SDK (not served): answer of a log post (HTTP status code).
package com.aliyun.sls.android.sdk.model;

public class PostLogResult {
    private final int statusCode;

    public PostLogResult(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
