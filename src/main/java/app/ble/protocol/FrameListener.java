/*
 * Sink for raw notification bytes, of which the first len are valid.
 */
package app.ble.protocol;

public interface FrameListener {
    void onBytes(int len, byte[] value);
}
