package app.ble.measure;

/**
 * Told when the phone starts and stops advertising to a broadcast scale.
 */
public interface ScaleMeasureCallback {
    /**
     * onStart is told when advertising has begun; onStop follows when it ends.
     */
    void onStart();

    void onStop();
}
