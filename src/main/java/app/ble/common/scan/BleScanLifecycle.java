package app.ble.common.scan;

/**
 * A scan client whose state the broadcast manager may release or reset.
 */
public interface BleScanLifecycle {
    void release();

    void reset();
}
