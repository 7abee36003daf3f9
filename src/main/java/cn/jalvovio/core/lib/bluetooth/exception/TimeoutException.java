package cn.jalvovio.core.lib.bluetooth.exception;

/**
 * A Bluetooth operation got no answer in time.
 */
public class TimeoutException extends BleException {

    public TimeoutException() {
        // The code is fixed at ERROR_CODE_TIMEOUT and the description is fixed as well.
        super(ERROR_CODE_TIMEOUT, "Timeout Exception Occurred! ");
    }
}
