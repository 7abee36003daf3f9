/*
 * Keeps one process-wide set of BLE tuning values, covering scan, connect and operation timeouts,
 * retry counts and intervals, write retries and intervals, and connect limits. The field
 * initialisers supply the defaults. getInstance creates the single object lazily. Each setter
 * stores its value and returns that same object, so calls chain; for example,
 * getInstance().setConnectTimeout(15000).setRetryCount(5) leaves the connect timeout at 15000 and
 * the retry count at 5. Readers see whatever value was set last.
 */
package com.alvalin.blecore.common;

public class BleConfig {
    private static BleConfig instance;
    private int scanTimeout = 20000;
    private int connectTimeout = 10000;
    private int operateTimeout = 5000;
    private int retryCount = 3;
    private int retryInterval = 1000;
    private int maxWriteRetry = 3;
    private int writeInterval = 1000;
    private int mtuRetryCount = 5;
    private int maxConnectCount = 3;

    private BleConfig() {}

    /**
     * Checks instance once outside the lock and again inside it. If two threads race on first use,
     * the second one finds the object already built and no second object is made, while later
     * calls skip the lock entirely.
     */
    public static BleConfig getInstance() {
        if (instance == null) {
            synchronized (BleConfig.class) {
                if (instance == null) {
                    instance = new BleConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the shared instance rather than this; the two are the same object, because the
     * private constructor is reached only through getInstance.
     */
    public BleConfig setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return instance;
    }

    public BleConfig setRetryInterval(int retryInterval) {
        this.retryInterval = retryInterval;
        return instance;
    }

    public BleConfig setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return instance;
    }

    public BleConfig setMtuRetryCount(int mtuRetryCount) {
        this.mtuRetryCount = mtuRetryCount;
        return instance;
    }

    public BleConfig setMaxWriteRetry(int maxWriteRetry) {
        this.maxWriteRetry = maxWriteRetry;
        return instance;
    }

    public BleConfig setWriteInterval(int writeInterval) {
        this.writeInterval = writeInterval;
        return instance;
    }

    public BleConfig setOperateTimeout(int operateTimeout) {
        this.operateTimeout = operateTimeout;
        return instance;
    }

    public BleConfig setMaxConnectCount(int maxConnectCount) {
        this.maxConnectCount = maxConnectCount;
        return instance;
    }

    public BleConfig setScanTimeout(int scanTimeout) {
        this.scanTimeout = scanTimeout;
        return instance;
    }

    public int getScanTimeout() {
        return scanTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getOperateTimeout() {
        return operateTimeout;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getRetryInterval() {
        return retryInterval;
    }

    public int getMaxWriteRetry() {
        return maxWriteRetry;
    }

    public int getWriteInterval() {
        return writeInterval;
    }
}
