package com.dravanex.qnble.scanner;

/**
 * Holds the scan configuration the scan service applies to the next scan.
 */
public class ScanConfigManager {
    private static final ScanConfigManager INSTANCE = new ScanConfigManager();
    /**
     * Volatile so a config set on one thread is seen by the scan service on another thread. The
     * field is never null.
     */
    private volatile ScanConfig config = ScanConfig.builder().build();

    public static ScanConfigManager getInstance() {
        return INSTANCE;
    }

    public ScanConfig getConfig() {
        return config;
    }

    public void setConfig(ScanConfig config) {
        // A null config resets to the default, so getConfig never returns null.
        this.config = config != null ? config : ScanConfig.builder().build();
    }
}
