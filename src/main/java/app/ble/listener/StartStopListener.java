/*
 * Two-method callback with no arguments, one for start and one for stop.
 */
package app.ble.listener;

public interface StartStopListener {
    void onStart();
    void onStop();
}
