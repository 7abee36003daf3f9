/*
 * Carries a Bluetooth failure as a Serializable value rather than a Throwable, so it can be passed
 * along but never thrown. The code tells timeouts, GATT errors and other failures apart. The
 * setters return this so calls can be chained.
 */
package cn.jalvovio.core.lib.bluetooth.exception;

import java.io.Serializable;

/**
 * Failure of a Bluetooth operation: a code and a description.
 */
public class BleException implements Serializable {

    /**
     * Subclasses fix their code in their constructor: TimeoutException uses 1 and ConnectException
     * uses 2.
     */
    public static final int ERROR_CODE_TIMEOUT = 1;
    public static final int ERROR_CODE_GATT = 2;
    public static final int ERROR_CODE_OTHER = 3;

    private int code;
    private String description;

    public BleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    /**
     * A description given alone gets ERROR_CODE_OTHER, which is 3.
     */
    public BleException(String description) {
        this(ERROR_CODE_OTHER, description);
    }

    public int getCode() {
        return code;
    }

    public BleException setCode(int code) {
        this.code = code;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public BleException setDescription(String description) {
        this.description = description;
        return this;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{code=" + code + ", description='" + description + "'}";
    }
}
