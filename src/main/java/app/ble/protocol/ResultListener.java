/*
 * Receives each frame that FrameParser has fully assembled and checksum-verified.
 */
package app.ble.protocol;

public interface ResultListener {
    void onFrame(ParsedFrame frame);
}
