// Stand-in for the Nordic scanner-compat library: w = ScanSettings, w.a_2 = ScanSettings.Builder.
package e.a.a.a.a.a;

public class w {
    public static final int SCAN_MODE_LOW_POWER = 0;
    public static final int SCAN_MODE_BALANCED = 1;
    public static final int SCAN_MODE_LOW_LATENCY = 2;

    private final int scanMode;
    private final long reportDelayMillis;
    private final int callbackType;
    private final boolean useHardwareFilteringIfSupported;
    private final boolean useHardwareBatchingIfSupported;

    private w(int scanMode, long reportDelayMillis, int callbackType, boolean useHardwareFiltering,
              boolean useHardwareBatching) {
        this.scanMode = scanMode;
        this.reportDelayMillis = reportDelayMillis;
        this.callbackType = callbackType;
        this.useHardwareFilteringIfSupported = useHardwareFiltering;
        this.useHardwareBatchingIfSupported = useHardwareBatching;
    }

    public int getScanMode() {
        return scanMode;
    }

    /** Results are collected and delivered in batches this often; 0 delivers each result at once. */
    public long getReportDelayMillis() {
        return reportDelayMillis;
    }

    public int getCallbackType() {
        return callbackType;
    }

    public static class a_2 {
        private int scanMode = SCAN_MODE_LOW_POWER;
        private long reportDelayMillis = 0;
        private int callbackType = 1;
        private boolean useHardwareFiltering = true;
        private boolean useHardwareBatching = true;

        /** setCallbackType */
        public a_2 c(int callbackType) {
            this.callbackType = callbackType;
            return this;
        }

        /** setReportDelay */
        public a_2 d(long reportDelayMillis) {
            // Unchecked here, while the library rejects a negative delay with
            // IllegalArgumentException.
            this.reportDelayMillis = reportDelayMillis;
            return this;
        }

        /** setScanMode */
        public a_2 e(int scanMode) {
            // Unchecked here, while the library rejects an unknown mode with
            // IllegalArgumentException.
            this.scanMode = scanMode;
            return this;
        }

        /** setUseHardwareFilteringIfSupported */
        public a_2 f(boolean use) {
            this.useHardwareFiltering = use;
            return this;
        }

        /** setUseHardwareBatchingIfSupported */
        public a_2 g(boolean use) {
            this.useHardwareBatching = use;
            return this;
        }

        /** build */
        public w a() {
            return new w(scanMode, reportDelayMillis, callbackType, useHardwareFiltering, useHardwareBatching);
        }
    }
}
