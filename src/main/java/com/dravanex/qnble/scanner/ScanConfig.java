package com.dravanex.qnble.scanner;

/**
 * How the scan service scans: how long after start the first results count (startTime, ms), how
 * long a scan lasts before it stops by itself (timeout, ms, 0 = until stopped) and whether the
 * broadcast (index) scales are included.
 */
public class ScanConfig {
    /**
     * This is measured from the platform scan start, which is shared by all scan ids.
     */
    private final long startTime;
    /**
     * The timeout applies per scan id: each start schedules its own stop.
     */
    private final long timeout;
    private final boolean defaultIndexEnabled;

    /**
     * The constructor is private, so instances come only from the Builder and cannot change
     * afterwards.
     */
    private ScanConfig(Builder builder) {
        this.startTime = builder.startTime;
        this.timeout = builder.timeout;
        this.defaultIndexEnabled = builder.defaultIndexEnabled;
    }

    public static Builder builder() {
        return new Builder();
    }

    public long getStartTime() {
        return startTime;
    }

    public long getTimeout() {
        return timeout;
    }

    public boolean isDefaultIndexEnabled() {
        return defaultIndexEnabled;
    }

    public static class Builder {
        private long startTime = 0;
        /**
         * With these defaults, every result counts from the start and a scan runs until it is
         * stopped.
         */
        private long timeout = 0;
        private boolean defaultIndexEnabled = false;

        public Builder setStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public Builder setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setDefaultIndexEnabled(boolean enabled) {
            this.defaultIndexEnabled = enabled;
            return this;
        }

        public ScanConfig build() {
            return new ScanConfig(this);
        }
    }
}
