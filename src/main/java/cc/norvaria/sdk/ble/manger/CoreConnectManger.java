package cc.norvaria.sdk.ble.manger;

/**
 * How a connection is opened: BOND for a device picked from the discovery scan (the serial is
 * written to it and the versions are read), CONNECT for the automatic reconnect of a bonded
 * device (handshake only).
 */
public class CoreConnectManger {

    /**
     * BOND writes the serial and reads versions; CONNECT only handshakes.
     */
    public enum ConnectType {
        BOND,
        CONNECT
    }
}
