package cn.lorrovel.bluetoothle.connector;

/**
 * States of a GATT connection, with the code broadcast to the app.
 */
public enum ConnectState {
    DISCONNECTED(0),
    CONNECTING(1),
    CONNECTED(2),
    SERVICES_DISCOVERED(3);

    /**
     * Code broadcast to the app; values rise 0 to 3 as the link progresses.
     */
    private final int code;

    ConnectState(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
