package sdk.ble.scale.config;

/**
 * A pending request to read the scale's model information; while one is held the decoder runs
 * the request flow instead of fetching stored measurements.
 */
public class ScaleRequest {
    /**
     * Wall-clock milliseconds at construction; it never changes afterwards.
     */
    private final long createdAt = System.currentTimeMillis();

    public long getCreatedAt() {
        return createdAt;
    }
}
