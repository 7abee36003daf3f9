/*
 * Can be installed as a thread's uncaught-exception handler. Its three static methods each return
 * a new java.lang.Exception with no message or cause set.
 */
package cn.galvilio.icdevicemanager.manager.err;

public class ErrorFactory implements Thread.UncaughtExceptionHandler {
    private static final Integer DEFAULT_CODE = 1;

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
    }

    public static Exception newErrorCodeException(ICErrorCode code) {
        Exception ex = new Exception();

        return ex;
    }

    public static Exception newMessageException(int code, String message) {
        Exception ex = new Exception();

        return ex;
    }

    public static Exception newCodedException(int code, String message) {
        Exception ex = new Exception();

        return ex;
    }
}
