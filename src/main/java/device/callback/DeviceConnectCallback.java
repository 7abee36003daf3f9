package device.callback;

/**
 * Receives the outcome of a connection attempt: the parsed device id, or a failure.
 */
public interface DeviceConnectCallback {
    void onReceiveSuccess(String did);
    void onFailure();
}
