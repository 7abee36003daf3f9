// Stand-in for the Aliyun SLS Android SDK (not served): the SDK's global logging switch.
package com.aliyun.sls.android.sdk;

public class SLSLog {
    private static volatile boolean enabled = false;

    public static void enableLog() {
        enabled = true;
    }

    public static void disableLog() {
        enabled = false;
    }

    public static boolean isLogEnabled() {
        return enabled;
    }
}
