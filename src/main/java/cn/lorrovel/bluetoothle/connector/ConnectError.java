package cn.lorrovel.bluetoothle.connector;

/**
 * Why a connection attempt failed.
 */
public enum ConnectError {
    /** The link could not be set up. */
    CONNECT_FAILED(1),
    /** Connected, but the services could not be discovered. */
    DISCOVER_SERVICES_FAILED(2);

    /**
     * Fixed code for this error, set per constant and separate from the ordinal.
     */
    private final int code;

    ConnectError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
