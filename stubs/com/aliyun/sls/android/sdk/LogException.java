// Stand-in for the Aliyun SLS Android SDK (not served): error raised or reported by LOGClient.
package com.aliyun.sls.android.sdk;

public class LogException extends Exception {

    public LogException(String message) {
        super(message);
    }

    public LogException(String message, Throwable cause) {
        super(message, cause);
    }
}
