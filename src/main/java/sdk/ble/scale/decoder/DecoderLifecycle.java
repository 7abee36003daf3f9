package sdk.ble.scale.decoder;

/**
 * Start and stop of a decoder that owns an ongoing activity (such as advertising back to the
 * scale).
 */
public interface DecoderLifecycle {
    /**
     * onStop ends what onStart began, such as advertising back to the scale.
     */
    void onStart();

    void onStop();
}
