package com.cyrevo.sdk.bt;

/**
 * One link to a scale; LE and SPP have their own implementation.
 */
public abstract class BluetoothConnector {
    protected final InnerBTListener listener;
    /**
     * Both names start empty; the shown connectors never set hardName to null.
     */
    protected String hardName = "";
    protected String address = "";
    /**
     * volatile because the GATT callback or the read thread sets it while other threads read it.
     */
    protected volatile boolean connected = false;

    protected BluetoothConnector(InnerBTListener listener) {
        this.listener = listener;
    }

    /**
     * Starts connecting to the device; the result comes through the InnerBTListener.
     *
     * @param autoConnect let the system reconnect by itself (LE) / use an insecure socket (SPP)
     */
    public abstract void connect(String address, boolean autoConnect);

    public abstract void disconnect();

    /** Sends one frame; false when the link cannot take it. */
    public abstract boolean write(byte[] buffer);

    public boolean isConnected() {
        return connected;
    }
}
